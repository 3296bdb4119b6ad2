/*
 * Routes a tapped item by kind: 0 blur, 1 pattern, 2 color, any other canvas size. Each of the
 * first three logs the item, makes it the active overlay and publishes it to the view model. Each
 * then changes the selection in the other two lists, to position 0 when the item's id is 0 and to
 * none (-1) otherwise. The size branch instead updates activeSound and the trim state.
 */
package app.colorpicker

import analytics.FeatureTracker
import android.view.View
import android.widget.FrameLayout
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity

/** Selection callbacks of [CanvasEditFragment]; selecting in one list clears the other lists. */
class PickerOpener(private val owner: CanvasEditFragment, private val kind: Int) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> with(owner) {
                val item = p1 as BlurOption
                FeatureTracker.logCanvasSelection(item)
                AppState.instance.activeOverlay = item
                viewModel.publishAction(item)
                selectedItem = item
                // For example, tapping the blur item with id 0 selects position 0 in both the
                // pattern and color lists.
                if (item.id == 0) {
                    getPatternAdapter().selectPosition(0)
                    // post queues the task to run after this callback returns, so it sees the new
                    // selectedPosition set just below and not the old one.
                    colorAdapter.recyclerView.post(NotifyRunnable2(colorAdapter, 0))
                    colorAdapter.selectedPosition = 0
                    colorAdapter.recyclerView.post(NotifyRunnable2(colorAdapter, 1))
                } else {
                    getPatternAdapter().selectPosition(-1)
                    colorAdapter.recyclerView.post(NotifyRunnable2(colorAdapter, 2))
                    colorAdapter.selectedPosition = -1
                }
            }

            1 -> with(owner) {
                val item = p1 as PatternCanvas
                FeatureTracker.logCanvasSelection(item)
                AppState.instance.activeOverlay = item
                viewModel.publishAction(item)
                selectedItem = item
                if (item.id == 0) {
                    colorAdapter.recyclerView.post(NotifyRunnable2(colorAdapter, 0))
                    colorAdapter.selectedPosition = 0
                    colorAdapter.recyclerView.post(NotifyRunnable2(colorAdapter, 1))
                    blurAdapter.recyclerView.post(NotifyRunnable(blurAdapter, 0))
                    blurAdapter.selectedPosition = 0
                    blurAdapter.recyclerView.post(NotifyRunnable(blurAdapter, 1))
                } else {
                    colorAdapter.recyclerView.post(NotifyRunnable2(colorAdapter, 2))
                    colorAdapter.selectedPosition = -1
                    blurAdapter.recyclerView.post(NotifyRunnable(blurAdapter, 2))
                    blurAdapter.selectedPosition = -1
                }
            }

            2 -> with(owner) {
                val item = p1 as ColorCanvas
                FeatureTracker.logCanvasSelection(item)
                if (item.colorType == FillType.Picker) {
                    // Choosing the picker hides the overlay view and opens the color picker
                    // instead of applying a color, so selectedItem and the other lists stay
                    // unchanged.
                    host?.let { (it.value as VideoPlayerActivity).binding.overlayView.setVisibility(View.INVISIBLE) }
                    val fragment = colorPickerLazy.value.apply {
                        // If the fragment has no arguments this call is skipped, but the color
                        // field below is still set.
                        arguments?.putInt("color", selectedTab)
                        color = selectedTab
                    }

                    // The fragment slides up on entry and down on pop, replacing the container's
                    // content; the back stack entry lets Back close it.
                    parentFragmentManager.beginTransaction().setCustomAnimations(
                        R.anim.bottom_up,
                        0,
                        0,
                        R.anim.bottom_down
                    ).replace((binding.fragmentContainer as FrameLayout).id, fragment, "color_picker_fragment")
                        .addToBackStack("color_picker_fragment").commitAllowingStateLoss()
                } else {
                    // A plain color follows the same steps as the blur and pattern branches, only
                    // in a different order.
                    selectedItem = item
                    AppState.instance.activeOverlay = item
                    viewModel.publishAction(item)
                    if (item.id == 0) {
                        blurAdapter.recyclerView.post(NotifyRunnable(blurAdapter, 0))
                        blurAdapter.selectedPosition = 0
                        blurAdapter.recyclerView.post(NotifyRunnable(blurAdapter, 1))
                        getPatternAdapter().selectPosition(0)
                    } else {
                        blurAdapter.recyclerView.post(NotifyRunnable(blurAdapter, 2))
                        blurAdapter.selectedPosition = -1
                        getPatternAdapter().selectPosition(-1)
                    }
                }
            }

            else -> with(owner) {
                // Only the chosen aspect ratio is logged here; blur, pattern and color selections
                // are left as they are.
                val item = p1 as CanvasSizeInfo
                FeatureTracker.logEditorEvent("canvas", "size",
                    FeatureTracker.aspectRatioName(item.canvasSize),
                    "selected")
                AppState.instance.activeSound = item
                viewModel.mutableTrimState.setValue(item)
            }
        }
        // Every kind returns Unit, so callers use only the side effects.
        return Unit
    }
}
