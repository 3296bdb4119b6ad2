/*
 * One class acts as several callbacks at once, and the constructor-chosen kind picks which branch
 * of each callback runs and what the two untyped slots hold. Download results (kind 8, kind 25,
 * and a pattern branch for other kinds) are forwarded, written to the filters folder, or decoded
 * to bitmaps and handed to the adapter's handler. Ad-dismissal callbacks turn a completed ad into
 * an unlock flag or a call on the owning screen. The permission callbacks clear a prompt and then
 * show an interstitial or the save screen. A lazily created shared kind 0 instance is kept in the
 * companion.
 */
package ads.proxy

import analytics.SyncLambdaOn
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import app.colorpicker.DownloadState
import app.colorpicker.EditorPresets
import app.colorpicker.CanvasEditFragment
import app.download.DownloadQueue
import app.filter.ui.ApplyFilterRunnable
import app.filter.ui.FilterItemController
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter
import java.io.File
import app.colorpicker.PatternAdapter
import app.colorpicker.PatternCanvas
import app.colorpicker.ProgressRunnable
import app.filter.ui.FilterListAdapter
import app.filter.ui.FilterSelectionFragment
import app.permission.PermissionCallback
import app.tasks4.ScreenLaunchRunnable
import app.ui.AdLoadCallback
import app.ui.DownloadProgress
import app.ui.ResultCallback
import app.ui.UnlockFeature
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import com.cyvitix.audiopicker.manager.AdsDismissedCallBackForAudioPicker
import promo.InterstitialHelper
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * Multi-purpose holder; [kind] selects which of the implemented callbacks is active
 * and how [first] and [second] are interpreted.
 */
class TypedHolder : AdsDismissedCallBackForAudioPicker, ResultCallback, PermissionCallback, ViewBinding {
    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    /**
     * Note the swapped order: the second argument goes to second and the third to first, the
     * opposite of the four-argument constructor.
     */
    constructor(i1: Int, o: Any?, o1: Any?) {
        kind = i1
        second = o
        first = o1
    }

    /**
     * The boolean is accepted but not stored; here o goes to first and o1 to second.
     */
    constructor(i1: Int, o: Any?, z1: Boolean, o1: Any?) {
        kind = i1
        first = o
        second = o1
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 12 sets up an id cache, and kind 13 leaves both fields null. Every other kind gets
        // a fresh lock object in `first`.
        when (kind) {
            8 -> MutableLiveData<Any>()
            12 -> {
                first = ConcurrentHashMap<String, Int>()
                second = AtomicInteger(0)
            }
            13 -> {}
            else -> {
                first = Any()
            }
        }
    }

    /**
     * Kind 19 starts with an empty list and keeps the application context, not the context passed
     * in.
     */
    constructor(context: Context) {
        kind = 19
        first = ArrayList<Any>()
        second = context.applicationContext
    }

    /**
     * Kind 11 pairs n hashes with n-1 posts: three hashes need exactly two posts, otherwise
     * construction fails before either slot is set.
     */
    constructor(posts: List<*>, hashes: List<*>) {
        kind = 11
        if (posts.size != hashes.size - 1) {
            throw IllegalArgumentException("Number of posts need to be n-1 for n hashes in CompoundHash")
        }
        first = posts
        second = hashes
    }

