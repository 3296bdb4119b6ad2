/*
 * Fills a grid of square image cells. onCreateViewHolder sizes each cell from the screen width and
 * gives its holder two coroutine scopes and a weak link back to the adapter. onBindViewHolder sets
 * corners and the selection highlight, and shows a placeholder in the first cell when asked. For
 * every other cell it tags the view with the item path and launches DecodeBoundsCoroutine, which
 * launches ApplyThumbnailCoroutine to load the thumbnail only while that tag still matches.
 */
package app.gallery.ui

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DelegateHolder
import app.listeners.DispatchingClickListener
import com.lantanor.kgspicker.ImagePicker.util.ImageCache
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.jvm.internal.Ref
import S1.b_2
import T9.F_2
import T9.O_2
import Y9.o_2
import device.FileUtils2
import java.lang.ref.WeakReference

class ImageGridAdapter(
    recyclerView: RecyclerView,
    activity: FragmentActivity,
    items: ArrayList<ImageItem>,
    spanCount: Int,
    showPlaceholder: Boolean,
    cornerRadius: Float
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: ArrayList<ImageItem>
    val activity: FragmentActivity
    val spanCount: Int
    /**
     * This is read at bind time through the holder's weak adapter link. When it is null, nothing
     * is highlighted and the click listener gets a null presenter.
     */
    var presenter: DelegateHolder? = null
    val showPlaceholder: Boolean
    val cornerRadius: Float

    init {
        this.activity = activity
        this.items = items
        this.spanCount = spanCount
        this.showPlaceholder = showPlaceholder
        this.cornerRadius = cornerRadius
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_grid, parent, false)
        // In right-to-left layouts one extra column is counted, so each cell comes out narrower
        // than the span count alone would give.
        val isRTL: Boolean = FileUtils2.isRtl()
        var columns: Int = this.spanCount
        if (isRTL) {
            columns = this.spanCount + 1
        }
        val metrics: DisplayMetrics = DisplayMetrics()
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics)
        // For example, a 1080 px wide screen with spanCount 3 gives 360 px cells, or 270 px under
        // RTL, where 4 columns are counted.
        val size: Int = metrics.widthPixels / columns
        view.getWidth()
        parent.toString()
        view.getLayoutParams().width = size
        view.getLayoutParams().height = size
        view.getWidth()
        view.getLayoutParams().height
        val holder: GridViewHolder = GridViewHolder(view)
        // mainScope runs DecodeBoundsCoroutine, and backgroundScope runs the
        // ApplyThumbnailCoroutine it launches. Both scopes belong to the holder, so they are
        // reused on every bind of that cell.
        holder.mainScope = F_2.c(
            b_2.D(
                F_2.e(),
                O_2.a
            )
        )

        holder.backgroundScope = F_2.c(
            b_2.D(
                F_2.e(),
                o_2.a
            )
        )

        // The holder reaches the adapter only weakly. If the adapter has been collected, the
        // lookup in onBindViewHolder yields null and the presenter is treated as absent.
        holder.adapterRef = WeakReference(this)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is GridViewHolder) {
            return
        }
        val item: ImageItem = items.get(position)
        val view: View = holder.itemView
        val adapterRef = holder.adapterRef
        // A null adapter leaves holderPresenter null, so selected is null too and the highlight
        // below is hidden.
        val adapter = adapterRef?.get() as ImageGridAdapter?
        val holderPresenter: DelegateHolder? = if (adapter != null) adapter.presenter else null

        // the delegate never marks an item as selected
        val selected = holderPresenter?.let {
            holder.getAdapterPosition()
            // This cast throws if a presenter is set whose delegate is not a GridItemDelegate.
            it.delegate as GridItemDelegate
            false
        }

        val imageView: RoundedImageView = view.findViewById(R.id.image_thumbnail)
        imageView.setCornerRadius(cornerRadius)
        val imageSelectedView: RoundedImageView = view.findViewById(R.id.selected_highlight_view)
        imageSelectedView.setCornerRadius(cornerRadius)
        if (imageSelectedView.getCornerRadius() < cornerRadius) {
            imageSelectedView.setCornerRadius(cornerRadius)
        }
        // Both null and false hide the layout with INVISIBLE, so it keeps its space and the cell
        // size does not change.
        if (selected == true) {
            view.findViewById<RelativeLayout>(R.id.selected_highlight_layout)
                .setVisibility(View.VISIBLE)
        } else {
            view.findViewById<RelativeLayout>(R.id.selected_highlight_layout)
                .setVisibility(View.INVISIBLE)
        }
        // Position 0 still reads items[0] above, so the placeholder takes the place of the first
        // list entry rather than adding a cell. In this branch no tag is set and no decode starts.
        if (position == 0 && showPlaceholder) {
            view.findViewById<RoundedImageView>(R.id.image_thumbnail)
                .setImageDrawable(
                    AppCompatResources.getDrawable(
                        view.getContext(),
                        R.drawable.take_photo_placeholder
                    )
                )
        } else {
            // The cell is marked with its item and its earlier thumbnail cleared, so neither the
            // earlier item's image nor a decode still pending for it stays in the cell.
            view.tag = item.path
            view.findViewById<RoundedImageView>(R.id.image_thumbnail).setImageDrawable(null)
            // The two checks together mean "cached value is not true". A missing entry or false
            // launches a decode, while a path marked undecodable stays with the cleared thumbnail.
            if (ImageCache.cache.get(item.path) == null ||
                ImageCache.cache.get(item.path) != true
            ) {
                // A new flag is made for each bind and shared only by the two coroutines started
                // for this item.
                val decodeSucceeded = Ref.BooleanRef()
                F_2.z(
                    holder.mainScope,
                    null,
                    null,
                    DecodeBoundsCoroutine(
                        decodeSucceeded, item, holder, view,
                        null
                    ), 3
                )
            }
        }
        // The listener is attached on every bind, the placeholder cell included, and carries
        // whatever presenter was found above.
        view.findViewById<RoundedImageView>(R.id.image_thumbnail)
            .setOnClickListener(
                DispatchingClickListener(
                    3,
                    holder,
                    holderPresenter
                )
            )
    }

    /**
     * The count is the list size, so with a placeholder, position 0 still stands for a real list
     * entry.
     */
    override fun getItemCount(): Int {
        return items.size
    }
}
