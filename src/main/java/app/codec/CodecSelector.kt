package app.codec

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import app.barcode.BarcodeWriter
import barcode.EncodeHint
import com.google.android.gms.internal.ads.zzcat
import com.google.android.gms.internal.ads.zzfsh
import com.google.android.gms.internal.ads.zzftj
import components.ComponentInfo
import components.ComponentNode
import components.DependencyCycleException
import components.ProviderKey
import encoding.SymbolEncoder
import future.ListenableFuture
import logging.DebugLog
import matrix.BitMatrix
import app.picker.VideoItem
import options.OptionClickListener
import options.OptionsListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import reflection.ClassNames
import scopes.ChainedScope
import scopes.EmptyScope
import scopes.IntersectionScope
import scopes.MemberScope
import source.VideoRecord
import app.holder.InputStreamSource
import types.TypeHolder
import util.ScopeLists
import java.io.IOException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Arrays
import java.util.EnumMap
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.ExecutionException
import kotlin.math.max
import kotlin.math.min

public abstract class CodecSelector : BarcodeWriter, SymbolEncoder {
    public open fun getDefaultMargin(): kotlin.Int {
        return 10
    }

    public open fun getDefaultCharset(): kotlin.String? {
        return null
    }

    /**
     * Empty contents are rejected. A MARGIN hint is parsed from its toString() form, so a
     * non-integer value throws NumberFormatException.
     */
    public override fun encode(contents: kotlin.String, format: kotlin.Int, hints: EnumMap<EncodeHint, *>): BitMatrix {
        if (contents.isEmpty()) {
            throw IllegalArgumentException("Found empty contents")
        }
        val defaultMargin = getDefaultMargin()
        val margin: kotlin.Int
        if (hints.containsKey(EncodeHint.MARGIN)) {
            val setting = hints[EncodeHint.MARGIN]!!.toString()
            margin = Integer.parseInt(setting)
        } else {
            margin = defaultMargin
        }
        val code = encodeToBits(contents)
        val inputWidth = code.size + margin
        // The width is at least 200 and the height is always 200. Example: 95 code bits with
        // margin 10 give inputWidth 105, outputWidth 200, multiple 1 and leftPadding (200 - 95) /
        // 2 = 52.
        val outputWidth = kotlin.math.max(200, inputWidth)
        val outputHeight = kotlin.math.max(1, 200)
        // Integer division, so each bit is widened by a whole number of columns and the leftover
        // space is split into two padding sides.
        val multiple = outputWidth / inputWidth
        val leftPadding = (outputWidth - code.size * multiple) / 2
        // titleHeight is the current column. Each true bit fills a full-height band multiple
        // columns wide, and every bit advances the column whether it is set or not.
        var titleHeight = leftPadding
        val output = BitMatrix(outputWidth, outputHeight)
        for (inputX in code.indices) {
            if (code[inputX]) {
                output.setRegion(titleHeight, 0, multiple, outputHeight)
            }
            titleHeight += multiple
        }

        return output
    }

    public open fun getDescription(): kotlin.String? {
        return null
    }

    public abstract fun encodeToBits(contents: kotlin.String): BooleanArray

    companion object {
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
            // In coerce mode: if the preferred value is allowed and the default equals the
            // fallback, the result is null. A null default becomes the preferred value, else the
            // fallback, else null, by what is allowed. Any other default is returned unchanged.
            if (coerceNotes) {
                var notes = defaultNotes
                val first = if (allowedValues.contains(notesPreferred)) notesPreferred else if (allowedValues.contains(notesFallback)) notesFallback else null
                if (first == notesPreferred && notes == notesFallback) {
                    notes = null
                } else if (notes == null) {
                    notes = first
                }
                return notes
            }

            // In the other mode the default is added to the allowed set, and the result is
            // non-null only when exactly one value remains. Example: allowed {A} with default A
            // gives A; with default B it gives null.
            val outNullable: T? = defaultNotes
            val allAllowed: kotlin.collections.Set<T> =
                if (outNullable != null) (allowedValues + outNullable).toSet() else allowedValues
            return allAllowed.singleOrNull()
        }

        @JvmStatic
        @Throws(ExecutionException::class)
        public fun getUninterruptibly(future: ListenableFuture<*>): kotlin.Any? {
            com.bumptech.glide.c_2.q("Future was expected to be done: %s", future.isDone, future)
            var interrupted: kotlin.Boolean = false
            try {
                // Interrupts are swallowed so that get() is retried until it returns or throws
                // ExecutionException. The interrupt flag is restored on exit so the caller still
                // sees it.
                while (true) {
                    try {
                        return future.get()
                    } catch (e: InterruptedException) {
                        interrupted = true
                    }
                }
            }
            finally {
                if (interrupted) {
                    Thread.currentThread().interrupt()
                }
            }
        }

