/*
 * RecyclerView adapter for square pattern thumbnails, kept in an AsyncListDiffer, that starts a
 * download for each not-yet-downloaded pattern when it is bound. Full binds load bitmaps or
 * enqueue downloads. Later changes to progress, state, thumbnail and selection arrive as
 * NamedValue payloads through notifyItemChanged, and the Runnables in this package post the
 * selection, state and progress ones to the main thread. selectedPosition is shared state:
 * SelectPositionRunnable writes it, and both bind paths read it to expand or collapse the item.
 * onAttachedToRecyclerView must run before holders are created or a position is selected, because
 * both use recyclerView.
 */
package app.colorpicker

import ads.proxy.TypedHolder
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.adapters.DelegateHolder
import app.download.DownloadQueue
import app.ui.DownloadTarget
import app.ui.videoplayer.VideoPlayerViewModel
import com.cyvitix.addmusictovideos.R
import display.dpToPx
import java.lang.ref.WeakReference

class PatternAdapter(
    private val mainViewModel: VideoPlayerViewModel,
    @JvmField val patternItemListener: PatternItemListener,
    val downloadListener: PickerOpener?,
    val openPicker:OpenPicker

    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var recyclerView: RecyclerView
    var contextRef: DelegateHolder?=null

    /**
     * -1 means no item is selected; in this code it only changes through SelectPositionRunnable
     * mode 0.
     */
    var selectedPosition = -1
    val handler = Handler(Looper.getMainLooper())
    /**
     * Diffs new lists on a background thread with PatternDiffCallback and reports the changes to
     * this adapter; currentList is the data that every bind reads.
     */
    val differ = AsyncListDiffer(this, PatternDiffCallback())

    fun selectPosition(position: Int){
        // Posting defers the notifications until the RecyclerView is free, because it rejects
        // notify calls made while it is laying out or scrolling.
        recyclerView.post(
            SelectPositionRunnable(
            this,
            position,
            0
        )
        )
    }

    /**
     * setup recyclerView and get [Context]
     * @param recyclerView
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        this.contextRef = DelegateHolder(WeakReference(recyclerView.context),5)
    }

    /**
     * Gets the size of the current list
     * @return The number of items in the current list.
     */
    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaItemHolder {
        val mediaItemHolder = LayoutInflater.from(parent.context).inflate(R.layout.item_pattern, parent, false)

        // Items are square, with each side equal to the RecyclerView's height minus 52dp in
        // pixels; this reads recyclerView, so the adapter must already be attached.
        val itemSize = recyclerView.height - dpToPx(52)

        (mediaItemHolder.layoutParams as RecyclerView.LayoutParams).let {
            it.height = itemSize
            it.width = itemSize
            mediaItemHolder.layoutParams = it
        }


        return MediaItemHolder(this,mediaItemHolder, CornerBackgroundFactory(dpToPx(6).toFloat(), 0))
    }

    /**
     * Displays the data at the specified position. This method should
     * update the contents of the [.itemView] to reflect the item at
     * the given position.
     *
     * Keep in mind that RecyclerView may choose not to call this method
     * if the View's data did not change since the last binding.
     *
     * @param holder   The ViewHolder which should be updated to represent
     * the contents of the item at the given
     * position in the data set.
     * @param position The position of the item within the adapter's data set
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val u = holder as MediaItemHolder
        val item = differ.currentList[position]
        // Positions 0 and 1 skip the download logic; they are only bound and then expanded or
        // collapsed.
        if (position != 0 && position != 1) {
            val state = item.downloadState
            val assetName = item.assetName

            // A downloaded pattern without a cached bitmap hides the progress bar and loads the
            // bitmap through mainViewModel.loadBitmap with "patterns"; later binds reuse
            // item.bitmap.
            if (state == DownloadState.DOWNLOADED && item.bitmap == null){
                with(u.progressBar) {
                    visibility = View.GONE
                    progress = 0
                }

                item.bitmap = mainViewModel.loadBitmap(assetName, "patterns")


            } else if (state == DownloadState.NOT_DOWNLOADED){
                val downloader = TypedHolder(8)
                downloader.setListener(TypedHolder(23,this,false,item))
                // The DOWNLOADING state payload is posted rather than sent now, because notifying
                // from inside a bind would happen while the RecyclerView is laying out.
                handler.post(SelectPositionRunnable(
                    this,
                    position,
                    1
                ))
                // Set before enqueueing, so that rebinding this item, e.g. after scrolling it back
                // into view, does not start a second download.
                item.downloadState = DownloadState.DOWNLOADING
                val target = DownloadTarget(assetName, "https://assets.example/contents/patterns/" + assetName, position)
                (downloader.queue as DownloadQueue?)?.enqueue(target)

            }
        }
        u.bind(item)
        if (selectedPosition == position) {
            u.expand()
        } else {
            u.collapse()
        }

        u.itemView.setOnClickListener(ClickHandler(item,this, position, 2))

    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        val u = holder as MediaItemHolder
        if (payloads.isNotEmpty()) {
            payloads.forEach { payload ->
                val item = differ.currentList[position]

                u.bind(item, )
                // Every payload is treated as a NamedValue: its name selects the change and its
                // value carries the data.
                val d1 = payload as NamedValue
                when (d1.name) {
                    "thumbnail" -> { // also keeps the bitmap on the item
                        val bitmap = d1.value as Bitmap?
                        u.photo.setImageBitmap(bitmap)
                        // Storing the bitmap on the list item lets a later full bind reuse it
                        // instead of loading it again.
                        u.adapter.differ.currentList[u.bindingAdapterPosition].bitmap = bitmap
                    }

                    "progress" -> {
                        val progress = d1.value as Int
                        with(u.progressBar) {
                            val state = DownloadState.DOWNLOADING
                            setProgress(progress)
                        }
                    }

                    "state" -> {
                        val state = d1.value as DownloadState
                        when (state) {
                            DownloadState.DOWNLOADING -> {

                                with(u.progressBar) {
                                    isVisible = true
                                    // 5% is shown at once, so a started download is visible before
                                    // the first progress report.
                                    setProgress(5)
                                }
                            }

                            DownloadState.DOWNLOADED -> {
                                u.progressBar.setProgress(100)
                                // Finished: the bar is hidden and reset to 0, so a later download
                                // starts from an empty bar.
                                with(u.progressBar) {
                                    val state1 = DownloadState.DOWNLOADING
                                    isVisible = false
                                    setProgress(0)
                                }
                            }

                            DownloadState.NOT_DOWNLOADED -> {
                                with(u.progressBar) {
                                    val state1 = DownloadState.DOWNLOADING
                                    isVisible = false
                                    setProgress(0)
                                }
                            }

                            else -> {}
                        }
                    }

                    "is_selected" -> {
                        // Any value other than false, such as true, expands the item.
                        if (d1.value == false)
                            u.collapse()
                        else
                            u.expand()
                    }
                }
            }
        } else {
            // With no payloads, the base implementation runs the full onBindViewHolder above.
            super.onBindViewHolder(holder, position, payloads)
        }
    }


}
