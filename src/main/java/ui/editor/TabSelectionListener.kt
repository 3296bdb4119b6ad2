/*
 * Chooses the player mode by tab. Tab 1 turns the crop canvas off and opens the image-only photo
 * picker, whose result goes to the kind 0 pick callback. Any other tab turns the crop canvas back
 * on. Reselecting a tab does nothing, so tab 1 must be left and chosen again to pick a new image.
 */
package ui.editor

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.tabs.TabLayout
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity

class TabSelectionListener(val owner: VideoToolsFragment) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        if (tab.position == 1) {
            owner.player?.let { (it as VideoPlayerActivity).useCropCanvas = false }
            owner.pickMediaLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        } else {
            owner.player?.let { (it as VideoPlayerActivity).useCropCanvas = true }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }
}
