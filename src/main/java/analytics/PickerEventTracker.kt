package analytics

import app.video.editor.AppState
import screen.ScreenInfo

object PickerEventTracker {

    /**
     * Category of the current action; "none" by default.
     */
    var branch: String = "none"

    /** The picker being used. Set by the caller. */
    var picker: String = "none"

    /**
     * Logs a picker event as "picker_activity".
     *
     * @param subFeature The action type.
     * @param value The event value.
     * @param state The event state.
     * @param videoType The inferred type of the primary video.
     * @param totalFileSize The total size in bytes of the selected files, or null. Converted to a size bucket.
     */
    fun logPickerEvent(
        subFeature: String,
        value: String,
        state: String,
        videoType: String?,
        totalFileSize: Long?,
    ) {
        // 1. Setup Parameters
        val screen = ScreenInfo.selectedFeature

        // Missing screen, value, video type or size become "none"; subFeature, state, branch and
        // picker are sent as given even when empty.
        val parameters = arrayOf(
            EventParameter(parameterName = "feature", value = nullToNoneFeature(screen)),
            EventParameter(parameterName = "sub_feature", value = subFeature),
            EventParameter(parameterName = "value", value = nullToNoneFeature(value)),
            EventParameter(parameterName = "state", value = state),
            EventParameter(parameterName = "branch", value = branch),
            EventParameter(parameterName = "picker", value = picker),
            EventParameter(parameterName = "video_type", value = nullToNoneFeature(videoType)),
            EventParameter(parameterName = "video_size", value = nullToNoneFeature(
                if (totalFileSize != null && totalFileSize > 0) size(totalFileSize)
                else "none"
            )

            ),
            EventParameter(parameterName = "session_id", value = nullToNoneFeature(AppState.instance.sessionId))
        )

        FeatureTracker.sendEvent("picker_activity", parameters.toList())
    }

    /** Null-to-"none" for features (enum-like). */
    private fun nullToNoneFeature(value: String?): String {
        return if (value.isNullOrEmpty()) "none" else value
    }

    private fun size(size: Long): String {
        return when {
            size <= 0 -> "none"
            // Limits are binary megabytes: 10 * 1024 * 1024 is 10,485,760 bytes.
            size < 10 * 1024 * 1024 -> "0_10mb"         // < 10MB
            size < 50 * 1024 * 1024 -> "10_50mb"        // < 50MB
            size < 200 * 1024 * 1024 -> "50_200mb"      // < 200MB
            // 1024 * 1024 * 1024 still fits in Int; a larger multiplier here would overflow before
            // comparing with the Long size.
            size < 1024 * 1024 * 1024 -> "200mb_1gb"    // < 1GB
            else -> "1gb_plus"
        }
    }
}
