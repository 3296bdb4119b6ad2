/*
 * Watches pagerState.currentPage through snapshotFlow and calls PagerSnapshotCollector with each
 * newly changed page, suspending until cancelled.
 */
package app.media

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow

suspend fun PagerSnapshotEffect(pagerState: PagerState, pagerConfig: PagerConfig) {
    snapshotFlow {
        pagerState.currentPage
    }.collect { page ->
        PagerSnapshotCollector(pagerConfig, page)
    }
}
