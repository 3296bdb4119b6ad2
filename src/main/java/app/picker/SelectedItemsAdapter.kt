/*
 * Adapter for the strip of selected videos. Each row loads the item's thumbnail into a square view
 * sized to the strip's height and wires its cancel button to a ClickDispatcher. Holders keep a
 * weak reference back to this adapter.
 */
package app.picker

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.debug.DebugTraceUtils
import app.exposure.AppComponent
import app.listeners.ClickDispatcher
import app.screen.ScreenInfo
import com.lantanor.kgspicker.ImagePicker.util.ImagePickerUtil
import java.lang.ref.WeakReference

class SelectedItemsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        /**
         * Must be assigned before the adapter is attached; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var items: ArrayList<VideoItem>
        override fun getItemCount() = items.size

        var listener      : AppComponent?      = null

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val listItemPosition = position
            Unit.run {
                // Holders of any other type are left unbound.
                if (holder is VideoViewHolder) {
                    holder.run {
                        val contact  =   items   [listItemPosition]
                        val itemView =  holder   .itemView
                        val link     =  contact .path
                        DebugTraceUtils.trace()
                        val bitmapCache     = ImagePickerUtil.cache
                        ScreenInfo.loadImage(link, itemView.findViewById<ImageView>(app.kgs.picker.R.id.civ))
                        // The dispatcher gets code 14 and this holder; the item's position is not
                        // passed here.
                        itemView  .findViewById<ImageButton>(app.kgs.picker.R.id.ibCancel)
                                .setOnClickListener(ClickDispatcher(
                               this, 14))
                    }
                }
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val context = parent.context
            var from = LayoutInflater.from(context);
            var view = from.inflate(app.kgs.picker.R.layout.horizontal_selected_item, parent, false)
            // Width and height both take the parent's current height, so a strip 120 px tall gives
            // items of 120 by 120 px.
            view.getLayoutParams().width = parent.height;
            view.getLayoutParams().height = parent.height
            val viewHolder = VideoViewHolder(view)
            viewHolder.adapterRef = WeakReference(this)
            return viewHolder
        }
}
