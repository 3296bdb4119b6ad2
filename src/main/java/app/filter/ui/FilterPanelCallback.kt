/*
 * Handles one of three panel events chosen by type. Type 0 writes a Float zoom into the editor
 * view model. Type 1 logs a category opening and moves the view pager to that category's order.
 * Any other type logs a filter pick, shows the seek bar only for variable filters and stores the
 * filter in mutableVolume. A null or mismatched argument makes the cast throw.
 */
package app.filter.ui

import android.view.View
import analytics.FeatureTracker
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory

class FilterPanelCallback(val owner: FilterSelectionFragment, val type: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?): Unit {
        return when (type) {
            0 -> {
                (p1 as Float).toFloat().let {
                    owner.editorViewModel.mutableZoom.value = it
                }
            }

            1 -> {
                (p1 as FilterCategory).let {
                    FeatureTracker.logEditorEvent(
                        "filter", it.title, "none", "opened"
                    )
                    owner.binding.viewPager.setCurrentItem(
                        it.order
                    )
                }
            }

            else -> {
                (p1 as Filter).let {
                    FeatureTracker.logEditorEvent(
                        "filter",
                        FeatureTracker.findFilterCategory(it),
                        it.name,
                        "selected"
                    )
                    if (it.isVariable) {
                        owner.binding.seekBar.visibility = View.VISIBLE
                    } else {
                        // INVISIBLE keeps the seek bar's space, so the panel layout does not
                        // shift.
                        owner.binding.seekBar.visibility = View.INVISIBLE
                    }
                    owner.editorViewModel.mutableVolume.value = it
                }
            }
        }
    }
}
