/*
 * Lays out a media entry's name and extension side by side in one bottom-aligned row, each on a
 * single line. Without a PageItem both parts are plain text. With one, each part is built by
 * MediaComposables.buildHighlightedText from the page's matchedChars, and the highlight flag is
 * passed as isEnabled. The extension's offset is the name length, so both calls use the same
 * position scale.
 */
package app.media

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow

class ItemRowContent(
    val page: PageItem?,
    val item: MediaEntry2,
    val color: Color,
    val highlight: Boolean
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        val page = this.page
        val item = this.item
        val color = this.color
        val highlight = this.highlight
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {
            // A null page means there is no match data, so the name is shown as plain text.
            if (page == null) {
                // Weight with fill = false lets the name shrink and end in an ellipsis when space
                // runs out. The extension has no weight, so it is measured first and keeps its
                // full width.
                Text(
                    text = item.name,
                    modifier = Modifier.weight(1f, fill = false),
                    color = color,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MediaComposables.textStyleSubtitle
                )
            } else {
                // The built string is cached across recompositions and rebuilt only when page or
                // highlight changes.
                val text = remember(page, highlight) {
                    MediaComposables.buildHighlightedText(
                        text = item.name,
                        offset = 0,
                        matchedChars = page.matchedChars,
                        isEnabled = highlight
                    )
                }
                Text(
                    text = text,
                    modifier = Modifier.weight(1f, fill = false),
                    color = color,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MediaComposables.textStyleSubtitle
                )
            }
            // An empty extension adds no second Text, so the name alone fills the row.
            if (item.extension.isNotEmpty()) {
                if (page == null) {
                    Text(
                        text = item.extension,
                        color = color,
                        softWrap = false,
                        maxLines = 1,
                        style = MediaComposables.textStyleSubtitle
                    )
                } else {
                    // Highlight positions continue after the name part
                    val text = remember(page, highlight) {
                        // With a name of length 4, the extension's first character sits at
                        // position 4 of name plus extension, and 4 is the offset passed here.
                        MediaComposables.buildHighlightedText(
                            text = item.extension,
                            offset = item.name.length,
                            matchedChars = page.matchedChars,
                            isEnabled = highlight
                        )
                    }
                    Text(
                        text = text,
                        color = color,
                        softWrap = false,
                        maxLines = 1,
                        style = MediaComposables.textStyleSubtitle
                    )
                }
            }
        }
    }
}
