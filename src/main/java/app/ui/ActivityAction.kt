package app.ui

import androidx.activity.ComponentActivity

/** An action on a screen, by [kind]: 9 goes back (the de-noise preview's back arrow). */
class ActivityAction(private val activity: ComponentActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            9 -> activity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
