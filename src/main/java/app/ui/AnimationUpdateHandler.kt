/*
 * Dispatches each ValueAnimator frame to one target chosen by the integer type fixed at
 * construction. The target is held as a KeyEvent.Callback and cast to a concrete class only inside
 * the matching branch, so a type paired with the wrong target throws ClassCastException on the
 * first frame.
 */
package app.ui

import android.animation.ValueAnimator
import android.view.KeyEvent
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.internal.ClippableRoundedCornerLayout
import com.google.android.material.motion.MaterialMainContainerBackHelper
import com.google.android.material.navigation.DrawerLayoutUtils
import com.cyvitix.CircularProgressBar
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.yandex.div.internal.widget.tabs.BaseIndicatorTabLayout

/**
 * Shared update listener; [type] selects which target is animated.
 */
class AnimationUpdateHandler(
    val target: KeyEvent.Callback,
    val type: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            2 -> {
                val castedView = target as ClippableRoundedCornerLayout
                MaterialMainContainerBackHelper.a(
                    castedView, animation
                )
            }

            3 -> {
                DrawerLayoutUtils.a(target as DrawerLayout, animation)
            }

            1 -> {
                val activity = target as VideoPlayerActivity
                // Types 0 and 1 need a Float-valued animator, such as one built with ofFloat; any
                // other value type fails this cast.
                val value = animation.animatedValue as Float
                activity.binding.animatedView.scaleX = value
                activity.binding.animatedView.scaleY = value
            }

            0 -> {
                val circularProgressBar = target as CircularProgressBar
                val value = animation.animatedValue as Float
                circularProgressBar.sweepAngle = value
                // Without invalidate the bar would keep showing the old sweep angle until
                // something else redraws it.
                circularProgressBar.invalidate()
            }

            else -> {
                // Any type other than 0 to 3 lands here.
                BaseIndicatorTabLayout.a(target as BaseIndicatorTabLayout, animation)
            }
        }
    }
}
