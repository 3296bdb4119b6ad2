package ads.proxy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.SeekbarIndicator

/**
 * The views of layout `filter_fragment` (the editor's filter panel, FilterSelectionFragment): the intensity bar
 * with its label, the category tabs and the pager of the categories' filter rows ([pager], which the panel's
 * callbacks also call [viewPager]).
 */
class FilterFragmentBinding(
    val root: View,
    val indicator: SeekbarIndicator,
    val seekBar: SeekBar,
    val categoryList: RecyclerView,
    val pager: ViewPager2,
) {
    val viewPager: ViewPager2 get() = pager

    companion object {
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean): FilterFragmentBinding {
            val root = inflater.inflate(R.layout.filter_fragment, container, attach)
            return FilterFragmentBinding(
                root,
                root.findViewById(R.id.filter_intensity_label),
                root.findViewById(R.id.filter_intensity),
                root.findViewById(R.id.filter_categories),
                root.findViewById(R.id.filter_pages),
            )
        }
    }
}
