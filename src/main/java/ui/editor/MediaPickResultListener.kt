/*
 * Handles the two activity results of VideoToolsFragment. Kind 0 gets an image from the photo
 * picker and starts a UCrop crop framed to the video's aspect ratio. Kind 1 gets the crop result,
 * decodes it into a shared bitmap and has the player apply the tool. A cancelled pick or a crop
 * without RESULT_OK selects the first tab again.
 */
package ui.editor

import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.tabs.TabLayout
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.yalantis.ucrop.UCrop
import java.io.File
import app.codec.CodecSelector
import app.probe.AudioInfoProvider

class MediaPickResultListener<T>(val owner: VideoToolsFragment, val kind: Int) : ActivityResultCallback<T> {
    override fun onActivityResult(result: T) {
        when (kind) {
            0 -> {
                val uri = result as Uri?
                val fragment = owner
                if (uri != null) {
                    uri.toString()
                    val options = UCrop.Options()
                    options.setHideBottomControls(true)
                    // Reads width, height and rotation of the video at videoPath so the crop frame
                    // can match it.
                    val imgSize = AudioInfoProvider.instance.getInfo(fragment.videoPath)
                    options.setShowCropGrid(false)
                    // Caps the cropped result at 1080 pixels wide with no height limit.
                    options.withMaxResultSize(1080, Int.MAX_VALUE)
                    options.setCropFrameStrokeWidth(2)
                    var w = imgSize.width
                    var h = imgSize.height
                    val orient = imgSize.rotation
                    // A video rotated by 90 or 270 degrees shows its sides swapped, so 1920x1080
                    // at 90 becomes a 1080:1920 crop ratio.
                    if (orient == 90 || orient == 270) {
                        val t = w; w = h; h = t
                    }
                    // Every crop writes to the same cache file and replaces the previous result.
                    val dest = File(fragment.requireActivity().cacheDir, "cropped_file")
                    val source = uri
                    UCrop.of(source, Uri.fromFile(dest))
                        .withOptions(options)
                        .withAspectRatio(w.toFloat(), h.toFloat())
                        .start(fragment.requireContext(), fragment.cropLauncher)
                } else {
                    val tab = (fragment.binding.tertiary as TabLayout).getTabAt(0)
                    if (tab != null) tab.select()
                }
            }
            else -> {
                val aResult = result as ActivityResult
                val fragment = owner
                // -1 is Activity.RESULT_OK.
                if (aResult.resultCode == -1) {
                    val data = aResult.data!!
                    val out = UCrop.getOutput(data)
                    out.toString()
                    val resolver = fragment.requireContext().contentResolver
                    // Stores the cropped image in the static CodecSelector.cachedBitmap before
                    // asking the player to apply the tool.
                    CodecSelector.cachedBitmap = MediaStore.Images.Media.getBitmap(resolver, out)
                    fragment.player?.let { (it as VideoPlayerActivity).applyTool() }
                } else {
                    val tabSelected = (fragment.binding.tertiary as TabLayout).getTabAt(0)
                    if (tabSelected != null) tabSelected.select()
                }
            }
        }
    }
}
