/*
 * Supplies one FolderState page per folder tab to a ViewPager. Tab names in tabItems are the keys
 * for the item lists in pageMap. getItem copies the display settings and host into each new page,
 * and refreshPages pushes pageMap's current lists into the pages that the FragmentManager holds.
 * Time-based ids together with POSITION_NONE make the pager build fresh pages on each data-set
 * change.
 */
package app.picker

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.debug.DebugTraceUtils
import app.handlers.FragmentRef

class VideoPagerAdapter(
    var  tabItems:ArrayList<FolderTab>,
    private val fragmentManager: FragmentManager ,
    var  pageMap:Map<String, ArrayList<VideoItem>>,
    private val columns: Int,
    private val addDefaultItem: Boolean,
    private val cornerRadius:Float,
    private val useBackground:Boolean
) : FragmentPagerAdapter(fragmentManager)
{
    var host :FragmentRef? = null
        init {
            pageMap.size
            DebugTraceUtils.trace()
        }
        fun refreshPages() {
            for (folder in fragmentManager.fragments) {
                if (folder !is FolderState) continue
                folder.adapter?.notifyDataSetChanged()
                // break ends the whole loop at the first page that has no pageIndex, so the pages
                // after it are not refreshed.
                val index  =folder.pageIndex ?: break
                val folderName = tabItems[index].name
                DebugTraceUtils.trace()
                // Throws if the tab's name has no entry in pageMap.
                val itemsList = this.pageMap[folderName]!!
                folder.items   = itemsList
                folder.adapter?.items = itemsList
                folder.adapter?.notifyDataSetChanged()
            }
        }

        override fun getCount(): Int {
            this.pageMap.size
            DebugTraceUtils.trace()
            // The page count comes from pageMap, so tabItems must have at least as many entries,
            // or getItem and getPageTitle index past its end.
            return this.pageMap.size
        }

        override fun getItem(position: Int): Fragment {
            val folderName = tabItems[position].name
            val items = this.pageMap[folderName]!!
            items.size
            DebugTraceUtils.trace()
            return FolderState().also { page ->
                page.items               = items
                page.columns             = this.columns
                page.pageIndex   = position
                page.host    = this.host
                page.addDefaultItem      = this.addDefaultItem
                page.cornerRadius    = this.cornerRadius
                page.useBackground       = this.useBackground
            }
        }

        override fun getItemId(position: Int): Long {
            return System.currentTimeMillis() // Unique ID ensures a new view is created
        }

        override fun getItemPosition(obj: Any): Int {
            return POSITION_NONE // Forces the ViewPager to recreate the fragment
        }

        override fun getPageTitle(position: Int): CharSequence {
            val folderName = this.tabItems[position].name.trim()
            DebugTraceUtils.trace()
            return folderName
        }

}
