/*
 * Opens a video picker screen after labelling which system photo picker is available, and holds
 * stateless helpers for bitmaps, number formatting, clamping, ranges, paths and duration encoding.
 * In launchVideoPicker, repeated taps are debounced, the callback and listener are kept in
 * companion fields, and the picker label is written to PickerEventTracker. It then starts
 * SystemVideoPickerActivity with three boolean extras. releasePickerPermissions gives back
 * persisted read grants on picker media URIs. The other helpers share no state, so they can be
 * called in any order.
 */
package app.media2

import analytics.PickerEventTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.SystemClock
import android.os.ext.SdkExtensions
import androidx.appcompat.app.AppCompatActivity
import app.picker.VideoPickListener
import com.cyvitix.videopicker.SystemVideoPickerActivity
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale
import java.util.regex.Pattern
import picker.PickerListener
import remoteconfig.RemoteConfig

/**
 * The value and kind properties are only stored; no companion member reads them.
 */
class MathUtils(val value: Any?, val kind: Int) {
    companion object {
    /**
     * Replaced on every launch that passes the debounce; nothing in this class resets it to null.
     */
    @JvmField
    var pickerCallback: VideoPickListener? = null
    @JvmField
    var pickerListener: PickerListener? = null
    /**
     * Time of the last accepted launch in elapsedRealtime milliseconds.
     */
    @JvmField
    var lastLaunchTime = 0L
    
    @JvmStatic
    fun launchVideoPicker(activity: Activity, journey: String, requireAudio: Boolean, isMusicPicker: Boolean, callback: VideoPickListener?,
                      listener: PickerListener?,
                      allowInstantMultiSelect: Boolean) {
        val now = SystemClock.elapsedRealtime()
        // A call within 1000 ms of the last accepted one is dropped: a tap at 1500 ms after one at
        // 1000 ms returns here and touches neither the fields nor the tracker.
        if (now - lastLaunchTime < 1000) return
        // Stamped before the rest runs, so even if a later step throws, retries stay blocked for a
        // second.
        lastLaunchTime = now
        
        pickerCallback = callback
        pickerListener = listener
        
        val sdkInt = Build.VERSION.SDK_INT
        // On API 33 and up, or API 30 and up with SDK extension 2 or more, the picker is
        // labelled "android" without a package lookup.
        val pickerType = if (sdkInt >= 33 || (sdkInt >= 30 && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2)) {
            "android"
        } else {
            // Look for an activity that serves the photo picker action
            val resolveInfo: ResolveInfo? = try {
                val pm = activity.packageManager
                // MATCH_SYSTEM_ONLY | MATCH_DEFAULT_ONLY
                val flag = 1114112
                // The AndroidX action is tried first and the Play services action only if it does
                // not resolve; a throwing lookup counts as no picker.
                var info = pm.resolveActivity(Intent("androidx.activity.result.contract.action.PICK_IMAGES"), flag)

                if (info == null) {
                    info = pm.resolveActivity(Intent("com.google.android.gms.provider.action.PICK_IMAGES"), flag)
                }
                info
            } catch (_: Exception) {
                null
            }

            // No match gives "documents", a match owned by com.google.android.gms gives
            // "play_services", and any other package gives "oem".
            if (resolveInfo == null) {
                "documents"
            } else if (resolveInfo.activityInfo?.packageName == "com.google.android.gms") {
                "play_services"
            } else {
                "oem"
            }
        }

        PickerEventTracker.branch = journey
        PickerEventTracker.picker = pickerType
        PickerEventTracker.logPickerEvent("open", "none", "opened", null, null)
        
        // Both the caller's flag and the remote flag must be true, otherwise the extra is false.
        val canOpenInstantly = allowInstantMultiSelect && RemoteConfig.values.getBoolean("android_addmusic_picker_instant_open")
        
        val intent = Intent(activity, SystemVideoPickerActivity::class.java)
            .putExtra(EXTRA_REQUIRE_AUDIO, requireAudio)
            .putExtra(EXTRA_CLEAR_EARLIER_PICKS, isMusicPicker)
            .putExtra(EXTRA_INSTANT_OPEN, canOpenInstantly)
        
        // startActivity is used rather than a result request, so this method never waits for or
        // reads a result.
        activity.startActivity(intent)
    }
    
    const val EXTRA_REQUIRE_AUDIO = "require_audio"
    const val EXTRA_CLEAR_EARLIER_PICKS = "clear_earlier_picks"
    const val EXTRA_INSTANT_OPEN = "instant_open"

        @JvmStatic
        fun releasePickerPermissions(context: Context) {
        // Any failure while reading the grant list ends the method silently.
        try {
            val contentResolver = context.contentResolver
            val uriPermissions = contentResolver.persistedUriPermissions.map { it.uri }
            
            // Keeps only URIs with authority media whose first path segment is picker, such as a
            // path of picker/0/…; other grants are left alone.
            val pickerUris = uriPermissions.filter {
                        val authority = it.authority
                        authority == "media" && it.pathSegments.firstOrNull() == "picker"
                    }
            
            // Each release has its own try, so one grant that is already gone does not stop the
            // rest.
            pickerUris.forEach { uri ->
                try {
                    context.contentResolver.releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } catch (e: SecurityException) {
                    // permission already gone; nothing to release
                }
            }
        } catch (e: Exception) {
        }
    }

        @JvmStatic
        fun decodeBitmapFile(absolutePath: String): Bitmap? {
            return try {
                val file = File(absolutePath)
                file.toString()
                file.exists()
                // ARGB_8888 uses four bytes per pixel, so a 1000 × 1000 image needs about 4 MB.
                val options = BitmapFactory.Options().apply {
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                }
                // use closes the stream even when decoding throws; an unreadable file ends in the
                // catch and returns null, and undecodable data also gives null.
                FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }
            } catch (e: Exception) {
                null
            }
        }
        
