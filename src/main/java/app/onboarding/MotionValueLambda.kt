/*
 * Produces an animated number from a PlaybackProgress, chosen by the clicked code: two rounded Int
 * counters, a Float, or a capped elapsed time.
 */
package app.onboarding

import kotlin.math.roundToInt

class MotionValueLambda(
    val clicks : PlaybackProgress,
    val clicked : Int
) : () -> Any {

    override fun invoke() : Any {
        val motionValue : PlaybackProgress = clicks

        val clickable : Int
        val clicked : Int = clicked

        when (clicked) {
            0 -> {

                val new_target = motionValue.getClampedProgress(200, 1300)
                val hue = 1f
                // Ease-out cubic 1 - (1 - p)^3 scales progress p up to 13; p = 0.5 gives 0.875 ×
                // 13 = 11.375, which rounds to 11.
                val fixed = (hue - Math.pow((hue - new_target).toDouble(), 3.0).toFloat()) * 13
                clickable = fixed.roundToInt()

            }
            1 -> {

                val new_target = motionValue.getClampedProgress(200, 1300)
                val hue = 1f
                // Same curve scaled to 157, so p = 0.5 yields 137.375, which rounds to 137.
                val fixed = (hue - Math.pow((hue - new_target).toDouble(), 3.0).toFloat()) * 157
                clickable = fixed.roundToInt()

            }
            2 -> {

                val new_target = motionValue.getClampedProgress(800, 1000)
                val hue = 1f
                val fixed = (hue - Math.pow((hue - new_target).toDouble(), 3.0).toFloat()) * 4.8F
                // Same curve over a different window up to 4.8, returned as an unrounded Float.
                return (fixed)

            }
            else -> {
                val d : Long = motionValue.elapsedMillis.longValue
                // Elapsed milliseconds are capped at 2000 and returned as a Long.
                return d.coerceAtMost(2000L)
            }
        }

        return Integer.valueOf(clickable)

    }


}