    override fun onSuccess2(result: Any?, request: DownloadProgress) {
        when (kind) {
            8 -> {
                // A null result is dropped here with neither success nor failure passed on to the
                // listener in second.
                val bytes = result as ByteArray?
                if (bytes != null) {
                    (second as ResultCallback?)?.onSuccess2(bytes, request)
                }
            }
            25 -> {
                // A filter's file: kept in the app's filters folder, then the row shows it is there.
                val controller = first as FilterItemController
                val context = controller.recyclerView.context
                // Overwrites any earlier file of the same filename; code 2 marks the success path,
                // as 0 marks failure and 1 release below.
                File(context.getDir("filters", Context.MODE_PRIVATE), (second as Filter).filename).writeBytes(result as ByteArray)
                controller.recyclerView.post(ApplyFilterRunnable(controller, request.status, 2))
            }
            else -> {
                val bytes = result as ByteArray?
                val item = second as PatternCanvas
                val bitmapRef = Ref.ObjectRef<Bitmap?>()
                val bitmap: Bitmap?
                try {
                    // Null bytes make the !! throw; the catch then returns, so nothing is posted
                    // and the item's state stays as it was.
                    bitmapRef.element = BitmapFactory.decodeByteArray(bytes!!, 0, bytes.size)
                    // toString on a nullable is Kotlin's null-safe form, so an undecodable image
                    // (null bitmap) does not throw and continues below with a null bitmap.
                    bitmapRef.element.toString()
                    bitmap = bitmapRef.element
                } catch (e: Exception) {
                    e.toString()
                    e.printStackTrace()
                    return
                }
                val loader = first as PatternAdapter
                try {
                    if (bitmap != null) {
                        // Saving is skipped for a null bitmap, yet the runnables below still run
                        // and the item is still marked downloaded; a null contextRef throws into
                        // the catch, which skips both posts.
                        loader.contextRef!!.saveBitmap(bitmap, request.fileName, "patterns")
                    }
                    // The Ref itself is passed, so the runnable reads whatever element holds when
                    // it runs.
                    loader.handler.post(ScreenLaunchRunnable(loader, request, bitmapRef, 3))
                    item.bitmap = bitmapRef.element
                    loader.handler.post(ScreenLaunchRunnable(loader, request, item, 4))
                    item.downloadState = DownloadState.DOWNLOADED
                } catch (e: Exception) {
                    e.toString()
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onFailure2(ex: Exception, request: DownloadProgress) {
        when (kind) {
            8 -> {
                (second as ResultCallback?)?.onFailure2(ex, request)
            }
            25 -> {
                val controller = first as FilterItemController
                controller.recyclerView.post(ApplyFilterRunnable(controller, request.status, 0))
            }
            else -> {
                val loader = first as PatternAdapter
                // Progress code 0 here and 1 in onRelease let ProgressRunnable tell failure from
                // release.
                loader.handler.post(ProgressRunnable(loader, request, 0))
                (second as PatternCanvas).downloadState = DownloadState.NOT_DOWNLOADED
            }
        }
    }

    override fun getRoot(): View {
        // Valid only when first holds a LinearLayout.
        return first as LinearLayout
    }

    override fun onRelease(request: DownloadProgress) {
        when (kind) {
            8 -> {
                (second as ResultCallback?)?.onRelease(request)
            }
            25 -> {
                val controller = first as FilterItemController
                controller.recyclerView.post(ApplyFilterRunnable(controller, request.status, 1))
            }
            else -> {
                (second as PatternCanvas).downloadState = DownloadState.DOWNLOADING
                val loader = first as PatternAdapter
                loader.handler.post(ProgressRunnable(loader, request, 1))
            }
        }
    }

    /** Kind 8, a downloader: the queue that fetches its targets and reports to it (and so to its listener). */
    val queue: DownloadQueue get() = DownloadQueue(this)

    /**
     * Kind 8 callbacks forward to second, so this listener receives every forwarded result; first
     * becomes a callback linked back to this holder.
     */
    fun setListener(listener: ResultCallback?) {
        second = listener
        val slot = AdLoadCallback(13)
        slot.holder = this
        first = slot
    }

    override fun onAdDismissed(completed: Boolean) {
        when (kind) {
            // Each unlock branch acts only when the ad completed, except the default branch's
            // denoise case.
            20 -> {
                if (completed) {
                    val feature = first as UnlockFeature
                    val activity = second as SlowMotionActivity
                    // Features other than these two are ignored for this screen; only full HD also
                    // notifies the activity.
                    if (feature == UnlockFeature.WatermarkRemove) {
                        AppState.instance.watermarkRemoved = true
                    } else if (feature == UnlockFeature.ThousandEightyUnlock) {
                        AppState.instance.fullHdUnlocked = true
                        activity.onFullHdUnlocked()
                    }
                }
            }
            22 -> {
                if (completed) {
                    val feature = first as UnlockFeature
                    VideoPlayerActivity.applyUnlock(second as VideoPlayerActivity, feature)
                }
            }
            23 -> {
                // The canvas panel's pro patterns, unlocked by a rewarded ad.
                if (completed && first as UnlockFeature == UnlockFeature.CanvasPatternUnlock) {
                    val fragment = second as CanvasEditFragment
                    // The flag is written asynchronously with apply, and the adapter is refreshed
                    // so pattern rows redraw with the unlock.
                    fragment.requireActivity().getSharedPreferences("canvas_patterns_unlock", 0).edit().putBoolean("is_unlocked", true).apply()
                    fragment.getPatternAdapter().notifyDataSetChanged()
                }
            }
            26 -> {
                if (completed) {
                    if (first as UnlockFeature == UnlockFeature.FilterUnlock) {
                        val fragment = second as FilterSelectionFragment
                        // The pager page indexes EditorPresets entries; an out-of-range page skips
                        // the whole unlock.
                        val currentItem = (fragment.binding().pager as ViewPager2).currentItem
                        if (currentItem >= 0 && currentItem < EditorPresets.entries.size) {
                            val categoryName = (EditorPresets.entries[currentItem] as FilterCategory).title
                            val editor = fragment.requireActivity()
                                .getSharedPreferences(categoryName.lowercase(Locale.getDefault()) + "_filters_unlock", 0)
                                .edit()
                            editor.putBoolean("is_unlocked", true)
                            editor.apply()
                            // If the adapter is not available, the flag is still saved but no row
                            // is refreshed.
                            val adapter: RecyclerView.Adapter<*>? = fragment.adapterLazy.value as FilterListAdapter?
                            if (adapter != null) {
                                // The pager's current page is used as the adapter position to
                                // redraw.
                                adapter.notifyItemChanged((fragment.binding().pager as ViewPager2).currentItem)
                            }
                        }
                    }
                }
            }
            else -> {
                val feature = first as UnlockFeature
                // Denoise is applied even when the ad was dismissed early; other features need a
                // completed ad.
                if (completed || feature == UnlockFeature.DenoiseUnlock) {
                    VideoTrimWithAiActivity.applyUnlock(second as VideoTrimWithAiActivity, feature)
                }
            }
        }
    }

    override fun permissionGranted() {
        val prompt = first as SyncLambdaOn
        val activity = second as AndroidCutterAudioTrimActivity
        // The prompt is answered first so it is settled before any ad or screen change.
        prompt.answered(activity)
        // When an interstitial can be shown, it replaces opening the save screen here.
        if (InterstitialHelper.canShow(activity)) {
            InterstitialHelper.show(activity)
            return
        }
        activity.openSaveScreen()
    }

    override fun permissionRefused() {
        val prompt = first as SyncLambdaOn
        val activity = second as AndroidCutterAudioTrimActivity
        prompt.answered(activity)
        // Unlike the granted path, there is no canShow check and the save screen is not opened
        // here.
        InterstitialHelper.show(activity)
    }

    override fun toString(): String {
        // Every kind falls back to the default Object string.
        return when (kind) {
            else -> super.toString()
        }
    }

    companion object {
        @JvmField
        var instance: TypedHolder? = null

        @JvmStatic
        fun getInstance(): TypedHolder {
            // Locking on the class object means concurrent first calls create a single kind 0
            // holder, whose first slot holds a plain lock object.
            return synchronized(TypedHolder::class.java) {
                if (instance == null) {
                    instance = TypedHolder(0)
                }
                instance!!
            }
        }

    }
}
