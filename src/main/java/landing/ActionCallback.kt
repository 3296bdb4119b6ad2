package landing

import androidx.lifecycle.Observer
import com.cyvitix.audiopicker.events.PurchaseEventForAudioPicker
import org.greenrobot.eventbus.EventBus

/** An Observer whose work [kind] selects. */
class ActionCallback(val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // The purchases changed: the music picker is told, so it unlocks what was bought.
            0 -> EventBus.getDefault().post(PurchaseEventForAudioPicker(PurchaseEventForAudioPicker.EventTitle.PURCHASE_SUCCESS))
        }
    }
}
