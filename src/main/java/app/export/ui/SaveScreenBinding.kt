package app.export.ui

import actions.EditAction
import android.content.Context
import android.media.MediaPlayer
import android.view.View
import com.google.android.gms.ads.AdView

/**
 * What the controls of the save screen do: SaveActivity fills it, SaveScreenContent and the
 * progress screen (ExportContent) call it.
 */
class SaveScreenBinding(
    val onBackClick: () -> Unit,
    val onHomeClick: () -> Unit,
    val onPlayClick: () -> Unit,
    val onPauseClick: () -> Unit,
    val onRetryClick: () -> Unit,
    val onRemoveAdsClick: () -> Unit,
    val onReviewClick: () -> Unit,
    val onEditClick: (EditAction) -> Unit,
    val onPlayerReady: (MediaPlayer) -> Unit,
    val onSeek: (Int) -> Unit,
    val onPlayheadChange: (Int) -> Unit,
    val onDurationReady: (Int) -> Unit,
    val onOpenVideoClick: () -> Unit,
) {
    /** Receives the banner of the progress screen once it exists, to load and later destroy it. */
    var onAdViewCreated: (AdView) -> Unit = {}

    /** The progress screen's Cancel leaves the screen the way back does. */
    fun onCancel() = onBackClick()

    /** The banner at the foot of the progress screen. */
    fun adViewProvider(context: Context): View = AdView(context).also { onAdViewCreated(it) }
}
