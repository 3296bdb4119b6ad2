/*
 * Shows filter categories as a row of text tabs. The list is held by an AsyncListDiffer keyed on
 * category order. The tab at selectedPosition is tinted orange and the others white. A tap passes
 * the adapter, the category and its position to ClickHandler. Selection changes can arrive as
 * Boolean payloads, so that only the text colour is redrawn rather than the whole tab.
 */
package app.filter.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.ClickHandler
import com.cyvitix.addmusictovideos.R

class CategoryTabAdapter(
    var selectedPosition: Int, val listener: FilterPanelCallback
) : RecyclerView.Adapter<CategoryViewHolder>() {

    val differ =
        AsyncListDiffer(this, CategoryDiffCallback())
    /**
     * Set when the adapter is attached to a RecyclerView; reading it before that throws.
     */
    lateinit var recyclerView: RecyclerView

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_category_tab, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = differ.currentList[position]
        if (category != null) {
            holder.label.text = category.title
        }

        // selectedPosition is read only at bind time, so changing it redraws nothing until that
        // tab is rebound or notified.
        if (selectedPosition == position) {
            holder.label.setTextColor(Color.parseColor("#FD581F"))
        } else {
            holder.label.setTextColor(Color.parseColor("#FFFFFF"))
        }

        holder.itemView.setOnClickListener {
            ClickHandler(this, category, position, 5).onClick(it)
        }
    }

    override fun onBindViewHolder(
        holder: CategoryViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty()) {
            for (payload in payloads) {
                // A false payload marks the tab as deselected, anything else as selected
                if (payload == false) holder.label.setTextColor(Color.parseColor("#FFFFFF"))
                else holder.label.setTextColor(Color.parseColor("#FD581F"))
            }
        } else {
            // With no payloads this falls back to the full bind above, which sets both the title
            // and the colour.
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
