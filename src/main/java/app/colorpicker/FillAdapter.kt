/*
 * Recycler adapter for fill presets, backed by an AsyncListDiffer of ColorCanvas items and sized
 * from the height of the RecyclerView it is attached to. Each item's fill type picks a view type,
 * and the view type sets the cell width when holders are created. A full bind draws either the
 * remove icon or a 100 by 100 gradient bitmap and then sets the highlight. Payload binds, sent by
 * NotifyRunnable2 with true or false, only toggle the highlight without redrawing.
 */
package app.colorpicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.cyvitix.addmusictovideos.R
import display.dpToPx
import app.adsutil.AdUtils
import options.OptionAdapter

class FillAdapter(
    val host: PickerOpener
) :
    OptionAdapter() {
    /**
     * Adapter position of the highlighted item; -1 means no item is highlighted.
     */
    override var selectedPosition = -1

    val viewTypeSingle = 1
    val viewTypeDouble = 2
    val differ = AsyncListDiffer(this, ItemDiffCallback3())
    override fun getItemCount() = differ.currentList.size
    override fun getItemViewType(position: Int): Int {
        val canvas = differ.currentList[position]
        // None and Effect map to type 0, Solid maps to viewTypeSingle, and every other fill type
        // maps to viewTypeDouble.
        return when (canvas.colorType) {
             FillType.None -> {
                0
            }
             FillType.Solid -> {
                viewTypeSingle
            }
             FillType.Effect -> {
                0
            }
            else -> {
                viewTypeDouble
            }

        }
    }

    /**
     * Set in onAttachedToRecyclerView and read by onCreateViewHolder, so holders must not be
     * created before the adapter is attached.
     */
    lateinit var recyclerView: RecyclerView
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PresetItemHolder
        val canvas = differ.currentList[position]
        val pos = holder.bindingAdapterPosition
        val layout = holder.image
        if (canvas != null) {
            val colorType = canvas.colorType
            holder.selection = colorType
            if (holder.selection == FillType.None) {
                layout.scaleType = ImageView.ScaleType.CENTER_INSIDE
                layout.setImageResource( R.drawable.remove)
            } else {
                // Items other than None get a generated bitmap, and their background is cleared so
                // only the image shows.
                layout.setBackgroundColor(0)
                layout.scaleType = ImageView.ScaleType.FIT_XY
                layout.setImageBitmap(AdUtils.createGradientBitmap(canvas, 100, 100))
            }
        }
        // Unselected items are reset here on every full bind, because a recycled holder may still
        // carry the padding and frame of a previously selected item.
        if (selectedPosition == position)
            holder.refreshState()
        else {
            val distance2 = dpToPx(0)
            layout.setPadding(distance2, distance2, distance2, distance2)
            holder.container.visibility = View.GONE
        }
        holder.itemView.setOnClickListener(ClickHandler(this, canvas, position, 1))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_fill,
            parent,
            false
        )
        // Cell height is the list height minus 52 dp. For example, a 300 px list with dpToPx(52)
        // of 156 gives 144 px cells, and the half-width types are 72 px wide.
        val colorItemSize = recyclerView.height - dpToPx(52)
        // Full-width items for view type 0, half-width for the single and double types
        val width = when (viewType) {
            viewTypeDouble -> {
                colorItemSize / 2
            }
            viewTypeSingle -> {
                colorItemSize / 2
            }
            0 -> {
                colorItemSize
            }

            else -> {
                0
            }

        }

        with(view.layoutParams as RecyclerView.LayoutParams) {
            this.width = width
            this.height = colorItemSize
            view.layoutParams = this
        }
        val background = CornerBackgroundFactory(dpToPx(6).toFloat(), 0)
        return PresetItemHolder(view, background)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder as PresetItemHolder
        if (payloads.isNotEmpty()) {
            for (type in payloads) {
                // A false payload clears the highlight exactly as the unselected branch of the
                // full bind does; any other payload value restores it through refreshState.
                if (type == false) {
                    val distance2 = dpToPx(0)
                    holder.image.setPadding(distance2, distance2, distance2, distance2)
                    holder.container.visibility = View.GONE
                } else
                    holder.refreshState()
            }
        } else {
            // No payloads means a full rebind, which is handled by the superclass bind.
            super.onBindViewHolder(holder, position, payloads)
        }

    }
}
