/*
 * Builds analytics events for the editor, permission prompts and audio extraction, turning raw
 * inputs into coarse bucketed strings. Each event goes out as a list of named parameters through
 * sendEvent to EventDispatcher, which normalizes it and passes it to every listener. The
 * permission flow shares state with saveOutcome through the "permission_tracker" preferences:
 * saveOutcome writes a key's outcome, and askPermission reads that outcome with the stored ask
 * count. From these it decides whether to report a blocked state or count a new ask. Mutable
 * fields hold session state, such as the enabled switch and the denoise run reset by startDenoise.
 */
package analytics

import app.colorpicker.BlurOption
import app.colorpicker.ColorCanvas
import app.colorpicker.EditorPresets
import app.colorpicker.EffectOption
import app.colorpicker.PatternCanvas
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory
import app.video.editor.AppState
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.Locale

object FeatureTracker {
    /**
     * Within this object, read only by logExtractAudioEvent and logExtractBranch, which send
     * nothing while it is false; editor and permission events are sent regardless.
     */
    var enabled = false
    /**
     * Wall-clock start of the current denoise run, set by startDenoise.
     */
    var startTimeMillis: Long = 0L
    @JvmField
    var denoiseCount: Int = 0
    @JvmField
    var denoiseActive: Boolean = false
    var denoiseFlag = false
    var longDurationMs: Long = 0
    /**
     * Bucketed with durationBucket as the value of the denoise start event.
     */
    @JvmField
    var shortDurationMs: Long = 0
    var canvasValue: String? = null
    var canvasFlag: Boolean = false
    var filterValue: String? = null
    var exportFlag: Boolean = false

    var filterClassicUnlockKey = "filter_classic_unlock"
    var countryCode: String? = null

    /**
     * saveOutcome forwards outcomes to analytics only for these keys; outcomes for other keys are
     * still persisted.
     */
    val trackedPermissions = arrayOf("notification", "video", "audio")

    /**
     * Stores the outcome under "<key>_outcome" in the preferences file that askPermission reads,
     * so a stored "blocked" makes a later ask check current grants first; apply() writes
     * asynchronously.
     */
    fun saveOutcome(context: ContextWrapper, key: String, outcome: String) {
        // Persist the outcome for this permission key
        context.getSharedPreferences("permission_tracker", Context.MODE_PRIVATE)
            .edit()
            .putString("${key}_outcome", outcome)
            .apply()

        // notify analytics
        if (key in trackedPermissions) {
            // EventDispatcher lowercases and underscores both parts, e.g. "video" and "Blocked"
            // become "video_permission" and "blocked".
            EventDispatcher.notifyEvent("${key}_permission", outcome)
        }
    }

