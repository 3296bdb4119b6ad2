/*
 * Fragment that shows image items in a grid RecyclerView, puts one default resource item first,
 * and records the list's scroll offset when paused. Views are looked up through a map-backed cache
 * that onDestroyView empties, so references are dropped along with the view. The scroll offset
 * lives in a companion map shared by all instances.
 */
package app.gallery.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DelegateHolder
import app.audio.extract.GlobalLayoutAction
import app.tracing.DebugTraceUtils
import app.utils.FileUtils2
import app.viewmodel.ReelViewModel
import java.util.Objects

class PickerGridFragment : CachingFragment() {

    var adapter: ImageGridAdapter? = null
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    val selectionListener = DelegateHolder(this, 29)

    val spanCount = 3

    /**
     * Kept as a field, so it survives view recreation, and onViewCreated has to avoid adding the
     * default item again.
     */
    val items = ArrayList<ImageItem>()

    val showDefaultItem: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.image_grid_fragment_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onPause() {
        super.onPause()
        // Stored under the null key, so there is a single slot that every instance overwrites.
        scrollOffsets[null] = (findCachedView(R.id.recyclerView) as RecyclerView).computeVerticalScrollOffset()
        Objects.toString(scrollOffsets[null])
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        DebugTraceUtils.dumpTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val parent = requireActivity()

        val pickerViewModel = ViewModelProvider(parent).get(ReelViewModel::class.java)

        val defaultUri = Uri.parse("android.resource://com.lantanor.kgspicker/2131231182")
        val defaultImage = defaultUri.toString()
         val imageItem = ImageItem(defaultImage)
        defaultUri.toString()

        if (showDefaultItem) {
            // The default item is prepended only when it is not already first. On a recreated
            // view, items[0] already holds it and nothing is added, while an empty list always
            // gets it.
            if (items.size > 0 && items[0].path != defaultUri.toString()) {
                items.add(0, imageItem)
            } else if (items.size==0){
                items.add(0, imageItem)
            }
        }

        val recyclerView = findCachedView(R.id.recyclerView) as RecyclerView

        adapter = ImageGridAdapter(recyclerView,
            parent,
            items,
            spanCount,
            showDefaultItem,
            0F)

        adapter!!.presenter=selectionListener
        // The grid gets 4 columns when FileUtils2.hasExtraColumn() is true and 3 otherwise, while
        // the adapter is still built with spanCount 3.
        val count = if (FileUtils2.hasExtraColumn()) spanCount + 1 else spanCount
        val layoutManager = GridLayoutManager(context,
            count,
            GridLayoutManager.VERTICAL,
            false)

        recyclerView.adapter=adapter
        recyclerView.layoutManager=layoutManager
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutAction(this, 6))

    }
    override fun clearCache() {
        viewCache.clear()
    }

    // Resolves the grid's RecyclerView and keeps it until the cache is cleared.
    fun findCachedView(id: Int): View? {
        // A null lookup, for example before the view exists, is not cached, so a later call tries
        // again.
        var view = viewCache[R.id.recyclerView]
        if (view == null) {
            view = getView()?.findViewById(R.id.recyclerView)
            if (view == null) {
                return null
            }
            viewCache[R.id.recyclerView] = view
        }
        return view
    }

    companion object {

        var scrollOffsets: MutableMap<Any?, Int> = HashMap()
    }
}
