package app.media

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import picker.ThumbnailCache

enum class MediaType2 { AUDIO, VIDEO }

/** One file of the media picker's list (MediaCursorReader): its names, length and size, and their texts. */
data class MediaItem2(
    val id: Long,
    val uri: Uri,
    val type: MediaType2,
    val displayName: String,
    val name: String,
    val extension: String,
    val duration: Long,
    val size: Long,
    val durationText: String,
    val sizeText: String,
)

/** An item that matches the search, with the start and end of each match in its display name. */
class PageItem(val entry: MediaItem2, val matchedChars: IntArray)

/** A snapshot of a media load: the items so far, all and by kind; [complete] on the last one. */
class DecodedFrame(
    val all: List<MediaItem2>,
    val audio: List<MediaItem2>,
    val video: List<MediaItem2>,
    val complete: Boolean,
)

enum class SearchTab { ALL, AUDIO, VIDEO }

enum class SearchStatus { IDLE, LOADING, READY, PERMISSION_DENIED }

/** The search bar: open or not, the query, the items matching it, the recent searches. */
data class SearchState(
    val active: Boolean,
    val query: String,
    val target: List<PageItem>,
    val source: List<String>,
)

/** The item's thumbnail from the media store, kept in [ThumbnailCache]; null (and not tried again) when it has none. */
fun MediaItem2.toImageBitmap(context: Context): Bitmap? {
    val bitmap = try {
        context.contentResolver.loadThumbnail(uri, Size(160, 160), null)
    } catch (e: Exception) {
        null
    }
    if (bitmap == null) ThumbnailCache.legacyMemoryCache += id else ThumbnailCache.lruCache.put(id, bitmap)
    return bitmap
}
