/*
 * Adapts several dialog callbacks into one function of an untyped argument, with kind choosing the
 * action: 0 and 1 refresh texts, 2 may dismiss, and any other kind may report a trial start.
 */
package app.ui

import analytics.EventDispatcher
import stats.Analytics
import analytics.EventParameter as EventParameter2

// kind selects which of the dialog's callbacks this instance serves
class DialogEventHandler(private val kind: Int, @JvmField val dialog: PopupFeatureDialog) :
        (Any?) -> Unit {
    @Override
    override fun invoke(input: Any?) {
        when (kind) {
            0, 1 -> dialog.refreshTexts()
            2 -> {
                // Input must be a Boolean here; true marks the dialog dismissed, then closes it
                // even after its state was saved.
                if (input as Boolean) {
                    dialog.dismissed = true
                    dialog.dismissAllowingStateLoss()
                }
            }

            else -> {
                // Input must be a list here; the event, carrying the source and launch count,
                // fires only when the list is non-empty.
                if ((input as List<*>).isNotEmpty()) {
                    EventDispatcher.notifyEventProperties(
                        "subscription_trial_started", listOf(
                            EventParameter2(
                                "source",
                                PopupFeatureDialog.Companion.featureKeyOf(dialog.purpose)
                            ),
                            EventParameter2(
                                "launch_number", Analytics.launchCount().toString()
                            )
                        ).associate { it.parameterName to (it.value as Any) }
                    )
                }
            }
        }
    }
}
