/*
 * Recycler adapter for blurred background presets, listed through an AsyncListDiffer of items that
 * carry an id and a blur percent. Each bound item shows either the none marker (id 0) or a bitmap
 * taken from AppState.effects. That list also works as a cache: a missing entry is made by
 * blurring AppState.thumbnail with RenderScript and then appended. Cells are square and sized from
 * the attached RecyclerView's height. The selected cell gets 3 dp of padding and a visible
 * container, and payload binds toggle that state without redrawing.
 */
package app.colorpicker

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import display.dpToPx
import app.video.editor.AppState
import app.context.AppContextHolder

class PickerAdapter(val host: PickerOpener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedPosition = -1
    val differ = AsyncListDiffer(this, ItemDiffCallback2())
    override fun getItemCount() = differ.currentList.size
    lateinit var recyclerView: RecyclerView
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Holds the preview image, the none marker and the selection frame; the preview gets its
     * rounded background from the factory once, when the holder is created.
     */
    class ImageItemHolder(
        val owner: PickerAdapter,
        view: View,
        backgroundFactory: CornerBackgroundFactory
    ) :
        RecyclerView.ViewHolder(view) {
        val leftImage: ImageView = view.findViewById(R.id.colorPreset)
        val rightImage: ImageView = view.findViewById(R.id.noneImage)
        val container: FrameLayout = view.findViewById(R.id.container)

        init {
            leftImage.background = backgroundFactory.createDrawable()

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ImageItemHolder
        val canvas = differ.currentList[position]
        val imageView = holder.leftImage
        if (canvas != null) {
            val none = holder.rightImage
            // Id 0 is the none item, so the marker is shown and the preview image is cleared.
            if (canvas.id == 0) {
                none.visibility = View.VISIBLE
                imageView.setImageBitmap(null)
            } else {
                none.visibility = View.GONE
                val editAppState = AppState.instance
                val blurImage: Bitmap? =
                    if (editAppState.effects.size >= canvas.id) editAppState.effects[canvas.id - 1] as Bitmap else (if (editAppState.thumbnail != null) {
                        var image: Bitmap = editAppState.thumbnail
                        val blurValue = canvas.percent
                        // A percent of 0 or less skips blurring, and the thumbnail itself is
                        // cached.
                        if (blurValue > 0f) {
                            val context = holder.owner.recyclerView.context
                            // Blur percentage mapped to the RenderScript blur radius
                            val radius = if (blurValue == 0f) 0f else if (blurValue == 25f) 5f else if (blurValue == 50f) 10f else if (blurValue == 75f) 20f else if (blurValue == 150f) 80f else 25f
                            val height = image.height
                            val width = image.width
                            // The blur writes into a new ARGB_8888 bitmap of the same size. The
                            // RenderScript context, script and allocations are destroyed after the
                            // copy, so each blurring bind releases them.
                            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            val rs = RenderScript.create(context)
                            val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                            val tmpIn = Allocation.createFromBitmap(rs, image)
                            val tmpOut = Allocation.createFromBitmap(rs, output)
                            theIntrinsic.setRadius(radius.coerceAtMost(25f))
                            theIntrinsic.setInput(tmpIn)
                            theIntrinsic.forEach(tmpOut)
                            tmpOut.copyTo(output)
                            tmpIn.destroy()
                            tmpOut.destroy()
                            theIntrinsic.destroy()
                            rs.destroy()
                            image = output

                        }
                        editAppState.effects.add(image)
                        image
                    } else {
                        // When there is no thumbnail, a bundled drawable is decoded on every bind
                        // and is not added to effects.
                        AddMusicApplication.handlerThread
                        BitmapFactory.decodeResource(AppContextHolder.getContext().resources, R.drawable.imbalanced)
                    })
                imageView.setImageBitmap(blurImage)
            }
        }
        // The full bind applies the selection state directly, using the same 3 dp or 0 dp padding
        // and container visibility that the payload bind below applies.
        if (selectedPosition == position) {
            val distance2 = dpToPx(3)
            imageView.setPadding(distance2, distance2, distance2, distance2)
            holder.container.visibility = View.VISIBLE
        } else {
            val distance2 = dpToPx(0)
            imageView.setPadding(distance2, distance2, distance2, distance2)
            holder.container.visibility = View.GONE
        }
        holder.itemView.setOnClickListener(ClickHandler(this, canvas, position, 0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_color_preset,
            parent,
            false
        )
        // Cells are square, each side being the list height minus 52 dp, so the adapter must be
        // attached before any holders are created.
        val colorItemSize = recyclerView.height - dpToPx(52)
        with(view.layoutParams as RecyclerView.LayoutParams) {
            this.width = colorItemSize
            this.height = colorItemSize
            view.layoutParams = this
        }
        val backgroundFactory = CornerBackgroundFactory(dpToPx(6).toFloat(), 1)
        return ImageItemHolder(this, view, backgroundFactory)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder as ImageItemHolder
        if (payloads.isNotEmpty()) {
            for (type in payloads) {
                if (type == false) {
                    holder.leftImage.setPadding(dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(0))
                    holder.container.visibility = View.GONE
                } else {
                    holder.leftImage.setPadding(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3))
                    holder.container.visibility = View.VISIBLE
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }

    }


}
