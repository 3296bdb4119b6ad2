/*
 * Shows the chosen images as a row of square previews. Each preview is sized to the RecyclerView's
 * height, loads its path with ScreenInfo.load, and wires its remove button to a ClickDispatcher
 * for that holder. Both lateinit fields must be assigned before they are read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package app.gallery.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import fragments.FragmentRef
import tracing.DebugTraceUtils
import app.listeners.ClickDispatcher
import imaging.ScreenInfo
import java.lang.ref.WeakReference

/**
 * [ImagePreviewAdapter] Adapter to display the photos in the preview images
 */
class ImagePreviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var clickHandler: FragmentRef

    /**
     * This must be set before the adapter is attached, because getItemCount reads it as soon as
     * the list asks for its size.
     */
    lateinit var items: ArrayList<ImageItem>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview, parent, false)
        // Width and height both take the parent's height at creation time, so each cell is a
        // square as tall as the row.
        view.getLayoutParams().width = parent.getHeight()
        view.getLayoutParams().height = parent.getHeight()
        val holder: ImagePreviewViewHolder = ImagePreviewViewHolder(view)
        // The holder reaches its adapter only weakly, so a holder kept alive does not keep the
        // adapter alive with it.
        holder.adapterRef = WeakReference(this)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ImagePreviewViewHolder) {
            return
        }
        val item: ImageItem = items.get(position)
        val view: View = holder.itemView
        val absolutePath: String = item.path

        DebugTraceUtils.trace();
        // The image is loaded on every bind, so a recycled cell always shows the path of its
        // current position.
        ScreenInfo.load(absolutePath, view.findViewById<ImageView>(R.id.image_preview))
        val removeIcon: ImageButton = view.findViewById(R.id.remove_image_icon)
        // A new dispatcher is created on each bind and tied to this holder, so a tap acts on the
        // holder's current position.
        removeIcon.setOnClickListener(
            ClickDispatcher(holder, 7)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
