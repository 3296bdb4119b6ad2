/*
 * Grid adapter for one folder page. It inflates square cells sized from the screen width and shows
 * a bundled image at position 0 when showDefaultItem is set. It loads the other thumbnails with
 * their duration label and shades the cells that the host VideoPickerFragment reports as selected.
 * Selection state is reached through pageHolder, whose folder is the owning FolderState, and
 * partial rebinds with payloads only hide the shade.
 */
package app.picker

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cache.BitmapCache
import app.listeners.DispatchingClickListener
import app.screen.ScreenInfo
import com.lantanor.kgspicker.ImagePicker.util.ImagePickerUtil
import com.lantanor.kgspicker.videoPicker.ui.VideoPickerFragment
import com.makeramen.roundedimageview.RoundedImageView
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class ImageGridAdapter(
    view: RecyclerView,
private  val activity: FragmentActivity ,
                       var  items           : ArrayList<VideoItem>,
        private val columns: Int,
        private val showDefaultItem: Boolean,
        private val cornerRadius:Float
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by FolderState after construction; while it is null, no cell is shown as selected and
     * DispatchingClickListener receives null.
     */
    var pageHolder: BitmapCache? = null

    override fun getItemCount() = items.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // A bind with any payload only hides the selection shade and skips the full bind; the loop
        // repeats the same work once for every payload.
        if (payloads.isNotEmpty())
            payloads.forEach { _ ->
                (holder as VideoItemViewHolder).itemView.findViewById<RelativeLayout>(app.kgs.picker.R.id.maskedView).visibility = View.INVISIBLE
            }
        else super.onBindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(app.kgs.picker.R.layout.videopickerrow, parent, false)

        // Uses the system screen-size class: on an extra-large layout the number of cells per row
        // grows by one, for example from 3 to 4.
        val orientationNot = (Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
        val orientationNot2 = Resources.getSystem().configuration.screenLayout;

        var spanCount = columns;
        if (orientationNot) {
            spanCount++
        }
        val display = (this.activity as Activity?)!!.windowManager
            .defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Cells are square, each a fixed share of the display width: a display 1080 px wide with 3
        // columns gives cells of 360 by 360 px.
        var width = outMetrics.widthPixels / spanCount
        view.width
        parent.toString()
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = width;
        view.width
        view.getLayoutParams().height
        val viewHolder = VideoItemViewHolder(view)
        CoroutineScope(Job() + Dispatchers.IO)
        CoroutineScope(Job() + Dispatchers.Main)

        // Held weakly so the holder can reach this adapter's pageHolder during binding without
        // keeping the adapter alive.
        viewHolder.adapterRef = WeakReference(this)
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VideoItemViewHolder -> {

                holder.run {
                    val contact         = items[position]
                    val itemView        = holder.itemView
                    val adapter         = adapterRef?.get()
                    // Null when pageHolder is unset. Otherwise it asks the host fragment whether
                    // the holder's adapter position on this page is selected, and gives false when
                    // the folder has no host. The casts throw if the folder is not a FolderState
                    // or the host fragment is not a VideoPickerFragment.
                    val isSelected: Boolean? = adapter?.pageHolder?.let { pageHolder ->
                        val slotPosition:Int = holder.adapterPosition
                        val folder = pageHolder.folder as FolderState
                        folder.host?.let { host ->
                            (host.fragment as VideoPickerFragment).isItemSelected(folder.pageIndex ?: -1, slotPosition)
                        } ?: false }
                    var gridImage  = itemView.findViewById<RoundedImageView>(app.kgs.picker.R.id.gridImage)
                    gridImage.cornerRadius= cornerRadius;

                    var itemImage = itemView.findViewById<RoundedImageView>(app.kgs.picker.R.id.item_rounded_image_view)
                    itemImage.cornerRadius=cornerRadius

                    if (itemImage.cornerRadius<cornerRadius) {
                        itemImage.cornerRadius = cornerRadius
                    }

                    // Only true shades the cell; false and null both hide the shade, which also
                    // clears a shade left on a recycled holder.
                    if (isSelected==true) {
                        itemView.findViewById<RelativeLayout>(app.kgs.picker.R.id.maskedView).visibility = View.VISIBLE
                    }else {
                        itemView.findViewById<RelativeLayout>(app.kgs.picker.R.id.maskedView).visibility = View.INVISIBLE
                    }

                    // Position 0 holds the default item that FolderState inserts, so it shows the
                    // bundled drawable instead of loading its path.
                    if (position==0 && showDefaultItem==true) {
                        itemView.findViewById<RoundedImageView>(app.kgs.picker.R.id.gridImage).setImageDrawable(
                            AppCompatResources.getDrawable(holder.itemView.context,
                                app.kgs.picker.R.drawable.default_vvvv1))

                    }  else {
                        val imageCache = ImagePickerUtil.cache
                        val path  = contact.path
                        val isCachedAsync: Boolean? =  imageCache[path]
                        // Both tests reduce to the entry not being true. A missing or false entry
                        // loads the image, while a true entry leaves the image and duration label
                        // as they were from any earlier bind.
                        if (imageCache[path]==null || isCachedAsync !=true) {
                            try {

                                ScreenInfo.loadImage(path,itemView.findViewById<RoundedImageView>(app.kgs.picker.R.id.gridImage), )

                                itemView.findViewById<TextView>(app.kgs.picker.R.id.column_textView).visibility = View.VISIBLE
                                itemView.findViewById<TextView>(app.kgs.picker.R.id.column_textView).text = contact.duration

                            }
                            catch (e2: Exception) {
                                // A failure while loading or labelling hides the duration label
                                // and is only logged.
                                itemView.findViewById<TextView>(app.kgs.picker.R.id.column_textView).visibility = View.GONE
                                e2.printStackTrace()
                            }
                        }
                    }
                    // Set on every bind, which replaces the listener left from the holder's
                    // previous item.
                    itemView.findViewById<RoundedImageView>(app.kgs.picker.R.id.gridImage).setOnClickListener(DispatchingClickListener(
                        7, holder, adapter?.pageHolder))

                }
            }
        }
    }

}
