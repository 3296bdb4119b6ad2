/*
 * Moves a row sideways on each animation frame. With reverse the value is negated, otherwise
 * offset is subtracted, so value 30 with offset 100 gives -70.
 */
package ui.dialog

import android.animation.ValueAnimator
import android.widget.LinearLayout

class SlideAnimatorListener(
    val target: LinearLayout,
    val reverse: Boolean,
    val offset: Float
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        target.translationX = if (reverse) -value else value - offset
    }
}
