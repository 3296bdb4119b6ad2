/*
 * Renders one pager page by picking a resource from a fixed list and drawing it as a horizontally
 * padded card.
 */
package app.onboarding

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class PagerItemContent(private val state: PlaybackProgress, private val pages: List<IndexedResource>) {
    /**
     * For 3 pages, index 7 gives 7 % 3 = 1. An empty list makes the modulo throw
     * ArithmeticException.
     */
    @Composable
    operator fun invoke(
        scope: PagerScope,
        index: Int,
    ) {
        // Pages repeat so the pager can scroll on without end
        val page = pages[index % pages.size]
        pageCard(
            state = state,
            page = page,
            modifier = Modifier.padding(horizontal = 8.dp),
        )
    }
}
