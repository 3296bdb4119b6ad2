/*
 * Animator listener that sets its view to GONE when an animation ends; start, cancel and repeat
 * are ignored.
 */
package app.ui

import android.animation.Animator
import android.view.View

class HideViewOnAnimationEnd(val view: View) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // do nothing.
    }

    /**
     * Animator also calls onAnimationEnd after a cancel, so a cancelled animation still hides the
     * view.
     */
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
        // do nothing.
    }

    override fun onAnimationRepeat(animation: Animator) {
        // do nothing.
    }
}
