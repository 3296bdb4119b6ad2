/*
 * Binds one MutableState to four callbacks chosen by `kind`, each casting both the argument and
 * the state to the type its branch expects, so a kind must be paired with a state of matching
 * type. Kind 0 reads a Boolean to gate drawing, kind 2 reads a Boolean to pick between the two
 * LottieAnimationView branches, and kinds 1 and 3 write a LoadingVariant and a Float.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import app.denoise.LoadingVariant
import app.denoise.PlayerScreen
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.i_2

/** Callbacks bound to one state holder: draw content once fitted, store the chosen variant, play or pause the Lottie view, and store the volume fraction. */
class StateDrawLambda(private val state: MutableState<*>, private val kind: Int) : (Any?) -> Any {
    override fun invoke(a: Any?): Any {
        when (kind) {
            0 -> {
                val contentDrawScope = a as ContentDrawScope
                val visible = state.value as Boolean
                // While the state is false the content is skipped entirely, leaving the area
                // blank.
                if (visible) contentDrawScope.drawContent()
            }
            1 -> {
                val loadingVariant = a as LoadingVariant
                @Suppress("UNCHECKED_CAST")
                val current = state as MutableState<LoadingVariant>
                val newValue = loadingVariant
                current.value = newValue
            }
            2 -> {
                val lottieAnimationView = a as LottieAnimationView
                val isPlaying = state.value as Boolean
                if (isPlaying) {
                    val autoPlayFlag = i_2.PLAY_OPTION
                    lottieAnimationView.l.add(autoPlayFlag)
                    lottieAnimationView.f_3.l()
                } else {
                    lottieAnimationView.j = false
                    lottieAnimationView.f_3.i()
                }
            }
            else -> {
                val newValue = a as Int
                val textStyle = PlayerScreen.errorTextStyle
                @Suppress("UNCHECKED_CAST")
                val current = state as MutableState<Float>
                // The integer is read as a percentage and limited to 0..2: 150 becomes 1.5, 250 is
                // cut to 2.0, and negatives become 0.
                current.value = (newValue / 100.0f).coerceIn(0.0f, 2.0f)
            }
        }
        return Unit
    }
}
