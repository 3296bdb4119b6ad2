/*
 * Turns MediaStore cursor rows of one media type into queue entries, one accepted row at a time.
 * Column indexes are resolved once at construction, with -1 for any column the cursor lacks.
 * nextItem pulls rows through readNextItem, which returns null for rejected rows, until one passes
 * or the cursor ends. The accepted entry stays pending and is returned again on every call until
 * clearPendingItem releases it, so a caller can peek at two readers and consume only one.
 */
package app.media

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.adapter.MediaQueueEntry
import app.codec.CodecSelector
import app.media3.getLongOrZero
import java.util.Locale

class MediaCursorReader(
    private val cursor: Cursor?,
    private val mediaType: MediaType2,
    private val contentUri: Uri,
    private val context: Context
) {
    private val idColumn = cursor?.getColumnIndex("_id") ?: -1
    private val displayNameColumn = cursor?.getColumnIndex("_display_name") ?: -1
    private val titleColumn = cursor?.getColumnIndex("title") ?: -1
    private val durationColumn = cursor?.getColumnIndex("duration") ?: -1
    private val hasDuration = durationColumn >= 0
    private val sizeColumn = cursor?.getColumnIndex("_size") ?: -1
    private val dateModifiedColumn = cursor?.getColumnIndex("date_modified") ?: -1
    private val widthColumn = cursor?.getColumnIndex("width") ?: -1
    private val heightColumn = cursor?.getColumnIndex("height") ?: -1
    private var pendingItem: MediaQueueEntry? = null
    /**
     * Without a cursor or an _id column the reader starts exhausted, so nextItem returns null at
     * once and reads no row.
     */
    private var exhausted = cursor == null || idColumn < 0

    // Skips rejected rows until an accepted item is found or the cursor runs out
    fun nextItem(): MediaQueueEntry? {
        while (pendingItem == null && !exhausted) {
            pendingItem = readNextItem(cursor)
        }
        return pendingItem
    }

    fun clearPendingItem() {
        pendingItem = null
    }

    /**
     * Returns null both for a rejected row and at the end, but only the end sets exhausted, so the
     * loop in nextItem moves past rejected rows.
     */
    private fun readNextItem(cursor: Cursor?): MediaQueueEntry? {
        if (cursor == null || !cursor.moveToNext()) {
            exhausted = true
            return null
        }

        val id = cursor.getLong(idColumn)
        val displayName = if (displayNameColumn < 0 || cursor.isNull(displayNameColumn)) null else cursor.getString(displayNameColumn)
        val title = if (titleColumn < 0 || cursor.isNull(titleColumn)) null else cursor.getString(titleColumn)
        // The display name wins over the title, and a row where both are null or empty is
        // rejected.
        val fileName = displayName?.takeIf { it.isNotEmpty() } ?: title?.takeIf { it.isNotEmpty() } ?: return null
        val (name, ext) = PickerTouchListener.splitExtension(fileName)
        val duration = getLongOrZero(cursor, durationColumn)
        val size = getLongOrZero(cursor, sizeColumn)
        val dateModified = getLongOrZero(cursor, dateModifiedColumn)
        val badType = when (mediaType) {
            MediaType2.AUDIO -> ext.equals(".ogg", ignoreCase = true)
            MediaType2.VIDEO -> ext.equals(".flv", ignoreCase = true)
        }
        // Videos must last at least one second and audio at least one millisecond, but the
        // duration test applies only when the cursor has a duration column.
        val minDur = if (mediaType == MediaType2.VIDEO) 1000L else 1L
        if (badType || (hasDuration && duration < minDur)) return null
        if (mediaType == MediaType2.VIDEO) {
            // Videos at 4K resolution or above are skipped
            val width = getLongOrZero(cursor, widthColumn)
            val height = getLongOrZero(cursor, heightColumn)
            // Both sides are compared, so a portrait 2160x3840 video is skipped just like
            // 3840x2160, while 2560x1440 passes; when both dimensions are zero the size test is
            // skipped.
            if (width > 0 || height > 0) {
                val longSide = maxOf(width, height)
                val shortSide = minOf(width, height)
                if (longSide >= 3840L || shortSide >= 2160L) return null
            }
        }
        val uri = ContentUris.withAppendedId(contentUri, id)
        if (mediaType == MediaType2.VIDEO && !CodecSelector.isVideoPlayable(context, uri)) return null
        // A duration of 3,725,000 ms gives 3725 s, so h=1, m=2, s=5 and "1:02:05"; 65,000 ms gives
        // "01:05".
        val mediaItem = MediaItem2(id, uri, mediaType, fileName, name, ext, duration, size, if (duration <= 0) "--:--" else {
            var s = (duration / 1000L).coerceAtLeast(0L)
            val h = s / 3600L
            s %= 3600L
            val m = s / 60L
            s %= 60L
            if (h > 0L) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%02d:%02d", m, s)
        }, if (size <= 0) "0KB" else {
            // Sizes use steps of 1024: 500 bytes is under 1KB and shows as "1KB", and 5,242,880
            // bytes is 5120KB and shows as "5.0MB".
            val sizeInKb: Double = size.toDouble() / 1024.0
            if (sizeInKb < 1024.0) String.format(Locale.US, "%.0fKB", if (sizeInKb < 1.0) 1.0 else sizeInKb)
            else {
                val sizeInMb: Double = sizeInKb / 1024.0
                if (sizeInMb < 1024.0) String.format(Locale.US, "%.1fMB", sizeInMb)
                else String.format(Locale.US, "%.2fGB", sizeInMb / 1024.0)
            }
        })
        return MediaQueueEntry().also { queueEntry ->
            queueEntry.dateModified = dateModified
            queueEntry.entry = mediaItem
        }
    }
}
