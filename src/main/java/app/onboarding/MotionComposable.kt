/*
 * Recompose callback: re-invokes pagerSection for kind 0 and pulseRing for any other kind with the
 * captured progress and flag, taking the composer from the first argument and forcing bit 0 into
 * the changed flags.
 */
package app.onboarding

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/** Recompose callback that runs pagerSection or pulseRing again with the same arguments. */
class MotionComposable(private val motion: PlaybackProgress, private val flag: Boolean, private val changedFlags: Int, private val kind: Int) : (Any?, Any?) -> Any {
    override fun invoke(a: Any?, b: Any?): Any {
        val composer = a as Composer
        when (kind) {
            0 -> pagerSection(motion, flag, composer, updateChangedFlags(changedFlags or 1))
            else -> pulseRing(motion, flag, composer, updateChangedFlags(changedFlags or 1))
        }
        return Unit
    }
}
