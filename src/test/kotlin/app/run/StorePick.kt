package app.run

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvitix.addmusictovideos.R
import com.cyvitix.audiopicker.AddingMusic.AddMusicActivity
import com.jaygoo.widget.RangeSeekBar
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the main looper's clock for [millis]. */
fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Idles until [done] holds, for at most about 18 s. */
fun idleUntil(done: () -> Boolean) {
    repeat(500) {
        idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/**
 * Ends [screens], the last opened first, as a user leaves them (one that finished itself goes straight to its end), and
 * waits for their previews' engine and sound threads, which release their decoders and extractors as they end: run on
 * into the next test, under its shadows, such a release fails there.
 */
fun endScreens(screens: List<ActivityController<out Activity>>) {
    screens.asReversed().forEach { if (it.get().isFinishing) it.destroy() else it.pause().stop().destroy() }
    Thread.getAllStackTraces().keys.filter { it.name in previewThreads }.forEach { it.join(5_000) }
    // A reel's frame decode asked before the end goes on on its session's thread; the main thread's turns let the
    // reel's decode loop, which hands its frames there, see its release.
    var quiet = 0
    var turns = 0
    while (quiet < 3 && turns++ < 200) {
        idle()
        quiet = if (reelDecoding()) 0 else quiet + 1
        Thread.sleep(10)
    }
}

/** Whether a reel's frame session thread is decoding or releasing (`app.frames`' tasks). */
private fun reelDecoding() = Thread.getAllStackTraces().any { (thread, stack) ->
    thread.name == "AV_FrameCapture" && stack.any { it.className.startsWith("app.frames.") }
}

private val previewThreads = setOf("VideoEngineTask", "VideoEngineSeek", "AudioPlayer")

/** Measures and lays [activity]'s window out on a 1080 x 1920 display. */
fun layout(activity: Activity) {
    val root = activity.window.decorView
    root.measure(
        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
    )
    root.layout(0, 0, 1080, 1920)
}

/** The item view of [position], once the list has bound it. */
fun RecyclerView.row(position: Int): View {
    idleUntil { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Picks the store track [track] of [category] in the music picker [intent] opened. */
fun pickFromStore(intent: Intent, category: String, track: String) {
    assertEquals(AddMusicActivity::class.java.name, intent.component?.className)
    val pickerController = Robolectric.buildActivity(AddMusicActivity::class.java, intent).setup()
    val picker = pickerController.get()
    // The tiles ignore taps in the first 2 s.
    idle(2_000)
    val grid = picker.findViewById<RecyclerView>(R.id.recyclerView_gallery)
    idleUntil { (grid.adapter?.itemCount ?: 0) > 0 }
    val tile = (0 until grid.adapter!!.itemCount).first {
        grid.row(it).findViewById<TextView>(R.id.textView_gallery_name).text == category
    }
    grid.row(tile).findViewById<View>(R.id.imageView_gallery).performClick()
    idleUntil { picker.findViewById<RecyclerView>(R.id.recyclerView_music_list) != null }
    val list = picker.findViewById<RecyclerView>(R.id.recyclerView_music_list)
    val row = (0 until list.adapter!!.itemCount).first {
        list.row(it).findViewById<TextView>(R.id.text_view_music_name).text == track
    }
    list.row(row).findViewById<View>(R.id.container_gallery).performClick()
    idleUntil { picker.findViewById<View>(R.id.useButton).visibility == View.VISIBLE }
    picker.findViewById<View>(R.id.useButton).performClick()
    idleUntil { picker.isFinishing }
    pickerController.pause().stop().destroy()
}

/** Drags a thumb of the range [bar] from the value [from] to the value [to] (ms of a track of [lengthMs]), as a finger does. */
fun dragThumb(bar: RangeSeekBar, from: Float, to: Float, lengthMs: Float) {
    val thumb = 24f * bar.resources.displayMetrics.density
    fun x(ms: Float) = thumb / 2 + ms / lengthMs * (bar.width - thumb)
    val t = SystemClock.uptimeMillis()
    for ((action, ms) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_UP to to)) {
        bar.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x(ms), bar.height / 2f, 0))
    }
    idle()
}
