package app.common

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.RecyclerView

object ScreenUtils {
    /** The width of [activity]'s display in pixels. */
    fun getScreenWidth(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    /** Scrolls [recyclerView] so that its item [view], just tapped, comes to the middle. */
    @JvmStatic
    fun onItemClicked(view: View, recyclerView: RecyclerView) {
        recyclerView.smoothScrollBy(view.left + view.width / 2 - recyclerView.width / 2, 0)
    }
}
