/*
 * Observer that casts each emitted value to an ArrayList, so any other type fails with
 * ClassCastException; kind 0 also builds the list's string form, and no kind returns normally.
 */
package app.gallery.ui

import androidx.lifecycle.Observer
import com.lantanor.kgspicker.ImagePicker.ui.Picker2Activity
import java.util.Objects

class ImagePathObserver(val activity: Picker2Activity,
                        val kind: Int) :
    Observer<Any> {

    override fun onChanged(o: Any) {
        val imagePaths = o as java.util.ArrayList<*>

        // Both kinds end in a NullPointerException.
        when(kind) {
            0 -> {
                Objects.toString(imagePaths)
                throw NullPointerException()
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
