package picker.coroutines

import java.io.File

/**
 * What importing a picked video gave (SystemVideoPickerActivity.importVideo): a [Callback] with the
 * file to open or an [AmplitudaCallback] turning the video down. [fallbackReason] says why a video
 * meant to be opened directly was copied instead.
 */
sealed class ImportResult(private val meta: VideoMetadata, val fallbackReason: String?) {
    fun metadata(): VideoMetadata = meta
}

/** The video is ready at [file]: the picked file itself when [direct], else its copy. */
class Callback(val file: File, val direct: Boolean, meta: VideoMetadata, fallbackReason: String?) :
    ImportResult(meta, fallbackReason)

/** The video is turned down: [messageRes] is shown to the user and [reason] logged. */
class AmplitudaCallback(val messageRes: Int, val reason: String, meta: VideoMetadata) : ImportResult(meta, null)

/** The picked video's format (file extension) and size in bytes, where known. */
class VideoMetadata(val format: String?, val sizeBytes: Long?)
