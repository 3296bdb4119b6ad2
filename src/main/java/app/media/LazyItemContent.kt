/*
 * Lazy list item content with two modes chosen by kind. Kind 0 reads items as MediaEntry2 and
 * compares each key with selectedKey as a String. Any other kind reads items as PageItem, takes
 * its entry, and compares with the subtitle of selectedKey as a SearchUiState. Both modes pass the
 * result and pagerConfig's itemClicker and itemMover to MediaComposables.mediaRow.
 */
package app.media

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State

class LazyItemContent(
    val items: List<Any>,
    val selectedKey: Any,
    val selectedState: State<Any?>,
    val pagerConfig: PagerConfig,
    val kind: Int
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope, 
        index: Int, 
        composer: Composer, 
        changedFlags: Int
    ) {
        when(this.kind) {
            0 -> {
                // These casts throw ClassCastException if items or selectedKey do not match the
                // kind.
                val item = this.items[index] as MediaEntry2
                val isSelected = item.key == this.selectedKey as String
                val itemClicker = this.pagerConfig.itemClicker
                val itemMover = this.pagerConfig.itemMover
                // This branch passes null instead of a PageItem, so mediaRow gets no match data,
                // and it passes 48 as changed flags where the other branch passes 0.
                MediaComposables.mediaRow(item, null, isSelected, this.selectedState, itemClicker, itemMover, composer, 48)
            }
            else -> {
                val pageItem = this.items[index] as PageItem
                val item = pageItem.entry
                val isSelected = item.key == (this.selectedKey as SearchUiState).subtitle
                val itemClicker = this.pagerConfig.itemClicker
                val itemMover = this.pagerConfig.itemMover
                MediaComposables.mediaRow(item, pageItem, isSelected, this.selectedState, itemClicker, itemMover, composer, 0)
            }
        }
    }
}