        @JvmStatic
        fun decodeAssetBitmap(context: AppCompatActivity, assetPath: String): Bitmap? {
            val assets = context.assets
            var input: InputStream? = null
            return try {
                input = assets.open(assetPath)
                BitmapFactory.decodeStream(input)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                // The close runs whether decoding succeeded or not, and a close failure is only
                // printed.
                try {
                    input?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun formatPercent(percentage: Int): String {
            // Left-to-right isolate marks keep 50% in order inside right-to-left text.
            return "\u2066$percentage%\u2069"
        }

        @JvmStatic
        fun formatInt(value: Int): String {
            // Locale.ENGLISH keeps ASCII digits whatever the device locale.
            return String.format(Locale.ENGLISH, "%d", value)
        }

        @JvmStatic
        fun containsMatch(value: String, pattern: String): Boolean {
            var found = false
            try {
                val compiled = Pattern.compile(pattern)
                // find matches anywhere, so ("abc", "b") is true; an invalid pattern yields false.
                found = compiled.matcher(value).find()
            } catch (e: Throwable) {
            }
            return found
        }

        @JvmStatic
        fun parseLongSafe(value: String): Long {
            val length = value.length
            var index = if (length > 0 && value[0] in "+-") 1 else 0
            when {
            // Only strings with more than 16 characters after the sign are scanned; shorter ones
            // go straight to toLong.
            length - index > 16 -> {
                var zerosCount = index
                var isNotDigit = false

                while (index < length) {
                    val c = value[index]
                    when {
                    c == '0' -> {
                        // zerosCount advances only while every character so far is a zero, so it
                        // stops at the first significant digit.
                        if (zerosCount == index) zerosCount++
                    }
                    c in '1'..'9' -> {
                    }
                    else -> {
                        isNotDigit = true
                        break
                    }
                    }
                    index++
                }
                // All-digit input with more than 16 significant digits saturates:
                // "+12345678901234567890" has 20 and returns Long.MAX_VALUE, or Long.MIN_VALUE
                // after a minus. Input with a non-digit falls through to toLong, which throws
                // NumberFormatException.
                if (!isNotDigit && length - zerosCount > 16) {
                    return if (value[0] == '-') Long.MIN_VALUE else Long.MAX_VALUE
                }
            }
            }

            val parsedOrNull: String = if (value.startsWith(
                    "+"
                ) && length > 1 && value[1] in '0'..'9'
            ) value.substring(1) else value

            return parsedOrNull.toLong()
        }

        @JvmStatic
        fun coerceAtLeastLong(value: Long, min: Long): Long {
            return if (value < min) min else value
        }

        @JvmStatic
        fun coerceAtMostLong(value: Long, max: Long): Long {
            return if (value > max) max else value
        }

        @JvmStatic
        fun coerceInLong(value: Long, min: Long, max: Long): Long {
            return when {
            min > max -> throw IllegalArgumentException(
                "Cannot coerce value to an empty range: maximum $max is less than minimum $min."
            )

            value < min -> min
            value > max -> max
            else -> value
            }
        }

        @JvmStatic
        fun reverseRange(range: IntRange): IntProgression {
            // Swaps the ends and negates the step: 1..4 becomes 4, 3, 2, 1.
            return IntProgression.fromClosedRange(range.last, range.first, -range.step)
        }

        @JvmStatic
        fun requireStep(condition: Boolean, stepValue: Number) {
            if (!condition) {
                throw IllegalArgumentException("Step must be positive, was: $stepValue.")
            }
        }

        @JvmStatic
        fun withStep(range: IntRange, step: Int): IntProgression {
            requireStep(step > 0, step)
            // A non-positive input step makes the result step negative; 0..10 with step 3 gives 0,
            // 3, 6, 9.
            val resolvedStep = if (range.step <= 0) -step else step
            return IntProgression.fromClosedRange(range.first, range.last, resolvedStep)
        }

        @JvmStatic
        fun rangeUntil(startInclusive: Int, endExclusive: Int): IntRange {
            // endExclusive - 1 would overflow at Int.MIN_VALUE, so that case is empty; 0 and 3
            // give 0..2.
            if (endExclusive <= Int.MIN_VALUE) return IntRange.EMPTY
            
            val endInclusive = endExclusive - 1
            return IntRange(startInclusive, endInclusive)
        }

        @JvmStatic
        fun hardAssert(method: Boolean, errorMessage: String, vararg errorArgs: Any?) {
            if (!method) {
                // If the arguments do not fit the format string, String.format throws a format
                // exception instead of the AssertionError.
                throw AssertionError("hardAssert failed: " + String.format(errorMessage, *errorArgs))
            }
        }

        @JvmStatic
        fun splitPath(path: String): ArrayList<String> {
            val trimmedPath = ArrayList<String>()
            for (segment in path.split("/")) {
                val notEmpty = segment.isNotEmpty()
                // Empty pieces from leading, trailing or doubled slashes are dropped: "/a//b/"
                // gives [a, b].
                if (notEmpty) trimmedPath.add(segment)
            }
            return trimmedPath
        }

        @JvmStatic
        fun joinPath(segments: List<String>): String {
            // A non-empty list gets no leading slash, so joinPath(splitPath("/a/b")) returns
            // "a/b".
            if (segments.isEmpty()) return "/"

            val builtPath = StringBuilder()
            var isFirst = true
            for (segment in segments) {
                if (!isFirst) builtPath.append("/")
                builtPath.append(segment)
                isFirst = false
            }

            val outputPath = builtPath.toString()
            return outputPath
        }

        @JvmStatic
        fun durationOfMillisNormalized(normalized: Long): Long {
            // Shifts left one bit and sets the low bit to mark milliseconds, while durationOfNanos
            // leaves it 0: 7 ms encodes as 15.
            return (normalized shl 1) + 1L
        }

        @JvmStatic
        fun durationOfNanos(normalized: Long): Long {
            return normalized shl 1
        }

        @JvmStatic
        fun durationOfMillis(normalized: Long): Long {
            // Inside this range, milliseconds times 1,000,000 still fit after the shift, so they
            // are stored as nanoseconds: 5 ms becomes 5,000,000 ns, encoded as 10,000,000. Larger
            // values are clamped so the millisecond shift does not overflow.
            return if (normalized >= -4611686018426L && normalized < 4611686018427L) {
                durationOfNanos(normalized * 1000000)
            } else {
                durationOfMillisNormalized(coerceInLong(normalized, -4611686018427387903L, 4611686018427387903L))
            }
        }

        @JvmStatic
        fun Closeable?.closeFinally(cause: Throwable?) {
            when (this) {
            null -> Unit
            else -> if (cause == null) {
                this.close()
            } else {
                try {
                    this.close()
                } catch (closeException: Throwable) {
                    cause.addSuppressed(closeException)
                }
            }
            }
        }

        @JvmStatic
        fun coerceAtLeastFloat(value: Float, min: Float): Float {
            return if (value < min) min else value
        }

        @JvmStatic
        fun coerceAtMostFloat(value: Float, max: Float): Float {
            return if (value > max) max else value
        }

        @JvmStatic
        fun coerceInFloat(value: Float, min: Float, max: Float): Float {
            require(min <= max) { "Cannot coerce value to an empty range: maximum $max is less than minimum $min." }
            // A NaN value fails both comparisons and is returned unchanged.
            return if (value < min) min else if (value > max) max else value
        }

        @JvmStatic
        fun coerceInDouble(value: Double, minValue: Double, maxValue: Double): Double {
            when {
            minValue > maxValue -> {
                throw IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum $maxValue is less than minimum $minValue."
                )
            }
            value < minValue -> return minValue
            value > maxValue -> return maxValue
            else -> return value
            }
        }

        @JvmStatic
        fun coerceInInt(value: Int, min: Int, max: Int): Int {
            require(min <= max) { "Cannot coerce value to an empty range: maximum $max is less than minimum $min." }
            return when {
            value < min -> min
            value > max -> max
            else -> value
            }
        }

        @JvmStatic
        fun <T : Comparable<T>> T.coerceInRange(range: ClosedFloatingPointRange<T>): T {
            // Returns start only for a value strictly below it by the range's own
            // lessThanOrEquals, and endInclusive only for one strictly above it: 1.5 in 0.0..1.0
            // gives 1.0.
            if (range.isEmpty()) {
                throw IllegalArgumentException("Cannot coerce value to an empty range: $range.")
            } else if (range.lessThanOrEquals(this, range.start) && !range.lessThanOrEquals(
                    range.start,
                    this
                )
            ) {
                return range.start
            } else {
                return if (!range.lessThanOrEquals(range.endInclusive, this) || range.lessThanOrEquals(
                        this,
                        range.endInclusive
                    )
                ) this else range.endInclusive
            }
        }
    }
}
