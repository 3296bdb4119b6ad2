package app.onboarding

import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

// Moves the pager by the distance between the target page and the middle index
suspend fun PageScrollEffect(pagerState: PagerState, midIndex: Int, targetPage: Int) {
    // For example, with currentPage 1003, midIndex 1000 and targetPage 2, the pager animates to
    // page 1005.
    pagerState.animateScrollToPage(pagerState.currentPage - midIndex + targetPage, animationSpec = tween(600, easing = easeInOutQuint))
}