    /**
     * Records a permission request and returns a SyncLambdaOn for it. If the stored outcome is
     * "blocked", no rationale would show and some permission is still denied, it returns the
     * stored ask count with blockedTriggered set and writes nothing. Otherwise it saves and logs
     * an ask count. The returned object always carries the unfiltered permissions array.
     */
    fun askPermission(
        context: Activity,
        key: String,
        permissions: Array<String>,
        currentAsks: Int,
        state: String
    ): SyncLambdaOn {
        // Drop the partial-access permission unless it is the only one
        val unique = permissions
            .filter { it != "android.permission.READ_MEDIA_VISUAL_USER_SELECTED" }
            .toTypedArray().takeIf { it.isNotEmpty() } ?: permissions
        // A rationale for any one remaining permission is enough, hence the break.
        var shouldShowRationale = false
        for (p in unique) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, p)) {
                shouldShowRationale = true
                break
            }
        }
        // Outcome last written by saveOutcome for this key, or null if none.
        val previousOutcome = context.getSharedPreferences("permission_tracker", Context.MODE_PRIVATE)
            .getString("${key}_outcome", null)

        // A blocked outcome with a rationale available, or whose permissions are now all granted,
        // falls through and is counted as a fresh ask.
        if (previousOutcome == "blocked" && !shouldShowRationale) {
            // If permanently denied, check whether the permissions were granted since
            var allGranted = true
            for (p in unique) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                    break
                }
            }

            if (!allGranted) {
                // Still blocked: report without counting a new ask
                return SyncLambdaOn(key, permissions, context.getSharedPreferences("permission_tracker", Context.MODE_PRIVATE).getInt("${key}_asks", 0), state, false, true)
            }
        }

        // A positive currentAsks is used as given; zero or negative continues from storage, e.g. a
        // stored count of 2 becomes 3.
        var asks = currentAsks
        if (asks <= 0) {
            val existingAsks = context.getSharedPreferences("permission_tracker", Context.MODE_PRIVATE).getInt("${key}_asks", 0)
            asks = existingAsks + 1
        }

        // Save the current number of asks for this permission key
        context.getSharedPreferences("permission_tracker", Context.MODE_PRIVATE)
            .edit()
            .putInt("${key}_asks", asks)
            .apply()

        // Sends feature=key, sub_feature "asked", state "opened" and branch = the state parameter,
        // since logPermissionActivity takes state before branch.
        logPermissionActivity(asks, key, "asked", "opened", state)

        // allowTriggered mirrors whether a rationale would show.
        return SyncLambdaOn(key, permissions, asks, state, allowTriggered = shouldShowRationale, blockedTriggered = false)
    }

    /**
     * Uses screen as an index into EditorPresets.entries to name the category; an index outside
     * that list logs sub_feature "none".
     */
    fun logFilterLocked(filter: Filter, screen: Int) {
        var categoryName = "none"
        @Suppress("UNCHECKED_CAST")
        val categories = EditorPresets.entries as List<FilterCategory>

        if (screen in categories.indices) {
            categoryName = categories[screen].title
        }
        logEditorEvent(
            feature = "filter",
            subFeature = categoryName,
            value = filter.name,
            state = "locked"
        )
    }

    /**
     * A null effect logs nothing; an effect of none of the three handled types logs sub_feature
     * "none".
     */
    fun logCanvasSelection(effect: EffectOption?) {
        if (effect == null) return
        val feature = when (effect) {
            is BlurOption -> "blur"
            is ColorCanvas -> "color"
            is PatternCanvas -> "pattern"
            else -> "none"
        }
        logEditorEvent(
            feature = "canvas",
            subFeature = feature,
            value = canvasSelectionValue(effect),
            state = "selected"
        )
    }

    /**
     * A BlurOption with negative percent gives "none", otherwise its 25-step bucket, e.g. 40f
     * gives "50". A ColorCanvas gives its lowercased colorType name. A PatternCanvas is keyed by
     * its patternType ordinal, so reordering that enum changes the logged values.
     */
    fun canvasSelectionValue(effect: EffectOption): String {
        return when (effect) {
            is BlurOption -> if (effect.percent < 0f) "none" else opacityBucket(effect.percent)
            is ColorCanvas -> effect.colorType.name.lowercase()
            is PatternCanvas -> when (effect.patternType.ordinal) {
                0 -> "none"
                1 -> "gallery"
                else -> "pattern_${effect.id}"
            }
            else -> "none"
        }
    }

    @JvmStatic
    fun logExtractAudioEvent(feature: String, subFeature: String, value: String, state: String) {
        // Returns before building parameters, so AppState.instance is not read while disabled.
        if (!enabled) return
        val parameters = listOf(
            EventParameter(parameterName = "feature", value = nullToNoneValue(feature)),
            EventParameter(parameterName = "sub_feature", value = nullToNoneValue(subFeature)),
            EventParameter(parameterName = "value", value = nullToNoneValue(value)),
            EventParameter(parameterName = "state", value = nullToNoneValue(state)),
            EventParameter(parameterName = "session_id", value = nullToNoneValue(AppState.instance.sessionId))
        )
        sendEvent("extract_audio_activity", parameters)
    }

    fun logExtractBranch(branch: String) {
        if (!enabled) return
        // The branch string is sent as given, without the "none" fallback used for the other
        // fields.
        val parameters = listOf(
            EventParameter(parameterName = "feature", value = "extract_audio"),
            EventParameter(parameterName = "branch", value = branch),
            EventParameter(parameterName = "session_id", value = nullToNoneValue(AppState.instance.sessionId))
        )
        sendEvent("denoise_save_unlock", parameters)
    }

    /**
     * Routed through logEditorEvent, so it is sent even when enabled is false.
     */
    fun logExtractFailure(freaker: String) {
        logEditorEvent(
            feature = "add_music",
            subFeature = "extract",
            value = freaker,
            state = "failed"
        )
    }

    /**
     * Sent as an extract-audio event, so it is dropped while enabled is false; the argument
     * becomes the value, not the feature.
     */
    fun logAbort(feature: String) {
        logExtractAudioEvent(
            feature = "screen",
            subFeature = "abort",
            value = feature,
            state = "failed"
        )
    }

    @JvmStatic
    fun startDenoise() {
        // State is reset before the log call, so it changes even when enabled is false and the
        // event is dropped.
        startTimeMillis = System.currentTimeMillis()
        denoiseCount = 0
        denoiseActive = true
        logExtractAudioEvent(
            feature = "denoise",
            subFeature = "start",
            value = durationBucket(shortDurationMs),
            state = "selected"
        )
    }

    fun logPermissionActivity(
        permissionAsks: Int,
        feature: String,
        subFeature: String,
        state: String,
        branch: String
    ) {
        // Counts above 3 collapse into "3+", e.g. 5 gives "3+", while 0 to 3 pass through as
        // digits.
        val askValue = if (permissionAsks > 3) "3+" else permissionAsks.toString()
        val parameters = listOf(
            EventParameter(parameterName = "feature", value = nullToNoneFeature(feature)),
            EventParameter(parameterName = "sub_feature", value = nullToNoneFeature(subFeature)),
            EventParameter(parameterName = "value", value = askValue),
            EventParameter(parameterName = "state", value = nullToNoneFeature(state)),
            EventParameter(parameterName = "branch", value = nullToNoneFeature(branch)),
            EventParameter(parameterName = "session_id", value = nullToNoneFeature(AppState.instance.sessionId))
        )
        sendEvent("permission_activity", parameters)
    }

    // region ---------- helper factories ----------

    fun opacityBucket(value: Float): String {
        val pct = value
        // Rounds to the nearest multiple of 25 with ties going up, e.g. 12.4f gives "0" and 12.5f
        // gives "25"; values above 100 stay "100" and negatives give "0".
        return when {
            pct < 12.5f -> "0"
            pct < 37.5f -> "25"
            pct < 62.5f -> "50"
            pct < 87.5f -> "75"
            else -> "100"
        }
    }

    /**
     * Removes the partial media access permission unless nothing would remain, in which case the
     * input array is returned; askPermission applies the same rule inline.
     */
    fun filterPermissions(permissions: Array<String>): Array<String> {
        val filtered = permissions.filter { it != "android.permission.READ_MEDIA_VISUAL_USER_SELECTED" }
        return filtered.takeIf { it.isNotEmpty() }?.toTypedArray() ?: permissions
    }

    /**
     * This and the two other nullToNone helpers map null or empty to "none" and pass anything else
     * unchanged, blank strings included.
     */
    fun nullToNoneFeature(value: String?): String {
        return if (value.isNullOrEmpty()) "none" else value
    }

    fun nullToNoneValue(v: String?): String {
        return if (v.isNullOrEmpty()) "none" else v
    }

    @JvmStatic
    fun durationBucket(ms: Long): String {
        // Integer division truncates, so 14999 ms is 14 s and falls in "0_15s", while 60000 ms is
        // exactly 60 s and lands in "1_5m".
        val s = ms / 1000
        return when {
            s < 15 -> "0_15s"
            s < 60 -> "15_60s"
            s < 300 -> "1_5m"
            s < 900 -> "5_15m"
            else -> "15m_plus"
        }
    }

    // endregion

    @JvmStatic
    fun logEditorEvent(
        feature: String,
        subFeature: String,
        value: String,
        state: String
    ) {
        val parameters = listOf(
            EventParameter(parameterName = "feature", value = nullToNoneSubFeature(feature)),
            EventParameter(parameterName = "sub_feature", value = nullToNoneSubFeature(subFeature)),
            EventParameter(parameterName = "value", value = nullToNoneSubFeature(value)),
            EventParameter(parameterName = "state", value = nullToNoneSubFeature(state)),
            EventParameter(parameterName = "session_id", value = nullToNoneSubFeature(AppState.instance.sessionId))
        )
        sendEvent("amtv_editor_activity", parameters)
    }

    fun countryName(countryCode: String?): String {
        // Null or empty yields "unknown" rather than "none".
        if (countryCode.isNullOrEmpty()) return "unknown"
        // Locale.Builder.setRegion throws on an ill-formed region code; the catch turns that into
        // the raw code being returned.
        val locale: Locale? = try {
            Locale.Builder().setRegion(countryCode).build()
        } catch (_: Throwable) {
            null
        }
        val name = if (locale != null) {
            // English display name, e.g. "DE" gives "Germany"; an empty display name also falls
            // back to the code.
            val full = locale.getDisplayCountry(Locale.ENGLISH)
            if (full.isNullOrEmpty()) countryCode else full
        } else countryCode
        return name
    }

    fun getTelephonyManager(app: AddMusicApplication): TelephonyManager? {
        // as? yields null for a service of any other type, and any thrown error also becomes null.
        return try {
            app.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        } catch (_: Throwable) {
            null
        }
    }

    fun nullToNoneSubFeature(v: String?): String {
        return if (v.isNullOrEmpty()) "none" else v
    }

    fun sendEvent(name: String, parameters: List<EventParameter>) {
        // associate keeps the last value for a repeated parameter name; EventDispatcher then
        // normalizes the name, keys and string values.
        val map: Map<String, Any> = parameters.associate { it.parameterName to it.value }
        EventDispatcher.notifyEventProperties(name, map)
    }

    fun aspectRatioName(ratio: Int): String {
        // Zero means no ratio. Codes 1 to 8 map to named ratios, e.g. 3 becomes index 2, "1_1";
        // any other code, negatives included, is "original".
        if (ratio == 0) return "none"
        // Canvas size codes count from 1 (16:9).
        return when (ratio - 1) {
            0 -> "16_9"
            1 -> "9_16"
            2 -> "1_1"
            3 -> "4_3"
            4 -> "3_4"
            5 -> "2_1"
            6 -> "2_35_1"
            7 -> "1_85_1"
            else -> "original"
        }
    }

    fun sizeBucket(pct: Int): String {
        return when {
            // Below 113 delegates to the 0–100 scale, so 110 gives "100"; above that, steps of 25
            // round with ties up, e.g. 120 gives "125" and 190 gives "200".
            pct < 113 -> opacityBucketInt(pct)
            pct < 138 -> "125"
            pct < 163 -> "150"
            pct < 188 -> "175"
            else -> "200"
        }
    }

    @JvmStatic
    fun opacityBucketInt(pct: Int): String {
        return when {
            // Integer form of opacityBucket: the thresholds make 12 give "0" and 13 give "25".
            pct < 13 -> "0"
            pct < 38 -> "25"
            pct < 63 -> "50"
            pct < 88 -> "75"
            else -> "100"
        }
    }

    fun shortDurationBucket(ms: Long): String {
        // Finer scale than durationBucket, e.g. 4999 ms truncates to 4 s and gives "0_5s"; 180 s
        // or more is "3m_plus".
        val s = ms / 1000
        return when {
            s < 5 -> "0_5s"
            s < 15 -> "5_15s"
            s < 60 -> "15_60s"
            s < 180 -> "1_3m"
            else -> "3m_plus"
        }
    }

    fun findFilterCategory(filter: Filter): String {
        @Suppress("UNCHECKED_CAST")
        val categories: List<FilterCategory> = EditorPresets.entries as List<FilterCategory>
        // The first category whose filters contain this filter by equals supplies the title; a
        // filter in no category gives "none".
        for (category in categories) {
            if (category.filters.contains(filter)) return category.title
        }
        return "none"
    }
}
