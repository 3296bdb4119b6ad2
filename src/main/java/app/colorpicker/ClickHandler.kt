package app.colorpicker

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import analytics.FeatureTracker
import app.context.AppContextHolder
import app.exposure.AdjustmentType
import app.exposure.ExposureAdapter
import app.exposure.ExposureViewHolder
import app.exposure.ItemState
import app.export.ui.UiUpdateTask
import app.filter.ui.ApplyFilterRunnable
import app.filter.ui.CategoryTabAdapter
import app.filter.ui.FilterItemController
import app.ui.DownloadTarget
import app.util.DigitPadder
import app.util.DialogClickListener
import app.util.ScreenUtils
import com.google.android.gms.internal.measurement.M1_2
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory
import com.cyvitix.views.RulerView
import download.FileDownloader
import downloadtask.DownloadTask

/**
 * Each kind expects specific owner and item types. A mismatched pair throws ClassCastException on
 * click. Kinds 0 to 5 have their own branches, and any other kind takes the exposure branch.
 */
class ClickHandler : View.OnClickListener {
    /**
     * Always uses kind 6, which falls through to the exposure branch.
     */
    constructor(adapter: ExposureAdapter, position: Int, holder: ExposureViewHolder) {
        this.kind = 6
        this.owner = adapter
        this.item = holder
        this.position = position
    }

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

