/*
 * Click handler for picker controls, chosen by mode: 0 finishes the activity, 1 posts 23 to
 * requestCode, 2 refreshes when at least one path is selected, and any other mode opens the
 * camera.
 */
package app.picker

import android.os.SystemClock
import android.view.View
import com.lantanor.kgspicker.videoPicker.ui.VideoPickerFragment

class FragmentClickListener(
    private val fragment: VideoPickerFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> fragment.requireActivity().finish()
            1 ->

                fragment.viewModel.requestCode.value = 23
            2 ->
                if (fragment.selectedPaths.size >= 1) {
                    fragment.refreshSelectedItems()
                }
            else -> {
                // lastClickTime is reset on every tap, accepted or not, so taps less than 1000 ms
                // apart never open the camera: with taps at t, t+800 and t+1600 ms, each of the
                // later two comes only 800 ms after the one before.
                with(fragment) { if (SystemClock.elapsedRealtime() - lastClickTime >= 1000L)
                {openCamera()}
                    lastClickTime = SystemClock.elapsedRealtime()
                }

            }
        }
    }
}
