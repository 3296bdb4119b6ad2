/*
 * Handles the two buttons of the colour picker screen, chosen by mode. Mode 0 applies the picked
 * colour, and any other mode backs out and restores the previous choice. Both paths reach the
 * canvas editor through owner.viewModel, whose value must be a CanvasEditFragment. Each path pops
 * the picker with the back dispatcher, publishes an effect to the editor's view model, and makes
 * the player's overlay view visible again. When owner.viewModel is null, nothing runs past the
 * first step.
 */
package app.colorpicker

import android.view.View
import analytics.FeatureTracker
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import app.video.editor.AppState
import app.export.ui.UiUpdateTask

class ClickListener(private val owner: ColorPickerFragment, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Stored before the null check, so the start colour is remembered even when no
                // editor is attached.
                ColorPickerFragment.defaultColor = owner.startColor

                val viewOptional = owner.viewModel
                if (viewOptional != null) {
                    val color = owner.getColor()
                    (viewOptional.value as CanvasEditFragment).apply {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        // Index 1 of colorPresets must be both an EffectOption and a ColorCanvas,
                        // or the casts below throw ClassCastException.
                        val preset = EditorPresets.colorPresets[1]
                        selectedItem = preset as EffectOption
                        (preset as ColorCanvas).currentColors = intArrayOf(color)
                        FeatureTracker.logCanvasSelection(selectedItem)
                        viewModel.publishAction(selectedItem)
                        selectedTab = color
                        colorAdapter.recyclerView.post(
                            UiUpdateTask(
                                colorAdapter,
                                1,
                                3
                            )
                        )
                        host?.apply {
                            (value as VideoPlayerActivity).binding.overlayView.visibility = View.VISIBLE
                        }
                        // post defers the runnable until after this handler returns, so it runs
                        // only after selectedPosition has been reset to -1 on the next line.
                        blurAdapter.recyclerView.post(NotifyRunnable(blurAdapter, 2))
                        blurAdapter.selectedPosition = -1
                        getPatternAdapter().selectPosition(-1)
                    }
                }

            }
            else -> {
                val viewOptional = owner.viewModel
                if (viewOptional != null) {
                    (viewOptional.value as CanvasEditFragment).apply {
                        activity?.onBackPressedDispatcher?.onBackPressed()
                        // apply returns its non-null receiver, so the run block executes only when
                        // selectedItem is null, and then the app-wide active overlay is published
                        // instead.
                        selectedItem?.apply {
                            viewModel.publishAction(this)
                        } ?: run {
                            val editAppState = AppState.instance
                            viewModel.publishAction(editAppState.activeOverlay)
                        }
                        host?.apply {
                            (value as VideoPlayerActivity).binding.overlayView.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }
}
