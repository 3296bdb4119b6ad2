/*
 * Shows the activity's progress view after 300 ms. If the coroutine is cancelled during the delay,
 * the view is left unchanged.
 */
package picker.coroutines

import android.view.View
import com.cyvitix.videopicker.SystemVideoPickerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ShowProgressCoroutine(
    val activity : SystemVideoPickerActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope : CoroutineScope) {
        delay(300L)
        activity.progress.visibility = View.VISIBLE
    }
}
