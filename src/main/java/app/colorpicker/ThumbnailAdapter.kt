/*
 * Shows the canvas size presets as aspect-ratio thumbnails in a RecyclerView and tracks which one
 * is selected. Items come from an AsyncListDiffer. Each position has its own view type, so
 * onCreateViewHolder can size the view for that item's ratio from the RecyclerView height stored
 * in onAttachedToRecyclerView. Binding sets the label and the selection indicator. A click records
 * the item's id, rebinds all rows and passes the item to the callback, while payload binds toggle
 * only the indicator.
 */
package app.colorpicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import outline.OutlineType
import outline.RoundedOutlineProvider
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
import display.dpToPx

class ThumbnailAdapter(
    val callback: PickerOpener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var recyclerView: RecyclerView
    /**
     * Starts at the id of the preset equal to AppState's activeSound, or the first preset's id if
     * none match; an empty preset list throws here.
     */
    var selectedPosition = ((EditorPresets.canvasSizes as List<CanvasSizeInfo>).firstOrNull {
        it == AppState.instance.activeSound
    } ?: EditorPresets.canvasSizes[0] as CanvasSizeInfo).id
    val differ = AsyncListDiffer<CanvasSizeInfo>(this, ItemDiffCallback())

    override fun getItemCount(): Int = differ.currentList.size

    // Each position is its own view type, so onCreateViewHolder can size the view for that item.
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as LabelHolder) {
            val item = differ.currentList.get(position)
            // The item with id 0 shows the thumbnail image in place of the ratio text.
            if (item?.id == 0) {
                thumbnail.visibility = View.VISIBLE
                titleView.visibility = View.GONE
            } else {
                thumbnail.visibility = View.GONE
                titleView.visibility = View.VISIBLE
            }
            item?.let {
                // Whole-number ratios print without a decimal part, so 16.0 and 9.0 give "16:9"
                // while 1.91 stays "1.91".
                val width = if (item.ratioX - item.ratioX.toInt() > 0)
                    item.ratioX
                else
                    item.ratioX.toInt()
                val height = if (item.ratioY - item.ratioY.toInt() > 0)
                    item.ratioY
                else
                    item.ratioY.toInt()
                titleView.text = "$width:$height"
            }
            if (selectedPosition == position)
                container.visibility = View.VISIBLE
            else
                container.visibility = View.GONE
            itemView.setOnClickListener { v: View ->
                item?.let { model ->
                    selectedPosition = model.id
                    // Every row is rebound, so the previously selected row hides its indicator.
                    notifyDataSetChanged()
                    callback(model)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val rootView = layoutInflater.inflate(R.layout.layout_style_item, parent, false)
        // viewType equals the position, so this is the item the view is created for.
        val item = differ.currentList[viewType]
        rootView.apply {
            val container: ConstraintLayout = findViewById(R.id.container)
            container.outlineProvider = RoundedOutlineProvider(
                dpToPx(6).toFloat(),
                OutlineType.ALL
            )
            container.clipToOutline = true
            // This needs recyclerView, which is set in onAttachedToRecyclerView; removing 52dp
            // from its height leaves the thumbnail side length.
            val sideSize = recyclerView.height - dpToPx(52)
            val height = this.width.toFloat()
            val width = sideSize.toFloat()
            val ratioH = item.ratioX / item.ratioY
            val childWidth = (ratioH * width).toInt()
            val layoutParams: RecyclerView.LayoutParams =
                layoutParams as RecyclerView.LayoutParams
            // With sideSize 200, a 16:9 item gives childWidth 355, so the root becomes a 200
            // square with a 200x112 container; a 9:16 item gives a 112x200 root.
            if (childWidth > sideSize) {
                layoutParams.width = sideSize
                layoutParams.height = sideSize
                this.layoutParams = layoutParams

                val contentLayoutParams: ConstraintLayout.LayoutParams =
                    container.layoutParams as ConstraintLayout.LayoutParams
                contentLayoutParams.width = sideSize
                contentLayoutParams.height = (item.ratioY / item.ratioX * width).toInt()

                container.layoutParams = contentLayoutParams
            } else {
                layoutParams.height = sideSize
                layoutParams.width = childWidth
                this.layoutParams = layoutParams
            }
        }
        return LabelHolder(
            rootView,
            CornerBackgroundFactory(
                dpToPx(6).toFloat(),
                1
            )
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val viewHolder = holder as LabelHolder
        // Each payload is read as a boolean: false hides the indicator and anything else shows it,
        // so the last payload decides.
        if (payloads.isNotEmpty()) {
            for (i in payloads) {
                if (i == false) {
                    viewHolder.container.visibility = View.GONE
                } else {
                    viewHolder.container.visibility = View.VISIBLE
                }
            }
        } else {
            // Without payloads the base class forwards to the full two-argument onBindViewHolder.
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
