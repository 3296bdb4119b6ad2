package app.onboarding

import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

// Waits for the intro to settle, then keeps advancing the pager one page at a time
suspend fun AutoScrollEffect(
    autoScroll: Boolean,
    state: PlaybackProgress,
    pagerState: PagerState,
    dismissed: State<Boolean>,
) {
    if (!autoScroll) return
    if (dismissed.value) return
    if (state.autoplay) return
    // The intro wait counts down from 2400 ms of elapsed time and never goes below zero, then one
    // page interval is added. At 1000 ms elapsed, the first move comes after 1400 + 3800 = 5200
    // ms.
    delay(maxOf(0L, 2400L - state.elapsedMillis.longValue) + 3800L)
    // Runs until the calling coroutine is cancelled.
    while (true) {
        pagerState.animateScrollToPage(pagerState.currentPage + 1, animationSpec = tween(600, easing = easeInOutQuint))
        delay(3800L)
    }
}
