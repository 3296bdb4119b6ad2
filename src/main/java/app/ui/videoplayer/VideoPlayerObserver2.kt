/*
 * Observes the player screen's LiveData streams, with the action number choosing how each emitted
 * value is read. Action 0 ignores the value, checks purchase state, hides watermarks, refreshes
 * the filter list and posts to newPurchaseLiveData. Action 1 turns an EffectOption into overlay
 * settings on the shared RenderSettings, and action 2 turns a percent into FilterAssets.intensity.
 * Any other action treats the value as a Filter and loads its lookup bitmap or shader text into
 * FilterAssets. Actions 1 and 2 and the filter path end by redrawing the current frame when the
 * activity has a videoEngine.
 */
package app.ui.videoplayer

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.view.View
import androidx.lifecycle.Observer
import app.colorpicker.ColorCanvas
import app.colorpicker.EditorPresets
import app.colorpicker.EffectOption
import app.colorpicker.BlurOption
import app.colorpicker.PatternCanvas
import app.filter.ui.FilterListAdapter
import app.filter.ui.FilterSelectionFragment
import app.filter.ui.RenderMode
import app.ui.FilterAssets
import app.ui.RenderSettings
import app.adsutil.AdUtils
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.qonversion.android.sdk.Qonversion

class VideoPlayerObserver2(private val activity: VideoPlayerActivity, private val action: Int) :
    Observer<Any> {
    override fun onChanged(v: Any) {
        when (action) {
            0 -> {
                // The stored purchase flag as the app has heard it too: the screen's own view model hears it only
                // after this first answer.
                if (activity.subscriptionViewModel?.isSupported() == true || AppState.instance.isPro) {
                    activity.watermarkLayout.findViewById<View>(R.id.iv_imarked_watermark).setVisibility(View.GONE)
                    activity.watermarkLayout.findViewById<View>(R.id.iv_watermark).setVisibility(View.GONE)
                    activity.binding.watermarkButton.setVisibility(View.GONE)
                    Qonversion.shared.syncPurchases()
                    try {
                        // Only a fragment tagged "filter_fragment" is refreshed; when none is
                        // found nothing happens, and a failed cast is swallowed by the catch
                        // below.
                        val fragment = activity.supportFragmentManager.findFragmentByTag("filter_fragment")
                        if (fragment != null) {
                            val fragmentCast = fragment as FilterSelectionFragment
                            // Reading the lazy's value may create the adapter. Each item is then
                            // notified so every row rebinds, and an item count of 0 skips the
                            // loop.
                            val value = fragmentCast.adapterLazy
                            val adapterCast = value.value as FilterListAdapter?
                            if (adapterCast != null) {
                                val itemCount = (value.value as FilterListAdapter).itemCount
                                for (i in 0..<itemCount) {
                                    adapterCast.notifyItemChanged(i)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // refreshing the filter list is best effort
                    }


                    // postValue delivers to observers on the main thread even if this callback
                    // runs elsewhere.
                    if (activity.newPurchaseLiveData != null)
                        activity.newPurchaseLiveData!!.postValue(true)
                }
                return
            }

            1 -> {
                val effect = v as EffectOption
                if (effect is BlurOption) {
                    if (effect == null) {
                        return
                    }
                    val value = effect.percent
                    // A negative percent makes the first pattern in EditorPresets.items an active
                    // overlay. Any other value is stored as an integer opacity and clears active;
                    // for example, 35.7 stores 35 because toInt truncates.
                    if (value < 0f) {
                        val p = RenderSettings.instance
                        p.overlay = (EditorPresets.items[0] as PatternCanvas).bitmap
                        p.active =true
                        p.pending = false
                    } else {
                        val p = RenderSettings.instance
                        p.opacity = value.toInt()
                        p.active = false
                    }
                } else if (v is ColorCanvas) {
                    // A colour choice is drawn into a 500x500 gradient bitmap before it becomes
                    // the overlay.
                    val bitmap = AdUtils.createGradientBitmap(v, 500, 500)
                    val p = RenderSettings.instance
                    p.overlay = bitmap
                    p.active =true
                    p.pending = false
                } else if (v is PatternCanvas) {
                    val id = v.id
                    // Patterns with id 0 or 1 use their bitmap unchanged. Any other pattern is
                    // tiled with a repeating shader across a 500x500 bitmap, so a 100x100 tile
                    // repeats 5 times each way.
                    if (id != 1 && id != 0) {
                        val bitmap = v.bitmap
                        val output = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(output)
                        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                        paint.setShader(BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT))
                        canvas.drawPaint(paint)
                        val p = RenderSettings.instance
                        p.overlay = output
                        p.active =true
                        p.pending = false
                    } else {
                        val p = RenderSettings.instance
                        p.overlay = v.bitmap
                        p.active =true
                        p.pending = false
                    }
                }
                // With no engine, the new settings are stored but nothing is redrawn here.
                val videoEngine = activity.videoEngine
                if (videoEngine != null) {
                    videoEngine.redrawCurrent()
                }
                return
            }

            2 -> {
                val percent = v as Float
                // For example, 75f becomes 0.75f; a non-Float value makes the cast throw.
                FilterAssets.intensity = percent / 100f
                val videoEngine = activity.videoEngine
                if (videoEngine != null) {
                    videoEngine.redrawCurrent()
                }
                return
            }
        }
        // Reached only for actions other than 0, 1 and 2, since those return. The cast sits
        // outside the try, so a non-Filter value throws rather than being printed.
        val filter = v as Filter
        try {
            // The "original" filter, in any letter case, is loaded by FilterAssets' own loaders,
            // and other filters go through weakHandler. Only the GLSL path sets ready.
            if (filter.filterType === RenderMode.LOOKUP) {
                if (filter.name.equals("original", ignoreCase = true)) {
                    FilterAssets.lutOverlayBitmap = FilterAssets.loadThumb(filter.filename)
                    FilterAssets.renderMode = RenderMode.LOOKUP
                } else {
                    FilterAssets.lutOverlayBitmap = activity.weakHandler
                        .loadBitmap(filter.filename, "filters")
                    FilterAssets.renderMode = RenderMode.LOOKUP
                }
            } else if (filter.filterType === RenderMode.GLSL) {
                if (filter.name.equals("original", ignoreCase = true)) {
                    FilterAssets.regularEffectSource = FilterAssets.readAssetText(
                        filter.filename
                    )
                    FilterAssets.renderMode = RenderMode.GLSL
                    FilterAssets.ready = true
                } else {
                    FilterAssets.regularEffectSource = activity.weakHandler
                        .readFilterFile(filter.filename)
                    FilterAssets.renderMode = RenderMode.GLSL
                    FilterAssets.ready = true
                }
            }
            // A variable filter reads the zoom value as a percent, so 40f gives 0.4f. A null value
            // makes the cast throw, which is caught below and skips the redraw.
            if (filter.isVariable) {
                val value1 = activity.viewModel.zoom.value
                FilterAssets.intensity = value1 as Float / 100f
            } else {
                FilterAssets.intensity = 1f
            }
            val videoEngine = activity.videoEngine
            if (videoEngine != null) {
                videoEngine.redrawCurrent()
            }
        } catch (e: Exception) {
            // A failure only prints the stack trace, and FilterAssets keeps any fields already set
            // before it.
            e.printStackTrace()
        }
    }
}
