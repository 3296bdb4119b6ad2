/*
 * Animates the pager to the index of tabGroup.tab in FileNameSplitter.tabs, skipping the animation
 * when that page is already current.
 */
package app.media

import androidx.compose.foundation.pager.PagerState

suspend fun PagerScrollEffect(tabGroup: SearchUiState, pagerState: PagerState) {
    val targetPage = FileNameSplitter.tabs.indexOf(tabGroup.tab)
    if (pagerState.currentPage != targetPage) {
        pagerState.animateScrollToPage(targetPage)
    }
}
