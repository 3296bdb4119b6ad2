package app.export.ui

import actions.EditAction
import android.content.Context
import android.media.MediaPlayer
import android.view.View

/**
 * What the controls of the save screen do: SaveActivity fills it (mostly with SaveActionHandler and
 * SaveEventHandler kinds), the screen's composables (videoScreen, ExportContent) call it.
 */
class SaveScreenBinding(
    val onBackClick: () -> Any,
    val onHomeClick: () -> Any,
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
    /** The progress screen's Cancel: stops the export. */
    val onCancel: () -> Any,
    /** Closes the result's full-screen player. */
    val onClosePlayerClick: () -> Any,
    /** The result's thumbnail: opens the full-screen player. */
    val onThumbnailClick: () -> Any,
    /** Starts the same tool again. */
    val onPrimaryClick: () -> Any,
    /** Remove ads: the paywall. */
    val onSecondaryClick: () -> Any,
    /** Plays or pauses the saved audio. */
    val onPlayPauseClick: () -> Any,
    /** The saved audio's seek bar, with the position in ms. */
    val onValueChange: CategoryAdapter,
    /** Loads the progress screen's banner once its view exists. */
    val onAdViewCreated: CategoryAdapter,
    /** Loads the result's banner once its view exists. */
    val adViewCallback: CategoryAdapter,
    /** A share target was tapped (ShareTarget). */
    val onShareClick: CategoryAdapter,
    /** A "try another feature" tile was tapped (EditMode). */
    val onFeatureClick: CategoryAdapter,
) {
    /** The banner at the foot of the progress screen. */
    fun adViewProvider(context: Context): View = AdViewFactory(this, 0)(context) as View
}
