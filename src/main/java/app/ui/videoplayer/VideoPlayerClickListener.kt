/*
 * Handles clicks on the video player screen, with the action number given at construction choosing
 * what happens. Action 0 serves the watermark button, action 1 opens the video tools panel over
 * the player, and any other value opens add-music with the "timeline_text" source.
 */
package app.ui.videoplayer

import android.view.View
import analytics.FeatureTracker
import billing.PurchaseChecker
import app.video.editor.AppState
import app.ui.PopupFeatureDialog
import app.ui.UnlockFeature
import app.videoframes.ReelRegistry
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import kgs.com.videoreel.models.ReelVideoInfo
import ui.editor.VideoToolsFragment

class VideoPlayerClickListener(private val activity: VideoPlayerActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Pro users get no prompt and the button is simply hidden. Otherwise unlocked
                // users see the watermark-removal dialog, and everyone else goes to the purchase
                // screen.
                if (AppState.instance.isPro) {
                    activity.binding.watermarkButton.visibility = View.GONE
                } else if (PurchaseChecker.isUnlocked(activity)) {
                    PopupFeatureDialog()
                    val dialog = PopupFeatureDialog()
                    dialog.owner = activity
                    dialog.purpose = UnlockFeature.WatermarkRemove
                    dialog.show(activity.supportFragmentManager, "FeatureUnlockDialog")

                } else {
                    activity.openPurchase()
                }
            }

            1 -> {
                FeatureTracker.canvasValue = "none"
                activity.animateToolBar(true)
                val newsFeedActivity = ReelRegistry.videos
                // Uses the first registered reel, or null when the registry is empty; the cast
                // throws if that element is not a ReelVideoInfo.
                val reelInfo: ReelVideoInfo? = if (newsFeedActivity.isNotEmpty()) newsFeedActivity[0] as ReelVideoInfo else null
                activity.savedTime = activity.currentPosition()
                val videoPath = activity.videoPath
                // The !! requires the timeline to have a player at click time; without one this
                // throws before the fragment is created.
                val session = activity.timeline.player!!
                val videoToolsFragment = VideoToolsFragment()
                videoToolsFragment.videoPath = videoPath
                videoToolsFragment.reelInfo = reelInfo
                videoToolsFragment.source = session
                videoToolsFragment.player = activity
                // The back stack entry lets Back remove the panel with the bottom_down animation;
                // commitAllowingStateLoss commits even after state was saved.
                activity.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.bottom_up,
                        0,
                        0,
                        R.anim.bottom_down
                    )
                    .replace(R.id.frame, videoToolsFragment, "cover_fragment")
                    .addToBackStack("tool_fragment")
                    .commitAllowingStateLoss()
                activity.toolActive = true
                activity.binding.playerToolbar.visibility = View.GONE
                activity.binding.bottomTools.visibility = View.GONE
                activity.binding.timelineLayout.visibility = View.GONE
                activity.binding.editorActions.visibility = View.GONE
            }

            else ->  activity.openAddMusic("timeline_text")
        }
    }
}
