/*
 * Page-change listener that reacts only when a page is selected. It marks the matching tab in the
 * tab-strip RecyclerView of a PickerFragment (kind 0) or a VideoPickerFragment (any other kind)
 * and scrolls the strip to that tab. Scroll and scroll-state events are ignored.
 */
package app.gallery.ui

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.tabstrip.TabstripAdapter
import com.lantanor.kgspicker.ImagePicker.ui.PickerFragment
import com.lantanor.kgspicker.videoPicker.ui.VideoPickerFragment

/**
 * Keeps the tab strip header in step with the page selected in the [ViewPager].
 */
class TabPageListener(val fragment: Fragment,
                      val kind: Int
) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when(kind) {
            0 -> {}
            else -> {}
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        when(kind) {
            0 -> {}
            else -> {}
        }
    }

    override fun onPageSelected(position: Int) {
        when(kind) {
            0 -> {
                // The fragment is cast according to kind, so a mismatched pair throws
                // ClassCastException, and a missing header skips the update.
                val recyclerView: RecyclerView? =
                    (fragment as PickerFragment).findCachedView(R.id.tabStripHeader) as RecyclerView?

                if (recyclerView != null) {
                    val adapter = recyclerView.adapter as TabstripAdapter
                    adapter.selectTab(position)
                    // The scroll is posted, so it runs from the view's message queue after
                    // selectTab rather than during the page callback.
                    recyclerView.post(ScrollRunnable(recyclerView, position, 0))
                }
            }
            else -> {
                val recyclerView: RecyclerView? =
                    (fragment as VideoPickerFragment).findCachedView(R.id.tabStripHeader) as RecyclerView?

                if (recyclerView != null) {
                    val adapter = recyclerView.adapter as TabstripAdapter
                    adapter.selectTab(position)
                    recyclerView.post(ScrollRunnable(recyclerView, position, 1))
                }
            }
        }
    }
}
