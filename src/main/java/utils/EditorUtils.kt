package utils

import android.app.Activity
import app.video.editor.AppState
import kgs.com.videoreel.models.ReelVideoInfo

/** Helpers of the timeline editors. */
object EditorUtils {
    /**
     * True when an editor must not open: the edit it works on is gone (the process was restarted and
     * the shared edit holds no video track).
     */
    @JvmStatic
    fun isLaunchBlocked(activity: Activity): Boolean = AppState.instance.getTrack(0) == null

    /** The timeline's scroll position, in pixels, of [timeUs]. */
    @JvmStatic
    fun timeToPixels(timeUs: Long): Int = Math.round(timeUs / 1000L / ReelVideoInfo.msPerPixel)

    /** The time, in milliseconds, at the timeline's scroll position [px]. */
    @JvmStatic
    fun pixelsToMillis(px: Int): Long = (px * ReelVideoInfo.msPerPixel).toLong()
}
