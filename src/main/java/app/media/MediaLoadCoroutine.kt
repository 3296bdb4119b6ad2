/*
 * Runs the audio and video MediaStore queries that the selection asks for, then hands the cursors
 * to MediaRepository.emitBatches, which emits frames into the given collector. Both queries share
 * one CancellationSignal tied to the calling job, so cancelling the collector also aborts a query
 * that is still running.
 */
package app.media

import android.database.Cursor
import android.os.Build
import android.os.CancellationSignal
import android.provider.MediaStore
import kotlinx.coroutines.Job
import picker.MediaSelection
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext

class MediaLoadCoroutine(
    private val options: MediaSelection,
    private val repository: MediaRepository
) {
    suspend fun collect(emitter: FlowCollector<DecodedFrame>) {
        val cancellationSignal = CancellationSignal()
        // Cancels the running queries once the job completes
        val handle = coroutineContext[Job]?.invokeOnCompletion(CancelSignalHandler(cancellationSignal, 0))
        var audioCursor: Cursor? = null
        var videoCursor: Cursor? = null
        try {
            // Only ScanMode.FULL queries a type; otherwise its cursor stays null and the matching
            // reader yields nothing.
            if (options.audio == ScanMode.FULL) {
                audioCursor = repository.queryMedia(
                    if (Build.VERSION.SDK_INT >= 29) MediaStore.Audio.Media.getContentUri("external")
                    else MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaType2.AUDIO,
                    cancellationSignal
                )
            }
            if (options.video == ScanMode.FULL) {
                videoCursor = repository.queryMedia(
                    if (Build.VERSION.SDK_INT >= 29) MediaStore.Video.Media.getContentUri("external")
                    else MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaType2.VIDEO,
                    cancellationSignal
                )
            }
            // The inner finally closes both cursors even when emitting throws or is cancelled, and
            // the completion handler is disposed only after the cursors are no longer in use.
            try {
                repository.emitBatches(emitter, audioCursor, videoCursor)
            } finally {
                audioCursor?.close()
                videoCursor?.close()
            }
        } finally {
            handle?.dispose()
        }
    }
}
