/*
 * The fragment shows a horizontal list of filter categories above a pager with one page per
 * category, both fed the same EditorPresets entries, plus an intensity seek bar with a floating
 * indicator. On view creation it finds the category and filter indices of the filter held by
 * editorViewModel and jumps the pager to that category once layout has run. Category clicks and
 * page changes set FeatureTracker's unlock key from the current page's title, then either show an
 * unlock dialog or ask the player activity to open purchase. onResume compares the billing view
 * model's support flag with the value recorded earlier and rebinds every page when it differs.
 */
package app.filter.ui

import ads.proxy.FilterFragmentBinding
import ads.proxy.TypedHolder
import analytics.FeatureTracker
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.colorpicker.EditorPresets
import app.ui.BillingViewModel
import app.ui.ItemCallback
import app.ui.PopupFeatureDialog
import app.ui.UnlockFeature
import app.ui.videoplayer.VideoPlayerViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import billing.PurchaseChecker
import com.bumptech.glide.isFiltersUnlocked
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity

class FilterSelectionFragment : Fragment(), FilterListener, ItemCallback {

    lateinit var binding: FilterFragmentBinding

    val editorViewModel: VideoPlayerViewModel by activityViewModels()
    private val unlockViewModel: BillingViewModel by activityViewModels()

    var videoPlayer: VideoPlayerActivity? = null

    private val categoryAdapter by lazy {
        FilterPanelProvider(this, 1)() as CategoryTabAdapter
    }

    /**
     * Kept as a public Lazy object; pagerAdapter delegates to it, so both refer to the one adapter
     * instance, built on first access.
     */
    val adapterLazy = lazy {
        FilterPanelProvider(this, 2)() as FilterListAdapter
    }
    private val pagerAdapter by adapterLazy

    /**
     * Pair of (category index, filter index); only the first part is read in this class, to pick
     * the starting page.
     */
    var selectedFilterPosition: Pair<Int, Int> = Pair(0, 0)

    // Unlock state at the last refresh; a change seen on resume redraws the filter pages.
    private var wasUnlocked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FilterFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Only a change triggers the rebind, and the flag is stored first, so a later resume with
        // the same state does nothing.
        if (wasUnlocked != unlockViewModel.isSupported()) {
            wasUnlocked = unlockViewModel.isSupported()
            // Rebind every page so it reflects the new unlock state.
            pagerAdapter?.let { adapter ->
                for (i in 0 until adapter.itemCount) {
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Category and filter indices of the currently applied filter, or (0, 0) when none matches.
        val selectedFilter = editorViewModel.mutableVolume
        // return@run leaves the lambda at the first match, so a match at category 2, filter 4
        // gives (2, 4) and the pager opens on page 2.
        selectedFilterPosition = run {
            if (selectedFilter.value != null) {
                (EditorPresets.entries as List<FilterCategory>).forEachIndexed { categoryIndex, category ->
                    category.filters.forEachIndexed { filterIndex, filter ->
                        if (selectedFilter.value == filter) {
                            return@run Pair(categoryIndex, filterIndex)
                        }
                    }
                }
            }
            Pair(0, 0)
        }

        binding.categoryList.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        binding.categoryList.adapter = categoryAdapter
        categoryAdapter.differ.submitList((EditorPresets.entries as List<FilterCategory>))

        binding.pager.adapter = pagerAdapter
        // Swiping is off, so the page changes only through setCurrentItem calls.
        binding.pager.isUserInputEnabled = false

        pagerAdapter.differ.submitList((EditorPresets.entries as List<FilterCategory>))

        // Posted so the jump runs after the current layout pass, once the pager has its adapter
        // and list; false jumps without animation.
        binding.pager.post {
            selectedFilterPosition.let {
                binding.pager.setCurrentItem(it.first, false)
            }
        }

        val seekBar = binding.seekBar
        val indicator = binding.indicator
        indicator.seekBar = seekBar
        indicator.progressChangeCallback = { intensity -> onProgressIntensity(intensity) }
        // Throws if the seek bar has no thumb. Example: thumb left 100, width 40, indicator width
        // 60 gives 20 + 100 - 30 + 5 = 95.
        val thumbBounds = seekBar.thumb?.bounds!!
        // Centre the indicator over the seek bar thumb.
        indicator.globalPosX = thumbBounds.width() / 2 + thumbBounds.left - indicator.indicatorWidth / 2 + 5
        indicator.seekBar?.setOnSeekBarChangeListener(SeekbarChangeListener(indicator))

        // Null zoom falls back to 50; a Float is truncated.
        binding.seekBar.progress =
            (editorViewModel.zoom.value as Float?)?.toInt() ?: 50

        // Baseline for onResume, so the first resume rebinds pages only if the unlock state
        // changed meanwhile.
        wasUnlocked = unlockViewModel.isSupported()
        FeatureTracker.filterClassicUnlockKey = "filter_classic_unlock"
    }

    private fun onProgressIntensity(intensity: Float) {
        FilterPanelCallback(this, 0)(intensity)
    }

    override fun onCategoryClicked(position: Int) {
        (EditorPresets.entries as List<FilterCategory>)[position].title
        updateUnlockState()
    }

    override fun onPageChanged(position: Int) {
        (EditorPresets.entries as List<FilterCategory>)[position].title
        updateUnlockState()
    }

    /**
     * Reads the pager's current page, not the position passed to the callers; an index outside the
     * category list gives an empty title and so the classic key.
     */
    private fun updateUnlockState() {
        val pos = binding.pager.currentItem
        val title = if (pos in (EditorPresets.entries as List<FilterCategory>).indices) (EditorPresets.entries as List<FilterCategory>)[pos].title else ""
        // Each known title maps to its own key, e.g. "Hitch" becomes "filter_hitch_unlock"; any
        // other title uses the classic key.
        FeatureTracker.filterClassicUnlockKey = when (title) {
            "Classic" -> "filter_classic_unlock"
            "Color Pop" -> "filter_colorpop_unlock"
            "Hitch" -> "filter_hitch_unlock"
            "Snag" -> "filter_snag_unlock"
            "Mishap" -> "filter_mishap_unlock"
            else -> "filter_classic_unlock"
        }

        // When PurchaseChecker.isUnlocked returns true a PopupFeatureDialog for FilterUnlock is
        // shown with this fragment as host; otherwise the player activity's purchase screen opens,
        // or nothing happens when videoPlayer is null.
        if (PurchaseChecker.isUnlocked(requireActivity())) {
            val dialog = PopupFeatureDialog()
            dialog.host = this
            dialog.purpose = UnlockFeature.FilterUnlock
            dialog.show(parentFragmentManager, "FeatureUnlockDialog")
        } else {
            videoPlayer?.openPurchase()
        }
    }

    override fun onCategoryLongClick(position: Int): Boolean {
        // Positions outside the category list return false without checking.
        if (position !in (EditorPresets.entries as List<FilterCategory>).indices) return false
        val title = (EditorPresets.entries as List<FilterCategory>)[position].title
        isFiltersUnlocked(requireActivity(), title)
        return isFiltersUnlocked(requireActivity(), title)
    }

    override fun isUnlocked(): Boolean = unlockViewModel.isSupported()

    fun binding(): FilterFragmentBinding = binding

    /**
     * Forwards the chosen feature to PurchaseChecker.check inside a TypedHolder together with this
     * fragment.
     */
    override fun onItem(item: UnlockFeature) {
        PurchaseChecker.check(
            requireActivity(),
            TypedHolder(26, item, false, this)
        )
    }
}
