/*
 * Handles clicks for a PickerFragment, with the kind choosing the action: finish the activity,
 * post a state code, publish the selection, or run a debounced add flow. That flow broadcasts at
 * the image limit, posts a state when camera permission is missing, or otherwise loads folders and
 * navigates.
 */
package app.gallery.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.navigation.ActionOnlyNavDirections
import com.lantanor.kgspicker.ImagePicker.ui.PickerFragment

class PickerClickListener(val fragment: PickerFragment, val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View) {
        when(kind) {
            0 -> fragment.requireActivity().finish()
            1 -> {
                fragment.pickerActivityViewModel.currentState.value = 23
            }
            2 -> {
                // An empty selection is not published, so this click never pushes an empty list
                // into selectedPaths.
                if (fragment.getSelectedPaths().size < 1)
                    return

                fragment.pickerActivityViewModel.selectedPaths.value = fragment.getSelectedPaths()
            }
            else -> {
                // Debounce example: with startTime at 4000 ms, a tap at 4600 ms is a 600 ms gap
                // and is ignored. startTime still moves to 4600, so a steady stream of fast taps
                // stays blocked.
                if (SystemClock.elapsedRealtime() - fragment.startTime < 1000L) {
                    // Taps less than a second after the previous one are ignored
                    fragment.startTime = SystemClock.elapsedRealtime()
                    return
                }

                if (fragment.getSelectedCount() >= fragment.maxImages) {
                    // At the limit, a broadcast goes out unless maxImages is exactly 150. In that
                    // case the tap does nothing beyond updating startTime.
                    if (fragment.maxImages != 150) {
                        val intent = Intent()
                        intent.action = "com.SlideshowApplication.CUSTOM_INTENT"
                        fragment.requireActivity().sendBroadcast(intent)
                    }
                } else {
                    val context = fragment.rootView?.context
                    // context!! throws if the fragment has no rootView.
                    if (ContextCompat.checkSelfPermission(
                            context!!,
                            Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        fragment.pickerActivityViewModel.currentState.value = 25
                    } else {
                        val gc = fragment.findCachedView(R.id.gcLayout) as RelativeLayout
                        gc.visibility = View.INVISIBLE
                        fragment.loadImageFolders()
                        fragment.requireActivity().supportFragmentManager.fragments.size
                        val directions = ActionOnlyNavDirections(2131361861)
                        fragment.navController.navigate(directions)
                    }
                }
                // startTime is stamped after every path that got past the debounce, whichever
                // branch ran.
                fragment.startTime = SystemClock.elapsedRealtime()
            }
        }
    }
}
