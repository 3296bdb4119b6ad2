/*
 * Reacts to a permission result for the video picker. In mode 0, true hides container_layout and
 * loads the videos; in any other mode, true hides it and refreshes them. False instead builds a
 * message containing pickerInfo's app name, about the gallery in mode 0 and the camera otherwise,
 * and passes it with the dialog theme to f.G. Nothing happens when pickerInfo is null.
 */
package app.picker

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import app.debug.DebugTraceUtils
import app.checks.MessageFactory
import app.kgs.picker.R
import com.lantanor.kgspicker.videoPicker.ui.VideoPickerFragment

class PermissionResultObserver (
    private val fragment: VideoPickerFragment,
    private val mode: Int
) : Observer<Boolean> {
    override fun onChanged(it: Boolean) {
        when (mode) {
            0 -> {
                with(fragment) {
                    if (it) {
                        DebugTraceUtils.trace();
                        // The !! throws if container_layout cannot be found, so the fragment's
                        // view must exist when a true value is delivered.
                        getCachedView<RelativeLayout>(R.id.container_layout)!!.visibility = View.INVISIBLE
                        loadVideos()
                    } else {
                        // Mode 0 also calls MessageFactory.dispatchAll before the message; the
                        // camera branch does not.
                        MessageFactory.dispatchAll()
                        pickerInfo?.let { info ->
                            com.bumptech.glide.f.G(
                                activity,
                                getString(R.string.permission_need_to_access_gallery, info.appName),
                                info.alertDialogTheme
                            )
                        }
                    }
                }
            }
            else -> {
                with(fragment) {
                    if (it) {
                        getCachedView<RelativeLayout>(R.id.container_layout)!!.visibility = View.INVISIBLE
                        refreshVideos()
                        requireActivity().supportFragmentManager.fragments.size
                    } else {
                        pickerInfo?.let { info ->
                            com.bumptech.glide.f.G(
                                activity,
                                getString(R.string.permission_need_to_access_camera, info.appName),
                                info.alertDialogTheme
                            )
                        }
                    }
                }
            }
        }
    }
}
