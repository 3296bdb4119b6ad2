/*
 * Static helpers live in the companion object: codec lookup over the device codec list, a
 * playability probe, drawable loading with several fallbacks, grouping of video records by folder,
 * rounding and byte-chunk utilities, and a bottom-anchored options dialog. The helpers do not call
 * one another. State shared across calls is the volatile AppCompat flag, which getDrawableCompat
 * can turn off for good, plus two public mutable fields. Subclasses supply frame retrieval and
 * decoder release through the two abstract methods.
 */
package app.codec

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import debug.DebugTraceUtils
import app.picker.VideoItem
import app.videoframes.FrameRequest
import options.OptionClickListener
import options.OptionsListener
import source.VideoRecord
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Objects
import kotlin.math.min

/**
 * The codec helpers (find a codec, log its capabilities) with other small helpers the app shares.
 */
public abstract class CodecSelector {
    /** A frame extractor's frame for [request] (app/videoframes/FrameExtractor); null when none came. */
    abstract fun getFrame(request: FrameRequest): Bitmap?

    /** Lets the extractor's decoder go. */
    abstract fun release2(notifyOnFinish: Boolean)

    companion object {
        // Starts true. getDrawableCompat sets it to false for the rest of the process once
        // AppCompat classes fail to load. @Volatile makes that change visible to every thread.
        @Volatile
        @JvmField
        var useAppCompatDrawables = true

        @JvmField
        var cachedBitmap: Bitmap? = null

        @JvmField
        var sharedInt: kotlin.Int = 0

        @JvmStatic
        public fun <T : kotlin.Enum<T>> resolveEnumChoice(
            allowedValues: kotlin.collections.Set<T>,
            notesPreferred: T,
            notesFallback: T,
            defaultNotes: T?,
            coerceNotes: kotlin.Boolean
        ): T? {
            // Coerce mode picks the preferred value if allowed, else the fallback if allowed, else
            // null. It then returns defaultNotes unchanged, except in two cases. If the pick is
            // the preferred value and defaultNotes is the fallback, the result is null. If
            // defaultNotes is null, the pick is returned instead.
            if (coerceNotes) {
                var notes = defaultNotes
                val first = if (allowedValues.contains(notesPreferred)) notesPreferred else if (allowedValues.contains(notesFallback)) notesFallback else null
                // Example: allowed {A, B}, preferred A, fallback B, default B gives null. With
                // default null it gives A, and with default C it gives C.
                if (first == notesPreferred && notes == notesFallback) {
                    notes = null
                } else if (notes == null) {
                    notes = first
                }
                return notes
            }

            // Non-coerce mode adds defaultNotes to the allowed set and returns its only member, or
            // null when the set holds zero or several values. Example: allowed {A} with default A
            // gives A, but allowed {A} with default B gives null.
            val outNullable: T? = defaultNotes
            val allAllowed: kotlin.collections.Set<T> =
                if (outNullable != null) (allowedValues + outNullable).toSet() else allowedValues
            return allAllowed.singleOrNull()
        }

        @JvmStatic
        fun getDrawableCompat(
            applicationContext: android.content.Context,
            contextToUse: android.content.Context,
            drawableId: kotlin.Int,
            theme: android.content.res.Resources.Theme?
        ): android.graphics.drawable.Drawable? {
            try {
                // When the flag is off, the try block is skipped and the ResourcesCompat path
                // below is used directly.
                if (useAppCompatDrawables) {
                    // A non-null theme is applied by wrapping the context, so AppCompat resolves
                    // theme attributes against it rather than the context's own theme.
                    val themedContext: android.content.Context =
                        if (theme != null) androidx.appcompat.view.ContextThemeWrapper(contextToUse, theme) else contextToUse
                    return androidx.appcompat.content.res.AppCompatResources.getDrawable(
                        themedContext,
                        drawableId
                    )
                }
            } catch (e: NoClassDefFoundError) {
                // A missing AppCompat class disables this path for every later call, then falls
                // through to ResourcesCompat.
                useAppCompatDrawables = false
            } catch (e: IllegalStateException) {
                // The error propagates when both contexts share a package name. Only a context
                // from another package is retried through ContextCompat.
                if (applicationContext.getPackageName().equals(contextToUse.getPackageName())) {
                    throw e
                }
                return androidx.core.content.ContextCompat.getDrawable(contextToUse, drawableId)
            } catch (e: android.content.res.Resources.NotFoundException) {
                // Fall back to ResourcesCompat below.
            }
            // The explicit theme wins; otherwise the context's own theme is passed so themed
            // attributes still resolve.
            val themeToUse: android.content.res.Resources.Theme =
                if (theme == null) contextToUse.getTheme() else theme
            return androidx.core.content.res.ResourcesCompat.getDrawable(
                contextToUse.getResources(),
                drawableId,
                themeToUse
            )
        }

        @JvmStatic
        fun groupVideosByFolder(videos: ArrayList<VideoRecord>): Map<String, Any?> {
            // Every "._" sequence is removed wherever it occurs in the path, not only at the start
            // of the file name.
            val videoList = videos.map { video ->
                VideoItem(
                    video.path.replace("._", ""),
                    video.lastModified
                )
            }
            // mutableMapOf keeps insertion order, so folders appear in the order of their first
            // video in the input list.
            val folderGroups: MutableMap<String, MutableList<VideoItem>> = mutableMapOf()

            for (video in videoList) {
                val pathParts = video.path.split("/")
                // The folder is the second-to-last slash segment. For "/sdcard/Movies/a.mp4", the
                // split gives ["", "sdcard", "Movies", "a.mp4"], size 4, so index 2 is "Movies". A
                // path with no slash splits to one part, index -1 throws, and the catch uses index
                // 0, the whole path.
                val folderName = try {
                    video.path.split("/")[pathParts.size - 2]
                } catch (e: Exception){
                    video.path.split("/")[pathParts.size - 1]
                }
                val folderVideos = folderGroups.getOrPut(folderName) { arrayListOf() }
                folderVideos.add(video)
            }

            // "All Videos" is added after the folder groups
            val sortedFolders = folderGroups + ("All Videos" to videoList)
            sortedFolders.keys.size
            DebugTraceUtils.trace()
            // The map holds one entry per folder followed by "All Videos" with every item. A
            // folder literally named "All Videos" would have its entry replaced by the full list,
            // since the plus operator keeps the right-hand value.
            return sortedFolders
        }

        @JvmStatic
        fun findCodec(mimeType: String, isEncoder: Boolean, needsSecure: Boolean): MediaCodecInfo? {
            // Codecs are scanned in list order, and the first one passing the checks is returned;
            // null means none matched.
            val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
            for (info in codecList.codecInfos) {
                if (info.isEncoder == isEncoder) {
                    val types = info.supportedTypes
                    for (j in types.indices) {
                        if (types[j].equals(mimeType, ignoreCase = true)) {
                            info.name
                            var match = false

                            // A video codec passes only when "name lacks the prefix" equals
                            // needsSecure. Names ending in ".secure" are then rejected, as are
                            // ".sw." names when needsSecure is true. So needsSecure=false accepts
                            // only prefixed names, and needsSecure=true only unprefixed ones.
                            if (mimeType.startsWith("video/")) {
                                val isSoftware = !info.name.startsWith("OMX.google")
                                if (isSoftware == needsSecure) {
                                    if (info.name.endsWith(".secure") || (info.name.contains(".sw.") && needsSecure)) {
                                        match = false
                                    } else {
                                        match = true
                                    }
                                } else {
                                    match = false
                                }
                            } else if (mimeType.startsWith("audio/")) {
                                 if (info.name.startsWith("OMX.google")) {
                                     match = true
                                 }
                            } else {
                                match = true
                            }

                            if (match && types[j].equals(mimeType, ignoreCase = true)) {
                                return info
                            }
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun findSoftwareEncoder(mimeType: String): MediaCodecInfo? {
            // Only encoders count, and only when the name has one of the two prefixes or a ".sw."
            // segment and does not end in ".secure". The type match ignores case, and the first
            // hit in list order wins.
            val codecList = MediaCodecList(android.media.MediaCodecList.ALL_CODECS)
            for (info in codecList.codecInfos) {
                if (info.isEncoder) {
                    val name = info.name
                    if (name.startsWith("OMX.google.") || name.startsWith("c2.android.") || name.contains(".sw.")) {
                        if (!name.endsWith(".secure")) {
                             val types = info.supportedTypes
                             for (type in types) {
                                 if (type.equals(mimeType, ignoreCase = true)) {
                                     return info
                                 }
                             }
                        }
                    }
                }
            }
            return null
        }

        @JvmStatic
        fun statusCodeToString(statusCode: kotlin.Int): String {
            // Unlisted values, including 1, 9, 11 and 12, fall through to the "unknown status
            // code" text with the number appended.
            return when (statusCode) {
                -1 -> "SUCCESS_CACHE"
                0 -> "SUCCESS"
                2 -> "SERVICE_VERSION_UPDATE_REQUIRED"
                3 -> "SERVICE_DISABLED"
                4 -> "SIGN_IN_REQUIRED"
                5 -> "INVALID_ACCOUNT"
                6 -> "RESOLUTION_REQUIRED"
                7 -> "NETWORK_ERROR"
                8 -> "INTERNAL_ERROR"
                10 -> "DEVELOPER_ERROR"
                13 -> "ERROR"
                14 -> "INTERRUPTED"
                15 -> "TIMEOUT"
                16 -> "CANCELED"
                17 -> "API_NOT_CONNECTED"
                18 -> "DEAD_CLIENT"
                19 -> "REMOTE_EXCEPTION"
                20 -> "CONNECTION_SUSPENDED_DURING_CALL"
                21 -> "RECONNECTION_TIMED_OUT_DURING_UPDATE"
                22 -> "RECONNECTION_TIMED_OUT"
                else -> "unknown status code: $statusCode"
            }
        }

        // A video counts as playable when it has a video track of at least one second,
        // an audio track with a duration, and a sample can be read near its end.
        @JvmStatic
        fun isVideoPlayable(context: Context, uri: Uri): Boolean {
            val extractor = MediaExtractor()
            var playable = false
            try {
                extractor.setDataSource(context, uri, null)
                val trackCount = extractor.trackCount
                var videoTrack = -1
                var hasAudio = false
                var videoFormat: MediaFormat? = null
                var videoDurationUs = 0L
                var audioDurationUs = 0L
                // The first video track is kept. Each later audio track overwrites the audio
                // duration, so the last audio track decides. A missing durationUs counts as 0,
                // which fails the checks below.
                for (track in 0 until trackCount) {
                    val trackFormat = extractor.getTrackFormat(track)
                    val mime = trackFormat.getString("mime")
                    if (mime != null) {
                        val durationUs = if (trackFormat.containsKey("durationUs")) {
                            trackFormat.getLong("durationUs")
                        } else {
                            0L
                        }
                        if (mime.startsWith("video/") && videoTrack < 0) {
                            videoFormat = trackFormat
                            videoTrack = track
                            videoDurationUs = durationUs
                        } else if (mime.startsWith("audio/")) {
                            audioDurationUs = durationUs
                            hasAudio = true
                        }
                    }
                }
                // The one-second floor is 1,000,000 microseconds, so a 0.8 s clip returns false
                // before any seek.
                if (videoTrack < 0 || videoDurationUs < 1000000L) {
                    return false
                }
                if (!hasAudio || audioDurationUs <= 0L) {
                    return false
                }
                extractor.selectTrack(videoTrack)
                // The seek targets 90% of the duration: a 10 s video (10,000,000 µs) seeks to the
                // sync sample closest to 9,000,000 µs.
                extractor.seekTo((videoDurationUs * 0.9).toLong(), MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                if (extractor.sampleTrackIndex < 0) {
                    return false
                }
                // With no max-input-size, 0 is used and clamped up to 1 MiB. Larger hints are
                // capped at 16 MiB, so the buffer is always between 1,048,576 and 16,777,216
                // bytes.
                val maxInputSize = if (videoFormat != null && videoFormat.containsKey("max-input-size")) {
                    videoFormat.getInteger("max-input-size")
                } else {
                    0
                }
                if (extractor.readSampleData(ByteBuffer.allocate(maxInputSize.coerceIn(1048576, 16777216)), 0) >= 0) {
                    playable = true
                }
            } catch (e: Exception) {
            } finally {
                extractor.release()
            }
            return playable
        }

        @JvmStatic
        fun logCodecCapabilities(codec: MediaCodec, mimeType: String) {
            codec.name
            // If the codec cannot report its info, the trace is printed and nothing else is
            // queried.
            val codecInfo: MediaCodecInfo = try {
                codec.codecInfo
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            codecInfo.isEncoder
            val types = codecInfo.supportedTypes
            // Capabilities are looked up only for supported types equal to mimeType, ignoring
            // case. Failures while querying video capabilities are printed and do not escape.
            for (j in types.indices) {
                if (types[j].equals(mimeType, ignoreCase = true)) {
                    val caps = codecInfo.getCapabilitiesForType(types[j])
                    caps.audioCapabilities
                    val v = caps.videoCapabilities
                    if (v != null) {
                        try {
                            Objects.toString(v.getSupportedFrameRatesFor(1920, 1080))
                            Objects.toString(v.getSupportedFrameRatesFor(1280, 720))
                            Objects.toString(v.getSupportedWidths())
                            Objects.toString(v.getSupportedHeights())
                            v.areSizeAndRateSupported(1920, 1080, 60.0)
                            v.areSizeAndRateSupported(1920, 1080, 30.0)
                            v.areSizeAndRateSupported(1280, 720, 30.0)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun roundDoubleToInt(value: kotlin.Double): kotlin.Int{
            // NaN has no integer value, so it is rejected rather than silently turned into 0.
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Out-of-range values clamp: 3.0e9 gives Int.MAX_VALUE. In range, Math.round rounds
            // halves upward, so 2.5 gives 3 and -2.5 gives -2.
            return if (value > kotlin.Int.MAX_VALUE) {
                kotlin.Int.MAX_VALUE
            } else if (value < kotlin.Int.MIN_VALUE) {
                kotlin.Int.MIN_VALUE
            } else {
                Math.round(value).toInt()
            }
        }

        @JvmStatic
        fun roundFloatToInt(value: kotlin.Float): kotlin.Int{
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Math.round(Float) already returns an Int and saturates at the Int bounds, so no
            // explicit clamp is needed here.
            return Math.round(value)
        }

        @JvmStatic
        fun roundDoubleToLong(value: kotlin.Double): kotlin.Long{
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Math.round(Double) saturates at the Long bounds, so infinities map to Long.MAX_VALUE
            // or Long.MIN_VALUE.
            return Math.round(value)
        }

        @JvmStatic
        fun isMediaStoreUri(uri: Uri?): Boolean {
            // Both the content scheme and the "media" authority must match; a null uri gives
            // false.
            return uri != null && ContentResolver.SCHEME_CONTENT == uri.scheme && "media" == uri.authority
        }

        private val DEFAULT_BUFFER_SIZE: kotlin.Int  = 8192

        @JvmStatic
        public fun checkRangeEnd(toIndex: Int, size: Int) {
            // Only the upper bound is checked. toIndex equal to size passes, and negative values
            // are not rejected here.
            if (toIndex > size) throw IndexOutOfBoundsException(
                "toIndex ($toIndex) is greater than size ($size)."
            )
        }

        // Murmur3 mixing step
        @JvmStatic
        public fun scrambleHash(k1: kotlin.Int): kotlin.Int {
            // Int multiplication wraps on overflow, which the mixing relies on; no bits are lost
            // to widening.
            return Integer.rotateLeft(k1 * -862048943, 15) * 461845907
        }

        @JvmStatic
        public fun concatChunks(deque: ArrayDeque<ByteArray>, totalLength: Int): ByteArray {
            // The deque is consumed: chunks are removed as they are copied, and it must hold at
            // least totalLength bytes in total.
            if (deque.isEmpty()) {
                return ByteArray(0)
            }
            val first = deque.remove()
            // A first chunk of exactly totalLength is returned as-is, without copying.
            if (first.size == totalLength) {
                return first
            }
            var remaining = totalLength - first.size
            // copyOf sizes the result to totalLength, padding or truncating the first chunk. A
            // first chunk longer than totalLength makes remaining negative, so the loop is
            // skipped.
            val result = Arrays.copyOf(first, totalLength)
            while (remaining > 0) {
                val chunk = deque.remove()
                val count = min(remaining, chunk.size)
                // Example: chunks of 3 and 4 bytes with totalLength 5 copy all 3, then 2 bytes of
                // the second at offset 3. The rest of the last chunk is dropped. Running out of
                // chunks makes remove throw.
                System.arraycopy(chunk, 0, result, totalLength - remaining, count)
                remaining -= count
            }
            return result
        }

        @JvmStatic
        fun fillRuns(
            output: BooleanArray,
            position: Int,
            runs: IntArray,
            startColor: Boolean
        ): Int {
            var pos = position
            var color = startColor
            var total = 0
            // Runs alternate colors starting with startColor: runs [2, 3] from true write T T F F
            // F and return 5. A zero run writes nothing but still flips the color.
            for (run in runs) {
                var i = 0
                while (i < run) {
                    // output must have room for the sum of all runs from position, otherwise the
                    // write throws ArrayIndexOutOfBoundsException.
                    output[pos++] = color
                    i++
                }
                total += run
                color = !color
            }
            return total
        }

        @JvmStatic
        fun showOptionsDialog(
            activity: androidx.appcompat.app.AppCompatActivity,
            listener: OptionsListener
        ): Dialog {
            val inflater = LayoutInflater.from(activity)
            val dialogView = inflater.inflate(2131558511, null)

            val dialog = Dialog(
                activity,
                android.R.style.Theme_Translucent_NoTitleBar
            )
            // A Dialog built from an Activity context is expected to have a window, which the
            // non-null assertion relies on.
            val window = dialog.window!!
            val wlp = window.attributes

            wlp.gravity = Gravity.BOTTOM
            // Clearing the dim flag leaves the content behind the translucent full-screen window
            // undimmed.
            wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT
            dialog.setContentView(dialogView)

            // Each of the four views forwards clicks to the same listener with its own index, 0 to
            // 3. The caller must show the returned dialog.
            dialogView.findViewById<View>(2131362988)
                .setOnClickListener(OptionClickListener(listener, 0))
            dialogView.findViewById<View>(2131363150)
                .setOnClickListener(OptionClickListener(listener, 1))
            dialogView.findViewById<View>(2131362328)
                .setOnClickListener(OptionClickListener(listener, 2))
            dialogView.findViewById<View>(2131362023)
                .setOnClickListener(OptionClickListener(listener, 3))

            return dialog
        }
    }
}
