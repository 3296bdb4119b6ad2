/*
 * Pager content lambda that draws one page by calling MediaComposables.tabContent with the
 * category at that page index in FileNameSplitter.tabs and the LazyListState at the same index in
 * pages.
 */
package app.media

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

class HorizontalPagerContent(
    val tabGroup: SearchUiState,
    val pages: List<LazyListState>,
    val selectedState: State<Any?>,
    val pagerConfig: PagerConfig
) : (PagerScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: PagerScope,
        page: Int,
        composer: Composer,
        changedFlags: Int
    ) {
        // The page index is used for both FileNameSplitter.tabs and pages, so pages must hold a
        // list state for every pager page, or the lookup throws.
        MediaComposables.tabContent(
            tabGroup = this.tabGroup, 
            category = FileNameSplitter.tabs[page], 
            listState = this.pages[page], 
            selectedKey = this.selectedState,
            pagerConfig = this.pagerConfig,
            composer = composer,
            changed = 0
        )
    }
}
