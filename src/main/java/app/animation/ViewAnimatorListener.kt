/*
 * Reacts to animator events according to mode, and casts target to the type that mode needs. Mode
 * 2 disables a view and its linked view while the animation runs, then re-enables both on end or
 * cancel. The other modes act only at the end: 0 resets progress and redraws, 1 shows the view, 3
 * chains a height-collapse animation, and any other value checks a CircularProgressView. If the
 * target's type does not match its mode, the callback fails with ClassCastException when it fires.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import com.airbnb.lottie.v_2
import com.github.rahatarmanahmed.cpv.CircularProgressView
import transitions.BrokerTask
import transitions.FragmentOwnerLambda
import transitions.ProgressCallback
import widgets.SwitchableView

class ViewAnimatorListener(
    val target: Any,
    val mode: Int
) : AnimatorListenerAdapter() {

    /**
     * The value argument is not stored. This constructor always uses mode 4, which falls to the
     * CircularProgressView branch.
     */
    constructor(view: CircularProgressView, value: Float) : this(view, 4)

    override fun onAnimationCancel(animation: Animator) {
        when (mode) {
            2 -> {
                val render = target as SwitchableView
                render.setEnabled(true)
                render.linkedView.setEnabled(true)
            }
            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (mode) {
            2 -> {
                val render = target as SwitchableView
                render.setEnabled(false)
                render.linkedView.setEnabled(false)
            }
            else -> super.onAnimationStart(animation)
        }
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel too, so in mode 2 a cancel sets both
     * views enabled twice, with the same result.
     */
    final override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0 -> {
                val render = target as SyncLambdaOn
                render.progress = 0f
                render.hostView?.invalidate()
            }
            1 -> {
                val render = target as View
                render.setVisibility(View.VISIBLE)
            }
            2 -> {
                val render = target as SwitchableView
                render.setEnabled(true)
                render.linkedView.setEnabled(true)
            }
            3 -> {
                val render = target as FragmentOwnerLambda
                val lp = render.targetView.layoutParams
                val originalHeight = render.targetView.height
                // Mode 3 animates from the view's current height down to 1 px, for example 240 to
                // 1, over render.animationDuration. Both listeners get the same layout params
                // object lp.
                ValueAnimator.ofInt(originalHeight, 1).apply {
                    duration = render.animationDuration
                    addListener(BrokerTask(render, lp, originalHeight))
                    addUpdateListener(ProgressCallback(render, lp))
                    start()
                }
            }
            else -> {
                val render = target as CircularProgressView
                val iterator = render.q.iterator()
                if (iterator.hasNext()) {
                    throw v_2.b(iterator)
                }
            }
        }
    }
}
