package ui.dialog

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout

/**
 * Once [container] (a strip holding its items twice) is laid out, slides it by the width of one copy
 * and starts over, forever: [fromStart] strips move left, the others right. The speed is 30 dp a
 * second ([density] is px per dp). The items go into the dialog's item views; the slide stops when
 * the strip leaves the window.
 */
class SlideInLayoutListener(
    val container: LinearLayout,
    val density: Float,
    val fromStart: Boolean,
    val dialog: PurchaseDialog
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val copyWidth = container.width / 2f
        if (copyWidth <= 0f) return
        container.viewTreeObserver.removeOnGlobalLayoutListener(this)
        for (i in 0 until container.childCount) dialog.itemViews.add(container.getChildAt(i))
        val animator = ValueAnimator.ofFloat(0f, copyWidth)
        animator.duration = (copyWidth / (30f * density) * 1000f).toLong()
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener(SlideAnimatorListener(container, fromStart, copyWidth))
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = animator.cancel()
        })
        animator.start()
    }
}
