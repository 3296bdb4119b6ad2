/*
 * Receives list updates on behalf of a VideoPickerActivity and branches on mode; each branch
 * throws NullPointerException once a change is delivered.
 */
package app.picker

import androidx.lifecycle.Observer
import com.lantanor.kgspicker.videoPicker.ui.VideoPickerActivity

class ActivityListObserver(
    private val fragment: VideoPickerActivity,
    private val mode: Int
) : Observer<ArrayList<*>> {
    override fun onChanged(result: ArrayList<*>) {
        when (mode) {
            0 -> with(fragment) { result.toString(); throw NullPointerException() }
            else -> with(fragment) { throw NullPointerException() }
        }
    }
}
