/*
 * Routes clicks from six list screens to one listener class that switches on the integer kind
 * given at construction. Each branch casts owner and item to the types its kind expects and
 * reports the choice to an adapter or controller. Most branches then update the selection, often
 * by posting DispatchRunnable or UiUpdateTask onto the RecyclerView so the highlight change runs
 * on a later main-thread message. Instances share no state; every click works only from the four
 * constructor values.
 */
package app.colorpicker

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import analytics.FeatureTracker
import app.export.ui.UiUpdateTask
import app.filter.ui.ApplyFilterRunnable
import app.filter.ui.CategoryTabAdapter
import app.filter.ui.FilterItemController
import app.ui.DownloadTarget
import app.common.DialogClickListener
import app.common.ScreenUtils
import ads.proxy.TypedHolder
import app.download.DownloadQueue
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory

/**
 * Each kind expects specific owner and item types. A mismatched pair throws ClassCastException on
 * click. Kinds 0 to 5 have their own branches; the exposure list's kind 6 is ItemClickListener.
 */
class ClickHandler : View.OnClickListener {
    /**
     * position is stored as given and used unchanged at click time, so it has to match the row
     * this listener is attached to.
     */
    constructor(owner: Any?, item: Any?, position: Int, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.item = item
        this.position = position
    }

    private val owner: Any?
    private val item: Any?
    private val position: Int
    private val kind: Int

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = owner as PickerAdapter
                val option = item as BlurOption

