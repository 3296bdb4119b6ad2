/*
 * Loads audio and video items from MediaStore as a flow of DecodedFrame values. loadMedia builds a
 * cold flow whose collection runs MediaLoadCoroutine, which calls queryMedia for each requested
 * type and then passes the cursors back to emitBatches. emitBatches merges the two date-sorted
 * cursors through a pair of MediaCursorReader instances, peeking at the pending entry of each and
 * consuming the newer one.
 */
package app.media

import android.app.Application
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import picker.MediaSelection
import kotlin.coroutines.coroutineContext

class MediaRepository(application: Application) {
    private val context = application.applicationContext

    // Merges both cursors newest first and emits growing snapshots, then the final lists
    suspend fun emitBatches(
        emitter: FlowCollector<DecodedFrame>,
        audioCursor: Cursor?,
        videoCursor: Cursor?
    ) {
        // The readers get the same content URIs as the queries, so each appended row id forms the
        // item's URI.
        val audioReader = MediaCursorReader(
            audioCursor,
            MediaType2.AUDIO,
            if (Build.VERSION.SDK_INT >= 29) MediaStore.Audio.Media.getContentUri("external")
            else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            context
        )
        val videoReader = MediaCursorReader(
            videoCursor,
            MediaType2.VIDEO,
            if (Build.VERSION.SDK_INT >= 29) MediaStore.Video.Media.getContentUri("external")
            else MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            context
        )
        val allItems = ArrayList<MediaItem2>(1024)
        val audioItems = ArrayList<MediaItem2>(1024)
        val videoItems = ArrayList<MediaItem2>(1024)
        var nextCheck = 48
        var loop = 0
        while (true) {
            // loop counts from 0 to 128 before it resets, so cancellation is checked once every
            // 129 passes.
            if (loop++ >= 128) {
                coroutineContext.ensureActive()
                loop = 0
            }
            val audioEntry = audioReader.nextItem()
            val videoEntry = videoReader.nextItem()
            val nextEntry = when {
                // Ties on date_modified go to audio; only the chosen reader's pending entry is
                // cleared, so the other entry is compared again on the next pass.
                audioEntry != null && (videoEntry == null || audioEntry.dateModified >= videoEntry.dateModified) -> {
                    audioReader.clearPendingItem()
                    audioEntry
                }
                videoEntry != null -> {
                    videoReader.clearPendingItem()
                    videoEntry
                }
                else -> null
            }
            if (nextEntry == null) {
                // The final frame passes the working lists themselves and is the only frame
                // flagged true.
                emitter.emit(DecodedFrame(allItems, audioItems, videoItems, true))
                return
            }
            val item = nextEntry.entry
            allItems.add(item)
            if (item.type == MediaType2.AUDIO) audioItems.add(item) else videoItems.add(item)
            if (allItems.size >= nextCheck) {
                // Snapshots are copies because the working lists keep growing; the first goes out
                // at 48 items, then at 448, 848 and so on.
                emitter.emit(DecodedFrame(ArrayList(allItems), ArrayList(audioItems), ArrayList(videoItems), false))
                nextCheck = allItems.size + 400
            }
        }
    }

    /** The media the selection may read, as growing snapshots ending with the complete lists. */
    fun loadMedia(selection: MediaSelection): Flow<DecodedFrame> =
        flow { MediaLoadCoroutine(selection, this@MediaRepository).collect(this) }

    /**
     * Returns null when the query throws, and the reader then behaves as if the cursor were empty.
     */
    fun queryMedia(uri: Uri, mediaType: MediaType2, cancellationSignal: CancellationSignal): Cursor? {
        return try {
            val projection = if (mediaType == MediaType2.VIDEO) videoProjection else baseProjection
            val whereParts = ArrayList<String>(3)
            whereParts.add("_size > 0")
            if (Build.VERSION.SDK_INT >= 29) whereParts.add("is_pending = 0")
            // For video on API 29 and above the filter reads "_size > 0 AND is_pending = 0 AND
            // duration >= 1000".
            if (mediaType == MediaType2.VIDEO) whereParts.add("duration >= 1000")
            context.contentResolver.query(uri, projection, whereParts.joinToString(" AND "), null, sortOrder, cancellationSignal)
        } catch (_: Exception) {
            null
        }
    }

    companion object {
        private val baseProjection = arrayOf("_id", "_display_name", "title", "duration", "_size", "date_modified")
        private val videoProjection = baseProjection + arrayOf("width", "height")
        /**
         * Newest rows come first, with _id breaking ties, which is the order the merge in
         * emitBatches relies on.
         */
        private const val sortOrder = "date_modified DESC, _id DESC"
    }
}
