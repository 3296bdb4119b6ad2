/*
 * Dispatches LiveData values by kind, casting both the target and the value to the types that
 * branch expects. The branches cover these jobs: saving trim settings once a view model is ready;
 * handing a captured preview bitmap to a reused background thread; loading or binding native ads
 * in two picker fragments; forwarding to a plain function; and passing a list to BannerFragment.
 */
package app.audio.extract

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import app.adapter.TaggedTask
import app.ads.NativeAd
import app.adsmanager.NativeAdsManager
import app.exposure.AppComponent
import app.threads2.BackgroundHandlerHolder
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity
import com.lantanor.kgspicker.ImagePicker.camera.activity.PreviewFragmentKot
import com.lantanor.kgspicker.ImagePicker.ui.NativeAdsFragment
import com.lantanor.kgspicker.builder.PickerInfo
import com.lantanor.kgspicker.builder.VideoPickerInfo
import com.lantanor.kgspicker.videoPicker.ui.VideoNativeAdsFragment
import java.lang.ref.WeakReference
import java.util.Objects
import kgs.com.promobannerlibrary.BannerFragment

// Strong reference that keeps the cached camera thread holder from being collected.
private var fallbackCameraHolder: BackgroundHandlerHolder? = null

/**
 * LiveData observer shared by several screens; [kind] selects what [target] is
 * and how the observed value is handled.
 */
class TaggedObserver(val target: Any, val kind: Int) :
    Observer<Any?> {
    /**
     * Each branch casts without checking, so a value of the wrong type for the kind makes the cast
     * throw.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
            (value as List<*>)
            val this0 = target as AudioTrimActivity
            if (this0.unlockPending && this0.viewModel.isReady()) {
                // The pending flag is cleared before saving, so a later emission does not save
                // again for the same request.
                this0.unlockPending = false
                this0.saveTrimSettings()
            }
        }
            1 -> {
            (value as Bitmap)
            val this0 = target as PreviewFragmentKot
            this0.previewBitmap = value
            (this0.findCachedViewById(R.id.capturedImageView) as ImageView?)!!.viewTreeObserver.addOnGlobalLayoutListener(
                GlobalLayoutAction(this0, 5)
            )
            // The task is built once and posted to whichever thread the cache check below
            // supplies.
            val task = TaggedTask(this0, 10)
            // Reuse the cached camera thread while it is alive, otherwise start a new one
            val cacheKey = "FallbackCameraThread"
            val holderCache = BackgroundHandlerHolder.threadCache
            val existingRef = holderCache[cacheKey]
            val existingHolder = existingRef?.get()
            // A cached holder is reused only while its thread is alive and not interrupted;
            // otherwise the stale entry is dropped and a fresh thread is created.
            if (existingHolder != null && existingHolder.thread.isAlive && !existingHolder.thread.isInterrupted) {
                existingHolder.handler.post(task)
            } else {
                holderCache.remove(cacheKey)
                val holder = BackgroundHandlerHolder()
                val ht = HandlerThread(cacheKey)
                holder.thread = ht
                // As a daemon thread it does not keep the JVM alive on its own.
                ht.isDaemon = true
                ht.start()
                // HandlerThread.getLooper blocks until the started thread has prepared its looper,
                // so the handler is bound to that thread's queue.
                holder.handler = Handler(ht.looper)
                // The cache holds the holder weakly; the strong reference kept here lets later
                // frames reuse the same thread.
                fallbackCameraHolder = holder
                holderCache[cacheKey] = WeakReference(holder)
                holder.handler.post(task)
            }
        }
            2 -> {
            val info = value as PickerInfo?
            val this0 = target as NativeAdsFragment
            Objects.toString(info)
            if (info != null) {
                // The ad container becomes visible whenever the info asks for a native ad, even
                // before any ad has loaded.
                val attactNativeAd = info.shouldShowNativeAd
                if (attactNativeAd) {
                    this0.findCachedView(R.id.layoutNativeAd).visibility = View.VISIBLE
                }
                if (attactNativeAd) {
                    // A new manager is created and loaded when the animation has not played or no
                    // ad is cached, and only if an ad id is given; otherwise the first cached ad
                    // is bound.
                    if (!this0.isAnimationPlayed || this0.nativeAdsManager.nativeAd.size <= 0) {
                        val nativeAdsId = info.nativeAdsId
                        if (nativeAdsId != null) {
                            this0.nativeAdsManager = NativeAdsManager(this0.requireContext(), nativeAdsId)
                            this0.nativeAdsManager.initAds(AppComponent(this0, 6))
                        }
                    } else {
                        this0.bindNativeAd(this0.nativeAdsManager.nativeAd[0] as NativeAd)
                        this0.findCachedView(R.id.layoutNativeAd).visibility = View.VISIBLE
                    }
                }
            }
        }
            3 -> {
            val info = value as VideoPickerInfo?
            val this0 = target as VideoNativeAdsFragment
            Objects.toString(info)
            if (info != null) {
                val attactNativeAd = info.shouldShowNativeAd
                if (attactNativeAd) {
                    this0.findCachedView(R.id.layoutNativeAd).visibility = View.VISIBLE
                }
                if (attactNativeAd) {
                    // This follows the same flow as kind 2, but checks adBound instead of
                    // isAnimationPlayed and loads through AppComponent kind 11.
                    if (!this0.adBound || this0.nativeAdsManager.nativeAd.size <= 0) {
                        val nativeAdsId = info.nativeAdsId
                        if (nativeAdsId != null) {
                            this0.nativeAdsManager = NativeAdsManager(this0.requireContext(), nativeAdsId)
                            this0.nativeAdsManager.initAds(AppComponent(this0, 11))
                        }
                    } else {
                        this0.bindNativeAd(this0.nativeAdsManager.nativeAd[0] as NativeAd)
                        this0.findCachedView(R.id.layoutNativeAd).visibility = View.VISIBLE
                    }
                }
            }
        }
            4 -> {
            @Suppress("UNCHECKED_CAST")
            (target as (Any?) -> Unit).invoke(value)
        }
            else -> {
            // Any other kind casts the value to a list and passes it, together with the fragment,
            // to BannerFragment.handleResult.
            BannerFragment.handleResult(target as BannerFragment, value as List<*>)
        }
        }
    }
}