                adapter.host(option)
                adapter.getRecyclerView().post(DispatchRunnable(view, adapter, position, 0))
            }

            1 -> {
                val adapter = owner as FillAdapter
                val canvas = item as ColorCanvas

                adapter.host(canvas)
                // Picker-type canvases skip the deferred update and the scroll-to-item.
                if (canvas.colorType != FillType.Picker) {
                    adapter.getRecyclerView().post(UiUpdateTask(adapter, position, 3))
                    ScreenUtils.onItemClicked(view, adapter.getRecyclerView())
                }
            }

            2 -> {
                val adapter = item as PatternAdapter
                // Unlike the other kinds, owner is the canvas and item is the adapter.
                val canvas = owner as PatternCanvas

                if (canvas.isPro) {
                    val listener = adapter.patternItemListener as CanvasEditFragment
                    // Pro patterns pass if the view model reports support or the stored
                    // "is_unlocked" flag is true. Otherwise the tap is logged as locked and
                    // nothing is selected.
                    val unlocked = listener.viewModel.isSupported() ||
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
                val clickListener = adapter.downloadListener
                if (source == MediaSource2.Gallery) {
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
                        ScreenUtils.onItemClicked(view, adapter.getRecyclerView())
                    }
                } else if (source == MediaSource2.None) {
                    clickListener(canvas)
                    adapter.selectPosition(position)
                    ScreenUtils.onItemClicked(view, adapter.getRecyclerView())
                } else {
                    if (canvas.downloadState == DownloadState.DOWNLOADED) {
                        clickListener(canvas)
                        adapter.selectPosition(position)
                        ScreenUtils.onItemClicked(view, adapter.getRecyclerView())
                    } else {
                        val context = adapter.getRecyclerView().context
                        val cm = context.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                        ) as ConnectivityManager
                        if (cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected) {
                            return
                        }
                        val title = adapter.getRecyclerView().context.resources.getString(
                            R.string.msg_sorry
                        )
                        val msg = adapter.getRecyclerView().context.resources
                            .getString(R.string.msg_no_internet_connection)
                        val builder = AlertDialog.Builder(
                            ContextThemeWrapper(
                                adapter.getRecyclerView().context,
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

                adapter.callback(sizeInfo)
                ScreenUtils.onItemClicked(view, adapter.recyclerView)
                adapter.recyclerView.post(DispatchRunnable(view, adapter, position, 1))
            }

            4 -> {
                val controller = owner as FilterItemController
                val filter = item as Filter

                controller.getDelegateHolder().fileExists(
                    filter.fileName,
                    "filters"
                )
                val applyFilter = controller.filterCallback
                val selectPosition = controller.positionCallback

                // Index 0 is applied directly, without consulting the per-item state.
                if (position == 0) {
                    selectPosition(position)
                    applyFilter(filter)
                } else if (controller.getStates()[position] == 0) {
                    val downloader = FileDownloader(8)
                    downloader.setListener(M1_2(25, controller, false, filter))
                    controller.recyclerView.post(ApplyFilterRunnable(controller, position, 1))

                    val url = DigitPadder.concat(
                        "https://cdn.example/contents/addmusic/filters/",
                        filter.fileName
                    )
                    val target = DownloadTarget(filter.fileName, url, position)
                    (downloader.task as DownloadTask?)?.launchTask(target)
                } else if (controller.getStates()[position] == 2) {
                    val listener = controller.listener
                    // Premium is checked before pro. Either request fires only when the listener
                    // is not busy and isLocked(filterIndex) is false. In every other case the
                    // filter is applied.
                    if (filter.isPremium && !listener.isBusy && !listener.isLocked(controller.filterIndex)) {
                        FeatureTracker.logFilterLocked(filter, controller.filterIndex)
                        listener.onPremiumRequested(controller.filterIndex)
                    } else if (filter.isPro && !listener.isBusy && !listener.isLocked(controller.filterIndex)) {
                        FeatureTracker.logFilterLocked(filter, controller.filterIndex)
                        listener.onProRequested(controller.filterIndex)
                    } else {
                        selectPosition(position)
                        applyFilter(filter)
                    }
                }
            }

            5 -> {
                val adapter = owner as CategoryTabAdapter
                val category = item as FilterCategory

                adapter.listener(category)
                adapter.recyclerView.post(UiUpdateTask(adapter, position, 4))
            }

            else -> {
                val adapter = owner as ExposureAdapter
                val holder =  item as ExposureViewHolder

                if (adapter.selectedIndex != position) {
                    val fragment = adapter.sliderListener!!
                    // The position doubles as the AdjustmentType ordinal, so it must be a valid
                    // index into values().
                    val newType = AdjustmentType.values()[position]

                    fragment.exposureType = newType
                    app.exposure.AdjustmentDefaults.selectedCurve = newType

                    // Slider range for each adjustment, by its position in the list
                    when (newType.ordinal) {
                        0 -> {
                            fragment.minValue = -0.6F
                            fragment.maxValue = 0.6F
                        }
                        1 -> {
                            fragment.minValue = 0.5F
                            fragment.maxValue = 1.5F
                        }
                        2 -> {
                            fragment.minValue = 0.4F
                            fragment.maxValue = 1.6F
                        }
                        3 -> {
                            fragment.minValue = 0.0F
                            fragment.maxValue = 2.0F
                        }
                        4 -> {
                            fragment.minValue = -1.0F
                            fragment.maxValue = 1.0F
                        }
                        5 -> {
                            fragment.minValue = 0.0F
                            fragment.maxValue = 1.7F
                        }
                        6 -> {
                            fragment.minValue = -0.25F
                            fragment.maxValue = 0.25F
                        }
                        7 -> {
                            fragment.minValue = -0.14F
                            fragment.maxValue = 0.14F
                        }
                        8 -> {
                            fragment.minValue = -0.4F
                            fragment.maxValue = 0.4F
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Sharpness alone gets offset 0 with span 100. Every other type gets offset
                    // -100 with span 200, so -100 + 200 ends at 100.
                    if (fragment.exposureType == AdjustmentType.Sharpness) {
                        fragment.offset = 0
                        fragment.rangeSpan = 100.0F
                    } else {
                        fragment.offset = -100
                        fragment.rangeSpan = 200.0F
                    }
                    fragment.applyValue()

                    // The new item is SELECTED, or SELECTED_APPLIED when its current value differs
                    // from its identity value.
                    adapter.itemStates[position] = ItemState.SELECTED
                    val currentVal = app.exposure.AdjustmentDefaults.currentValues[position]
                    val defaultVal = app.exposure.AdjustmentDefaults.identityValues[position]
                    if (currentVal != defaultVal) {
                        adapter.itemStates[position] = ItemState.SELECTED_APPLIED
                    }

                    // Read before selectedIndex is overwritten below. -1 means nothing was
                    // selected yet.
                    val prev = adapter.selectedIndex
                    if (prev != -1) {
                        // The old item drops to INITIAL, or to APPLIED when its value still
                        // differs from identity.
                        adapter.itemStates[prev] = ItemState.INITIAL
                        if (app.exposure.AdjustmentDefaults.currentValues[prev] !=
                            app.exposure.AdjustmentDefaults.identityValues[prev]
                        ) {
                            adapter.itemStates[prev] = ItemState.APPLIED
                        }
                        adapter.notifyItemChanged(prev)
                    }
                    adapter.notifyItemChanged(position)
                    adapter.selectedIndex = position
                }

                adapter.itemClickListener?.let { scroll ->
                    val container = holder.container
                    val loc1 = IntArray(2)
                    container.getLocationOnScreen(loc1)

                    val containerWidth = container.getWidth()
                    val x = loc1[0]

                    val container2 = AddMusicApplication.waveThread
                    val metrics = AppContextHolder.getContext().resources?.displayMetrics
                    val screenWidth = metrics?.widthPixels
                    val center = screenWidth?.div(2)
                    val centerWithOffset = center?.minus(containerWidth / 2)
                    // Example: screen 1080 px, container 200 px wide at x = 700. Then 540 - 100 -
                    // 700 = -260, and the list scrolls by 260 to centre the item.
                    val offset = centerWithOffset?.minus(x)

                    // Throws if display metrics were unavailable.
                    val scrollAmount = -offset!!

                    val res = scroll.getBinding()
                    val rv = res.c as RecyclerView
                    rv.postOnAnimation(UiUpdateTask(scroll, scrollAmount, 5))
                    val res2 = scroll.getBinding()
                    val label = res2.f as TextView
                    val slider = scroll.getBinding().e as RulerView
                    // The fractional part is truncated, so 12.7 shows as "12".
                    val newVal = slider.getCurrentValue().toInt()
                    label.setText(newVal.toString())
                }
            }
        }
    }
}
