/*
 * Recompose callback: re-invokes bigText with the captured text, colours, modifier and default
 * flags, taking the composer from the first argument, ignoring the second, and forcing bit 0 into
 * the changed flags.
 */
package app.onboarding

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/** Recompose callback that runs bigText again with the same arguments. */
class TextComposable(private val text: String, private val color: Long, private val modifier: Modifier, private val backgroundColor: Long, private val changedFlags: Int, private val defaultFlags: Int) : (Any?, Any?) -> Any {
    override fun invoke(a: Any?, b: Any?): Any {
        val composer = a as Composer
        bigText(text, color, modifier, backgroundColor, composer, updateChangedFlags(changedFlags or 1), defaultFlags)
        return Unit
    }
}