        @JvmStatic
        fun getDrawableCompat(
            applicationContext: android.content.Context,
            contextToUse: android.content.Context,
            drawableId: kotlin.Int,
            theme: android.content.res.Resources.Theme?
        ): android.graphics.drawable.Drawable? {
            try {
                if (useAppCompatDrawables) {
                    val themedContext: android.content.Context =
                        if (theme != null) androidx.appcompat.view.ContextThemeWrapper(contextToUse, theme) else contextToUse
                    return androidx.appcompat.content.res.AppCompatResources.getDrawable(
                        themedContext,
                        drawableId
                    )
                }
            } catch (e: NoClassDefFoundError) {
                // The flag is static, so after one NoClassDefFoundError every later call goes
                // straight to ResourcesCompat.
                useAppCompatDrawables = false
            } catch (e: IllegalStateException) {
                // An IllegalStateException is rethrown only when both contexts belong to this
                // package. Otherwise the drawable is loaded without applying theme.
                if (applicationContext.getPackageName().equals(contextToUse.getPackageName())) {
                    throw e
                }
                return androidx.core.content.ContextCompat.getDrawable(contextToUse, drawableId)
            } catch (e: android.content.res.Resources.NotFoundException) {
                // Fall back to ResourcesCompat below.
            }
            // Without an explicit theme, the context's own theme is used.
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
            val videoList = videos.map { video ->
                VideoItem(
                    video.path.replace("._", ""),
                    video.lastModified
                )
            }
            val folderGroups: MutableMap<String, MutableList<VideoItem>> = mutableMapOf()

            for (video in videoList) {
                val pathParts = video.path.split("/")
                val folderName = try {
                    // The folder is the second-to-last path segment, e.g. "/sdcard/Movies/a.mp4"
                    // gives "Movies". A path with no "/" throws here, and the whole path is then
                    // used as the name.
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
            DebugLog.log()
            return sortedFolders
        }

        @JvmStatic
        fun findCodecInfo(mimeType: String, isEncoder: Boolean, needsSecure: Boolean): MediaCodecInfo? {
            val codecList = MediaCodecList(MediaCodecList.ALL_CODECS)
            // The first qualifying codec in MediaCodecList order wins. null means none qualified.
            for (info in codecList.codecInfos) {
                if (info.isEncoder == isEncoder) {
                    val types = info.supportedTypes
                    for (j in types.indices) {
                        if (types[j].equals(mimeType, ignoreCase = true)) {
                            info.name
                            var match = false

                            // For video, a codec qualifies only when "name does not start with
                            // OMX.google" equals needsSecure. Names ending ".secure" never
                            // qualify, and ".sw." names are excluded when needsSecure is set.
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
                                 // Audio matches only codecs named OMX.google*. Any other MIME
                                 // type takes the first codec with the right direction.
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
        fun findSoftwareCodec(mimeType: String): MediaCodecInfo? {
            val codecList = MediaCodecList(android.media.MediaCodecList.ALL_CODECS)
            for (info in codecList.codecInfos) {
                // Only encoders are searched. ".secure" variants are skipped even when the name
                // prefix matches.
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
                for (track in 0 until trackCount) {
                    val trackFormat = extractor.getTrackFormat(track)
                    val mime = trackFormat.getString("mime")
                    if (mime != null) {
                        val durationUs = if (trackFormat.containsKey("durationUs")) {
                            trackFormat.getLong("durationUs")
                        } else {
                            0L
                        }
                        // Only the first video track counts. For audio, a later track overwrites
                        // an earlier one's duration.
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
                // The video must last at least 1,000,000 µs (one second). A missing durationUs
                // counts as 0 and fails this check.
                if (videoTrack < 0 || videoDurationUs < 1000000L) {
                    return false
                }
                if (!hasAudio || audioDurationUs <= 0L) {
                    return false
                }
                extractor.selectTrack(videoTrack)
                // The seek goes to 90% of the duration, e.g. 9,000,000 µs for a 10 s video, then
                // snaps to the nearest sync sample.
                extractor.seekTo((videoDurationUs * 0.9).toLong(), MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                if (extractor.sampleTrackIndex < 0) {
                    return false
                }
                val maxInputSize = if (videoFormat != null && videoFormat.containsKey("max-input-size")) {
                    videoFormat.getInteger("max-input-size")
                } else {
                    0
                }
                // A missing max-input-size gives 0, so the buffer is always between 1 MiB and 16
                // MiB.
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
            val codecInfo: MediaCodecInfo = try {
                codec.codecInfo
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
            codecInfo.isEncoder
            val types = codecInfo.supportedTypes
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
            // NaN is rejected because Math.round would turn it into 0.
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Values beyond the Int range, including infinities, clamp to the Int bounds, because
            // Math.round(Double) returns a Long.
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
            // Math.round(Float) already saturates at the Int bounds.
            return Math.round(value)
        }

        @JvmStatic
        fun roundDoubleToLong(value: kotlin.Double): kotlin.Long{
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Math.round(Double) saturates at the Long bounds.
            return Math.round(value)
        }

        @JvmStatic
        fun isMediaStoreUri(uri: Uri?): Boolean {
            return uri != null && ContentResolver.SCHEME_CONTENT == uri.scheme && "media" == uri.authority
        }

        private val DEFAULT_BUFFER_SIZE: kotlin.Int  = 8192

        @JvmStatic
        public fun checkRangeEnd(toIndex: Int, size: Int) {
            // toIndex is exclusive, so toIndex equal to size is allowed.
            if (toIndex > size) throw IndexOutOfBoundsException(
                "toIndex ($toIndex) is greater than size ($size)."
            )
        }

        // Murmur3 mixing step
        @JvmStatic
        public fun scrambleHash(k1: kotlin.Int): kotlin.Int {
            // Int multiplication wraps on overflow, which the mixing relies on.
            return Integer.rotateLeft(k1 * -862048943, 15) * 461845907
        }

        @JvmStatic
        @Throws(IOException::class)
        public fun readAllBytes(input: InputStreamSource): ByteArray {
            val deque = ArrayDeque<ByteArray>(20)
            var totalSize = 0
            // The first chunk is 128 bytes; chunks then grow up to the maximum size.
            var bufSize = min(DEFAULT_BUFFER_SIZE, max(128, Integer.highestOneBit(0) * 2))
            // 0x7FFFFFF7 is Int.MAX_VALUE - 8, the most this method will buffer. Each chunk is
            // filled completely before the next one is allocated, so only the last chunk can be
            // partly filled. concatChunks relies on this.
            while (totalSize < 0x7FFFFFF7) {
                val toRead = min(bufSize, 0x7FFFFFF7 - totalSize)
                val chunk = ByteArray(toRead)
                deque.add(chunk)
                var read = 0
                while (read < toRead) {
                    val n = input.read(chunk, read, toRead - read)
                    if (n == -1) {
                        // If the stream ends exactly on a chunk boundary, an empty chunk is left
                        // at the tail. concatChunks ignores it because remaining has already
                        // reached zero.
                        return concatChunks(deque, totalSize)
                    }
                    read += n
                    totalSize += n
                }
                // Chunks grow four times while under 4096 bytes and double after that: 128, 512,
                // 2048, 8192, 16384 and so on. The Long arithmetic keeps the doubling from
                // overflowing before it is clamped.
                val nextSize = bufSize.toLong() * (if (bufSize < 4096) 4 else 2)
                bufSize = if (nextSize > Int.MAX_VALUE) Int.MAX_VALUE else nextSize.toInt()
            }
            // The cap was reached exactly, so one more single-byte read decides between "the input
            // was exactly this long" and "the input is too long".
            if (input.read() != -1) {
                throw OutOfMemoryError("input is too large to fit in a byte array")
            }
            return concatChunks(deque, 0x7FFFFFF7)
        }

        @JvmStatic
        public fun concatChunks(deque: ArrayDeque<ByteArray>, totalLength: Int): ByteArray {
            if (deque.isEmpty()) {
                return ByteArray(0)
            }
            val first = deque.remove()
            // If everything fit in the first chunk, that array is returned without a copy.
            if (first.size == totalLength) {
                return first
            }
            var remaining = totalLength - first.size
            val result = Arrays.copyOf(first, totalLength)
            while (remaining > 0) {
                val chunk = deque.remove()
                val count = min(remaining, chunk.size)
                System.arraycopy(chunk, 0, result, totalLength - remaining, count)
                remaining -= count
            }
            return result
        }

        @JvmStatic
        fun loadBundleFromJson(context: Context, key: String?): Bundle {
            val JSON_KEY_TYPE = "type"
            val JSON_KEY_PREF_KEY = "bk"
            val JSON_KEY_PREF_SOURCE = "sk"
            val JSON_TYPE_STRING = 0
            val JSON_TYPE_NUMBER = 1
            val JSON_TYPE_BOOLEAN = 2
            var values: JSONArray? = null
            if (!TextUtils.isEmpty(key)) {
                try {
                    values = JSONArray(key)
                } catch (e: JSONException) {
                    // No need to throw an exception here, just don't preload anything.
                    zzcat.zzf("JSON parsing error", e)
                }
            }
            if (values == null) {
                return Bundle.EMPTY
            }
            val bundle = Bundle()
            for (i in 0..<values.length()) {
                val value: JSONObject = values.optJSONObject(i)
                val bundleKey = value.optString(JSON_KEY_PREF_KEY)
                val prefSource = value.optString(JSON_KEY_PREF_SOURCE)
                val type = value.optInt(JSON_KEY_TYPE, -1)
                // Each object needs a non-empty "bk", a non-empty "sk", and a "type" of 0, 1 or 2.
                // Any other object is skipped.
                if (TextUtils.isEmpty(bundleKey) ||
                    TextUtils.isEmpty(prefSource) ||
                    (type != JSON_TYPE_STRING && type != JSON_TYPE_NUMBER && type != JSON_TYPE_BOOLEAN)
                ) {
                    // Invalid/Unknown name, source or type for this object. Skip it.
                    continue
                }

                val objKeys = zzftj.zzc(zzfsh.zzc('/')).zzf(prefSource)
                val prefObjValue: Any?
                if (objKeys.size <= 2 && !objKeys.isEmpty()) {
                    val pref: SharedPreferences
                    val prefKey: String
                    if (objKeys.size == 1) { // Just a key, it's in the default XML
                        pref = PreferenceManager.getDefaultSharedPreferences(context)
                        prefKey = objKeys[0] as String
                    } else { // Two parts, custom XML then key
                        pref = context.getSharedPreferences(objKeys[0] as String, Context.MODE_PRIVATE)
                        prefKey = objKeys[1] as String
                    }
                    prefObjValue = pref.all.get(prefKey)
                } else { // No parts or more than two, ignore invalid string
                    prefObjValue = null
                }

                if (prefObjValue != null) {
                    // A stored value whose class does not match the declared type is dropped
                    // silently. A number type accepts only Int, Long or Float.
                    when (type) {
                        JSON_TYPE_STRING -> if (prefObjValue is String) {
                            bundle.putString(bundleKey, prefObjValue)
                        }

                        JSON_TYPE_NUMBER -> if (prefObjValue is Int) {
                            bundle.putInt(bundleKey, prefObjValue)
                        } else if (prefObjValue is Long) {
                            bundle.putLong(bundleKey, prefObjValue)
                        } else if (prefObjValue is Float) {
                            bundle.putFloat(bundleKey, prefObjValue)
                        }

                        else -> if (prefObjValue is Boolean) {
                            bundle.putBoolean(bundleKey, prefObjValue)
                        }
                    } // when
                } // if value was a suitable value
            } // for
            return bundle
        }

        @JvmStatic
        fun Method.signature(): String {
            // Parameter descriptors are joined without separators inside parentheses, followed by
            // the return type's descriptor.
            return name + parameterTypes.joinToString(separator = "", prefix = "(", postfix = ")") {
                ClassNames.descriptorOf(it)
            } + ClassNames.descriptorOf(returnType)
        }

        @JvmStatic
        fun fillRuns(
            output: BooleanArray,
            position: Int,
            runs: IntArray,
            startColor: Boolean
        ): Int {
            // Starting at position, this writes alternating colours, beginning with startColor,
            // for each run length. It returns the number of cells written, e.g. runs [2, 1] with
            // true give T, T, F and return 3. An output array that is too short throws.
            var pos = position
            var color = startColor
            var total = 0
            for (run in runs) {
                var i = 0
                while (i < run) {
                    output[pos++] = color
                    i++
                }
                total += run
                color = !color
            }
            return total
        }

        @JvmStatic
        public fun buildUnionType(
            message: String,
            types: Collection<TypeHolder>
        ): MemberScope {
            val children = types.map { it.getMemberScope() }
            val nonEmptyScopes = ScopeLists.nonEmptyOf(children)
            // No non-empty scopes give EmptyScope. A single scope is returned unwrapped.
            val scope: MemberScope = when (nonEmptyScopes.itemCount) {
                0 -> EmptyScope.INSTANCE
                1 -> nonEmptyScopes[0]
                else -> ChainedScope(message, nonEmptyScopes.toTypedArray())
            }

            // More than one scope gets wrapped in an intersection scope.
            if (nonEmptyScopes.itemCount <= 1) {
                return scope
            } else {
                return IntersectionScope(scope)
            }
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
            val window = dialog.window!!
            val wlp = window.attributes

            wlp.gravity = Gravity.BOTTOM
            // Clears only the dim flag and keeps the other window flags.
            wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT
            dialog.setContentView(dialogView)

            // The four views report choices 0 to 3 to listener.
            dialogView.findViewById<View>(2131362988)
                .setOnClickListener(OptionClickListener(listener, 0))
            dialogView.findViewById<View>(2131363150)
                .setOnClickListener(OptionClickListener(listener, 1))
            dialogView.findViewById<View>(2131362328)
                .setOnClickListener(OptionClickListener(listener, 2))
            dialogView.findViewById<View>(2131362023)
                .setOnClickListener(OptionClickListener(listener, 3))

            // The dialog is returned without being shown.
            return dialog
        }

        /**
         * The list is not reordered. The method throws IllegalArgumentException when a type-0
         * interface has two providers, and DependencyCycleException when a cycle exists.
         */
        @JvmStatic
        fun sortByDependencies(componentInfoSet: ArrayList<ComponentInfo>) {
            val numOfComponents = componentInfoSet.size

            // maps a key object to the components that provide that key
            val exposingMap: MutableMap<ProviderKey, MutableSet<ComponentNode>> = HashMap(numOfComponents)

            // fill the exposing map with the interfaces each component provides
            for (info in componentInfoSet) {
                val component = ComponentNode(info)

                for (intf in info.providedInterfaces) {
                    val isDirectInjection = (info.type == 0)

                    // Type-0 and other providers of the same interface get different keys, so they
                    // never collide in the duplicate check.
                    val key = ProviderKey(intf, !isDirectInjection)

                    if (!exposingMap.containsKey(key)) {
                        exposingMap[key] = HashSet()
                    }

                    val components = exposingMap[key]!!

                    if (components.isNotEmpty()) {
                        if (isDirectInjection) {
                            throw IllegalArgumentException(
                                "Multiple components provide $intf."
                            )
                        }
                    }

                    components.add(component)
                }
            }

            // link each component to the providers of its direct dependencies
            exposingMap.values.forEach { entry: MutableSet<ComponentNode> ->
                entry.forEach { component: ComponentNode ->
                    for (dependency in component.component.dependencies) {
                        // Only dependencies with injection 0 create edges. Their key flag comes
                        // from kind == 2 and must match the provider's flag to link.
                        if ((dependency.injection == 0)) {
                            val key =
                                ProviderKey(
                                    dependency.target,
                                    (dependency.kind == 2)
                                )

                            exposingMap[key]?.forEach {
                                component.dependencies.add(it)
                                it.dependents.add(component)
                            }
                        }
                    }
                }
            }

            val dependencyMap: MutableSet<ComponentNode> = HashSet()

            // collect all component nodes
            exposingMap.values.forEach { entry: MutableSet<ComponentNode> ->
                dependencyMap.addAll(entry)
            }

            // roots are the components nothing depends on
            val rootComponents: MutableSet<ComponentNode> = HashSet()
            dependencyMap.forEach { component: ComponentNode ->
                if (component.dependents.isEmpty()) rootComponents.add(
                    component
                )
            }

            // remove roots one by one, counting the components processed
            var position = 0
            // Nodes are removed in HashSet iteration order. A dependency becomes a root once its
            // last dependent has been removed.
            while (rootComponents.isNotEmpty()) {
                val currentRoot = rootComponents.iterator().next()
                rootComponents.remove(currentRoot)
                position++

                for (injector in currentRoot.dependencies) {
                    injector.dependents.remove(currentRoot)
                    if (injector.dependents.isEmpty()) {
                        rootComponents.add(injector)
                    }
                }
            }

            // check if some element has not been processed
            if (position != componentInfoSet.size) {
                val remainingList = ArrayList<ComponentInfo>()

                // Nodes still holding both dependents and dependencies are reported as the cycle.
                dependencyMap.forEach { component: ComponentNode ->
                    if (component.dependents.isNotEmpty()
                        && component.dependencies.isNotEmpty()
                    ) {
                        remainingList.add(component.component)
                    }
                }

                throw DependencyCycleException(
                    "Dependency cycle detected: " + remainingList.toTypedArray()
                        .contentToString()
                )
            }
        }
    }
}
