package app.filter.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DelegateHolder
import app.colorpicker.ClickHandler
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter
import java.lang.ref.WeakReference

/**
 * One filter category's row of filters (a page of FilterListAdapter): each shows its name, a lock while it is
 * premium for a free user, and its state ([getStates]: 0 its file is still to be downloaded, 1 downloading, 2
 * there). A tap (ClickHandler kind 4) applies the filter through [filterCallback] and selects it through
 * [positionCallback], or asks [listener] for the unlock.
 */
class FilterItemController(
    private val activity: FragmentActivity?,
    val listener: FilterListener,
    val filterCallback: (Any?) -> Unit,
    val positionCallback: (Int) -> Unit,
) : RecyclerView.Adapter<FilterItemController.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.filter_name)
        val lock: ImageView = view.findViewById(R.id.filter_lock)
    }

    private var filters: List<Filter> = emptyList()
    private var states = IntArray(0)
    private var selected = -1
    // The category's page, which its unlock is asked for.
    var categoryPosition = 0
    val filterIndex: Int get() = categoryPosition
    lateinit var recyclerView: RecyclerView

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /** The app's private folders, where downloaded filters are kept. */
    fun getDelegateHolder(): DelegateHolder = DelegateHolder(WeakReference(activity ?: recyclerView.context), 5)

    fun getStates(): IntArray = states

    fun submitFilters(list: List<Filter>) {
        filters = list
        states = IntArray(list.size) { i ->
            val filter = list[i]
            if (!filter.isDownloadable || getDelegateHolder().hasFile(filter.filename, "filters")) 2 else 0
        }
        notifyDataSetChanged()
    }

    /** Shows filter [position] as the selected one (-1: none of this row). */
    fun setSelection(position: Int) {
        val old = selected
        selected = position
        if (old in filters.indices) notifyItemChanged(old)
        if (position in filters.indices) notifyItemChanged(position)
    }

    override fun getItemCount(): Int = filters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val filter = filters[position]
        holder.name.text = filter.name
        holder.itemView.isSelected = position == selected
        val locked = (filter.isPremium || filter.isPro) && !listener.isUnlocked() && !listener.onCategoryLongClick(categoryPosition)
        holder.lock.visibility = if (locked) View.VISIBLE else View.GONE
        holder.itemView.alpha = if (states[position] == 1) 0.5f else 1f
        holder.itemView.setOnClickListener(ClickHandler(this, filter, position, 4))
    }
}
