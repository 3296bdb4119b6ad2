/*
 * Renders the list entry at the given index as a ToolItem with the share item's icon and label.
 * The item is enabled only when showAd is true.
 */
package app.export.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

internal class LazyItemContent(
    private val items: List<ShareItem>,
    private val showAd: Boolean,
    private val onItemClick: CategoryAdapter,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        // The click callback is remembered per adapter and item, so recompositions reuse the same
        // instance while both stay unchanged.
        ToolItem(
            iconRes = item.iconRes,
            label = item.label,
            iconSize = 36.dp,
            enabled = showAd,
            onClick = remember(onItemClick, item) { DeferredItemLoader(onItemClick, item) },
        )
    }
}
