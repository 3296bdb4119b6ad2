/*
 * Shows one list item per AdjustmentType and draws each item from its ItemState: selected items
 * use the selected icon and the highlight colour, and items whose current value differs from its
 * identity value show a badge. The init block works out every state from AdjustmentDefaults once,
 * when the adapter is built. onBindViewHolder only reads itemStates, so a change in values or
 * selection shows up only after itemStates is updated and the item is bound again. Each bound item
 * gets a click listener built from this adapter, its position and its holder.
 */
package app.exposure

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.colorpicker.ItemClickListener

class ExposureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These icons are looked up by adapter position, so this array and selectedIcons need at least
     * as many entries as AdjustmentType has values.
     */
    val normalIcons: Array<Int> = arrayOf(
        2131231291,
        2131230925,
        2131231006,
        2131231300,
        2131231306,
        2131231304,
        2131231298,
        2131231302,
        2131231296
    )
    val selectedIcons: Array<Int> = arrayOf(
        2131231138,
        2131230924,
        2131231005,
        2131231299,
        2131231305,
        2131231303,
        2131231297,
        2131231301,
        2131231295
    )
    /**
     * Every entry starts as INITIAL here, and the init block, which runs after this initializer,
     * replaces each one.
     */
    val itemStates = Array(
        AdjustmentType.values().size
    ) {
        ItemState.INITIAL
    }
    var sliderListener: ExposureFragment? = null
    var itemClickListener: ExposureFragment? = null
    var selectedIndex: Int

    override fun getItemCount() = AdjustmentType.values().size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val exposureHolder = holder as ExposureViewHolder
        val labelResId = AdjustmentType.values()[position].labelRes
        exposureHolder.label.setText(labelResId)
        val itemState = itemStates[position]
        val label = exposureHolder.label
        val badge = exposureHolder.badge
        val thumb = exposureHolder.thumbnail
        // Every state sets the thumbnail, the label colour and the badge visibility, so a recycled
        // holder keeps nothing from the item it showed before.
        if (itemState == ItemState.INITIAL) {
            thumb.setImageResource(normalIcons[position])  // Uses normalIcons array
            badge.setVisibility(View.INVISIBLE)
            label.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            if (itemState == ItemState.SELECTED) {
                badge.setVisibility(View.INVISIBLE)
                thumb.setImageResource(selectedIcons[position])  // Uses selectedIcons array
                label.setTextColor(Color.parseColor("#FD6802"))
            } else if (itemState == ItemState.SELECTED_APPLIED) {
                thumb.setImageResource(selectedIcons[position])  // Uses selectedIcons array
                label.setTextColor(Color.parseColor("#FD6802"))
                badge.setImageResource(2131231043)
                badge.setVisibility(View.VISIBLE)
            } else if (itemState == ItemState.APPLIED) {
                thumb.setImageResource(normalIcons[position])  // Uses normalIcons array
                label.setTextColor(-1)
                badge.setImageResource(2131231041)
                badge.setVisibility(View.VISIBLE)
            }
        }
        exposureHolder.itemView.setOnClickListener(
            ItemClickListener(
                this,
                position,
                holder
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        val view = LayoutInflater.from(parent.getContext()).inflate(
            2131558457,
            parent,
            false
        )
        return ExposureViewHolder(view)
    }

    init {
        selectedIndex = AdjustmentDefaults.selectedCurve.ordinal
        val selected = selectedIndex
        val length = itemStates.size
        for (i in 0 until length) {
            // Example: if the selected curve has ordinal 1 and only index 3 differs from its
            // identity value, item 1 becomes SELECTED, item 3 becomes APPLIED and the rest stay
            // INITIAL.
            itemStates[i] = if (AdjustmentDefaults.identityValues.get(i) != AdjustmentDefaults.currentValues.get(
                    i
                )
            ) (if (i == selected) ItemState.SELECTED_APPLIED else ItemState.APPLIED) else (if (i == selected) ItemState.SELECTED else ItemState.INITIAL)
        }
    }
}