                // host receives the option at once. The highlight swap is posted as
                // DispatchRunnable kind 0, with the view as target and the adapter as argument;
                // that runnable moves selectedPosition to this row.
                adapter.host(option)
                adapter.recyclerView.post(DispatchRunnable(view, adapter, position, 0))
            }

            1 -> {
                val adapter = owner as FillAdapter
                val canvas = item as ColorCanvas

                adapter.host(canvas)
                // A Picker-type canvas is only reported to host, with no selection refresh and no
                // scroll.
                if (canvas.colorType != FillType.Picker) {
                    adapter.recyclerView.post(UiUpdateTask(adapter, position, 3))
                    ScreenUtils.onItemClicked(view, adapter.recyclerView)
                }
            }

            2 -> {
                // Unlike the other kinds, kind 2 takes the canvas as owner and the adapter as
                // item; passing them the other way round throws on click.
                val adapter = item as PatternAdapter
                val canvas = owner as PatternCanvas

                // A pro pattern passes only when billing reports support or the stored unlock flag
                // is true. Otherwise the event is logged as locked, the unlock flow is shown, and
                // the click ends before any selection change. patternItemListener must be a
                // CanvasEditFragment or the cast throws.
                if (canvas.isPro) {
                    val listener = adapter.patternItemListener as CanvasEditFragment
                    val unlocked = listener.billingViewModel.isSupported() ||
                        listener.requireActivity()
                            .getSharedPreferences("canvas_patterns_unlock", Context.MODE_PRIVATE)
                            .getBoolean("is_unlocked", false)
                    if (!unlocked) {
                        FeatureTracker.logEditorEvent(
                            "canvas",
                            "pattern",
                            FeatureTracker.canvasSelectionValue(canvas),
                            "locked"
                        )
                        listener.showUnlockOrPurchase()
                        return
                    }
                }

                val source = canvas.patternType
                // This throws if downloadListener is null, even on paths that never call it, such
                // as opening the picker.
                val clickListener = adapter.downloadListener!!
                if (source == MediaSource2.Gallery) {
                    // Gallery cells cycle through three cases. With no bitmap, the picker opens.
                    // Tapping the already selected cell with a bitmap clears the bitmap, moves the
                    // selection to row 0, refreshes this row with a null thumbnail payload and
                    // reports row 0's item. Any other tap reports and selects this cell.
                    if (canvas.bitmap == null) {
                        adapter.openPicker()
                    } else if (adapter.selectedPosition == position) {
                        canvas.bitmap = null
                        adapter.selectPosition(0)
                        adapter.notifyItemChanged(position, NamedValue("thumbnail", null))
                        clickListener(adapter.differ.currentList[0])
                    } else {
                        clickListener(canvas)
                        adapter.selectPosition(position)
                        ScreenUtils.onItemClicked(view, adapter.recyclerView)
                    }
                } else if (source == MediaSource2.None) {
                    clickListener(canvas)
                    adapter.selectPosition(position)
                    ScreenUtils.onItemClicked(view, adapter.recyclerView)
                } else {
                    // Remote patterns are reported and selected only once their state is
                    // DOWNLOADED.
                    if (canvas.downloadState == DownloadState.DOWNLOADED) {
                        clickListener(canvas)
                        adapter.selectPosition(position)
                        ScreenUtils.onItemClicked(view, adapter.recyclerView)
                    } else {
                        // If the pattern is not downloaded and no active network is connected, a
                        // themed dialog is shown with the sorry title and the no-connection
                        // message.
                        val context = adapter.recyclerView.context
                        val cm = context.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                        ) as ConnectivityManager
                        if (cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected) {
                            return
                        }
                        val title = adapter.recyclerView.context.resources.getString(
                            R.string.msg_sorry
                        )
                        val msg = adapter.recyclerView.context.resources
                            .getString(R.string.msg_no_internet_connection)
                        val builder = AlertDialog.Builder(
                            ContextThemeWrapper(
                                adapter.recyclerView.context,
                                R.style.AlertDialogCustom
                            )
                        )
                        builder.setTitle(title)
                        builder.setMessage(msg)
                        builder.setPositiveButton("Ok", DialogClickListener(7))
                        builder.create().show()
                    }
                }
            }

            3 -> {
                val adapter = owner as ThumbnailAdapter
                val sizeInfo = item as CanvasSizeInfo

                // The size is reported and the list scrolled first. The posted DispatchRunnable
                // kind 1 then swaps the highlight and updates selectedPosition.
                adapter.callback(sizeInfo)
                ScreenUtils.onItemClicked(view, adapter.recyclerView)
                adapter.recyclerView.post(DispatchRunnable(view, adapter, position, 1))
            }

            4 -> {
                val controller = owner as FilterItemController
                val filter = item as Filter

                controller.getDelegateHolder().hasFile(
                    filter.filename,
                    "filters"
                )
                // Both are invoked as functions: filterCallback with the Filter and
                // positionCallback with the row index.
                val applyFilter = controller.filterCallback
                val selectPosition = controller.positionCallback

                // Index 0 of the first category (the original) is applied directly, without consulting the
                // per-item state; each other category's row starts with a filter to download like the rest.
                if (position == 0 && controller.filterIndex == 0) {
                    selectPosition(position)
                    applyFilter(filter)
                } else if (controller.getStates()[position] == 0) {
                    val downloader = TypedHolder(8)
                    downloader.setListener(TypedHolder(25, controller, false, filter))
                    controller.recyclerView.post(ApplyFilterRunnable(controller, position, 1))

                    val url = "https://cdn.example/contents/addmusic/filters/" + filter.filename
                    // The target carries the filename, a URL built from it, and this row. If the
                    // holder's queue is null, nothing is enqueued.
                    val target = DownloadTarget(filter.filename, url, position)
                    (downloader.queue as DownloadQueue?)?.enqueue(target)
                } else if (controller.getStates()[position] == 2) {
                    val listener = controller.listener
                    // Premium is checked before pro, so a filter that is both takes the
                    // onCategoryClicked path. Either lock is skipped when the listener is unlocked
                    // or when onCategoryLongClick returns true for this category index. Example: a
                    // locked premium filter with onCategoryLongClick false is logged,
                    // onCategoryClicked(filterIndex) runs, and the filter is not applied.
                    if (filter.isPremium && !listener.isUnlocked() && !listener.onCategoryLongClick(controller.filterIndex)) {
                        FeatureTracker.logFilterLocked(filter, controller.filterIndex)
                        listener.onCategoryClicked(controller.filterIndex)
                    } else if (filter.isPro && !listener.isUnlocked() && !listener.onCategoryLongClick(controller.filterIndex)) {
                        FeatureTracker.logFilterLocked(filter, controller.filterIndex)
                        listener.onPageChanged(controller.filterIndex)
                    } else {
                        selectPosition(position)
                        applyFilter(filter)
                    }
                }
            }

            5 -> {
                val adapter = owner as CategoryTabAdapter
                val category = item as FilterCategory

                // The category goes to the adapter's listener at once, and UiUpdateTask kind 4 is
                // posted to run after this click returns.
                adapter.listener(category)
                adapter.recyclerView.post(UiUpdateTask(adapter, position, 4))
            }

        }
    }
}
