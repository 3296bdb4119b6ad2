/*
 * One grid page of the video picker, showing one folder's items. VideoPagerAdapter.getItem sets
 * its fields before the view is created. onViewCreated then may prepend a default item, builds an
 * ImageGridAdapter over the same list and attaches a grid layout. Views are looked up through
 * viewCache2, which is cleared when the view is destroyed, and onPause records the grid's scroll
 * offset in a map shared by all pages.
 */
package app.picker

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.extract.GlobalLayoutAction
import app.cache.BitmapCache
import app.debug.DebugTraceUtils
import app.handlers.FragmentRef
import app.media3.FileUtils2
import app.viewmodel.ReelViewModel

class FolderState : CachedViewFragment(){

        private val viewCache2     = mutableMapOf<Int, View?>()
        var  columns   = 3 // default, will be set later
        /**
         * Key into scrollOffsets and the page number passed to isItemSelected; ImageGridAdapter
         * uses -1 when it is null.
         */
        var  pageIndex :Int? = null
        var host : FragmentRef? = null
        var cornerRadius=0.0f
        var useBackground =false
        var addDefaultItem =true
         /**
          * Holds the same list object as the pager's pageMap entry, so changes made here, such as
          * inserting the default item, show up there too.
          */
         var items      = ArrayList<VideoItem>()
        var adapter: ImageGridAdapter?  = null
        private val listener    = BitmapCache(this, 4)

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(app.kgs.picker.R.layout.videopicker_fragment_layout,
                container, false)

        override fun onDestroyView() {
            super.onDestroyView()
            clearViewCache()
        }
        override fun onPause() {
            super.onPause()
            val recyclerView =
                this@FolderState.findCachedView(
                    app.kgs.picker.R.id.pickerItemsRecyclerView) as RecyclerView
            // The offset is stored under pageIndex in the companion map, so it outlives this
            // instance; the cast throws if the view or the grid is absent.
            scrollOffsets.put(pageIndex, recyclerView.computeVerticalScrollOffset())
            scrollOffsets[pageIndex].toString()

        }

    override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            DebugTraceUtils.trace()
        }

        @SuppressLint("ResourceAsColor", "NotifyDataSetChanged")
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val mModel = ViewModelProvider(requireActivity()).get(ReelViewModel::class.java)
            val defaultURL = Uri.parse("android.resource://com.lantanor.kgspicker/" + app.kgs.picker.R.drawable.default_vvvv1)
            val defaultContacts = VideoItem(defaultURL.toString(), "")
            defaultURL.toString()
            // Keeps the default item at index 0 exactly once: [a, b] becomes [default, a, b],
            // [default, a] stays as it is, and an empty list becomes [default].
            if (addDefaultItem==true) {
                if (items.size>0 && items[0].path != defaultURL.toString()) {
                    items.add(0,defaultContacts)
                }
                else if (items.size==0) {
                    items.add(0, defaultContacts)
                }
            }
            if (useBackground==true) {
                getContext()?.let {
                    (this@FolderState.findCachedView(app.kgs.picker.R.id.recycler_view_container) as LinearLayout)
                        .setBackgroundColor(ContextCompat.getColor(it, app.kgs.picker.R.color.transparent_white))
                }

            }
            val gridview = this.findCachedView(app.kgs.picker.R.id.pickerItemsRecyclerView) as RecyclerView
            adapter = ImageGridAdapter(gridview,
                requireActivity(), items,this.columns,addDefaultItem,cornerRadius)
            adapter?.pageHolder = listener

            var spanCount= columns
            // On large screens one extra column is added, so 3 columns become 4.
            if (FileUtils2.isLargeScreen() ==true){
                spanCount = columns+1
            }
            val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
            (this@FolderState.findCachedView(
                app.kgs.picker.R.id.pickerItemsRecyclerView) as RecyclerView).adapter = adapter
            (this@FolderState.findCachedView(
                app.kgs.picker.R.id.pickerItemsRecyclerView) as RecyclerView).layoutManager = layoutManager
            (this@FolderState.findCachedView(
                app.kgs.picker.R.id.pickerItemsRecyclerView) as RecyclerView).viewTreeObserver.addOnGlobalLayoutListener(
                GlobalLayoutAction(this,9))
        }

        /**
         * Looks the id up in viewCache2 and, on a miss, searches the current view. Only views that
         * are found get stored, so the result is null before the view exists or when the id is not
         * in the layout.
         */
        fun findCachedView(resId: Int): View? {
            var cached = viewCache2[resId]
            if (cached == null) {
                cached = view?.findViewById(resId)
                if (cached != null) {
                    viewCache2[resId] = cached
                }
            }
            return cached
        }

        /**
         * Overrides the base method so that onDestroyView empties viewCache2, which means views
         * from a destroyed hierarchy are never returned.
         */
        override fun clearViewCache() {
            viewCache2.clear()
        }

    companion object {
        /**
         * One process-wide map for every FolderState, keyed by pageIndex; a page whose pageIndex
         * is null writes under the null key.
         */
        var scrollOffsets =  HashMap<Int?, Int?>()
    }
    }
