package app.filter.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvitix.addmusictovideos.R

/** A filter category's tab (CategoryTabAdapter): its title. */
class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val label: TextView = view.findViewById(R.id.category_label)
}
