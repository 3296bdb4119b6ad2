/*
 * Looks up an item view's badge, container, label and thumbnail once, when the holder is created,
 * so binding can reach them without searching the view again.
 */
package app.exposure

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/** The views of an adjustment's item (item_adjust). */
class ExposureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val badge: ImageView = itemView.findViewById(2131362489)
    val container: ConstraintLayout = itemView.findViewById(2131362925)
    val label: TextView = itemView.findViewById(2131362516)
    val thumbnail: ImageView = itemView.findViewById(2131362510)
}
