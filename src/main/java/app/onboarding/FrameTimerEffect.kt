/*
 * Counts elapsed frame time into state once per frame, only while visible and not autoplaying,
 * until its coroutine is cancelled.
 */
package app.onboarding

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameMillis

suspend fun FrameTimerEffect(
    state: PlaybackProgress,
    visible: MutableState<Boolean>,
) {
    if (!visible.value || state.autoplay) return

    // Resumes from the stored value: with 500 stored and a first frame at 10000, start is 9500, so
    // frame 10016 gives 516.
    val start = withFrameMillis { frameTime -> frameTime } - state.elapsedMillis.longValue
    while (true) {
        withFrameMillis { frameTime ->
            state.elapsedMillis.longValue = frameTime - start
        }
    }
}
