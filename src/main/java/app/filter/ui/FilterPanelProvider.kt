/*
 * Builds an object for the fragment by type. Type 0 gives a billing ViewModel factory from the
 * application's component. Type 1 gives the category tab adapter, starting on the selected page
 * and wired to callback type 1. Any other type gives the filter page adapter, wired to callback
 * type 2.
 */
package app.filter.ui

import android.view.View
import app.ui.BillingViewModelFactory
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter

class FilterPanelProvider(val owner: FilterSelectionFragment, private val type: Int) : () -> Any {
    override fun invoke(): Any {

        return when (type) {
            0 -> {
                // The application cast throws if the application is not an AddMusicApplication.
                BillingViewModelFactory(
                    (owner.requireActivity().application as AddMusicApplication).appContainer.appComponent
                )

            }

            1 -> {
                CategoryTabAdapter(owner.selectedFilterPosition.first, FilterPanelCallback(owner, 1))
            }

            else -> {
                // The seek bar is synced to the current filter before the adapter is created; a
                // null or non-variable filter hides it.
                if ((owner.editorViewModel.volume.value as Filter?)?.isVariable == true) {
                    owner.binding.seekBar.visibility = View.VISIBLE
                } else {
                    owner.binding.seekBar.visibility = View.INVISIBLE
                }

                FilterListAdapter(
                    owner.activity,
                    owner,
                    owner.selectedFilterPosition,
                    categoryCallback = FilterPanelCallback(owner, 2),
                )
            }
        }
    }
}
