package app.common

import android.app.Activity
import android.util.DisplayMetrics

object ScreenUtils {
    /** The width of [activity]'s display in pixels. */
    fun getScreenWidth(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }
}
