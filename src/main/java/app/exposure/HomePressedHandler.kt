/*
 * Handles the exit dialog's callbacks. Cancelling does nothing, while pressing home logs a
 * "home_pressed" event with an "ai_effects" source and then closes the editor activity.
 */
package app.exposure

import analytics.EventDispatcher
import analytics.EventParameter as EventParameter2
import app.collections.CollectionDefaults
import app.collections.CollectionSizing
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import ui.dialog.DialogCallbacks
import java.util.LinkedHashMap

class HomePressedHandler(
    val activity: VideoTrimWithAiActivity
) : DialogCallbacks {

    override fun onCancel() {
        // no-op
    }

    override fun onHomePressed() {
        val parameters = listOf(
            EventParameter2("source", "ai_effects")
        )
        EventDispatcher.listeners.let { listeners ->
            val mapCapacity = CollectionSizing.capacityFor(
                CollectionDefaults.sizeOrDefault(parameters, 10)
            )
            // The map is given a capacity of at least 16, whatever size the helper computes.
            val linkedMap = LinkedHashMap<String, Any>(
                if (mapCapacity < 16) 16 else mapCapacity
            )
            for (param in parameters) {
                // A parameter with a null value throws here, before any event is sent.
                linkedMap.put(param.parameterName, param.value!!)
            }
            EventDispatcher.notifyEventProperties("home_pressed", linkedMap)
        }
        // The event is logged first, then the activity is prepared and finished.
        activity.prepareToFinish()
        activity.finish()
    }
}
