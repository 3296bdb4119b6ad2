/*
 * An immutable snapshot of the save screen: load mode, progress, button and ad visibility, audio
 * position and duration, and video paths; the handlers replace it through copy().
 */
package app.export.ui

data class SaveUiState(
    val mode: LoadState,
    val progress: Int,
    val failedMessage: String,
    val backEnabled: Boolean,
    val homeEnabled: Boolean,
    val shareEnabled: Boolean,
    val showBannerAd: Boolean,
    val showRemoveAds: Boolean,
    val showNativeAd: Boolean,
    val isAudio: Boolean,
    val isPlaying: Boolean,
    val audioPositionMs: Int,
    val audioDurationMs: Int,
    val videoPath: String?,
    val sourceVideoPath: String?,
    val showVideoPlayer: Boolean
)
