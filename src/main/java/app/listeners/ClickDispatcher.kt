package app.listeners

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.audio.extract.AudioExtractFragment
import app.billing.PurchaseChecker
import app.callbacks.ClickCallback2
import app.exposure.AdjustmentDefaults
import app.exposure.ExposureFragment
import app.exposure.ItemState
import app.gallery.ui.ImagePagerAdapter
import app.gallery.ui.ImagePreviewAdapter
import app.gallery.ui.ImagePreviewViewHolder
import app.gallery.ui.ImageViewHolder
import app.gallery.ui.SelectedItemsAdapter
import app.gallery.ui.TabstripAdapter
import app.gallery.ui.VideoViewHolder
import app.reel.OptionsViewHolder
import app.video.editor.AppState
import app.ui.PopupFeatureDialog
import app.ui.UnlockFeature
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.datepicker.MaterialDatePicker
import com.cyvitix.billings.PurchaseActivity
import com.lantanor.kgspicker.ImagePicker.ui.PickerFragment
import com.lantanor.kgspicker.videoPicker.ui.VideoPickerFragment
import com.yandex.div.core.view2.errors.ErrorView
import com.yandex.div.internal.widget.SelectView
import com.yandex.div.internal.widget.SwitchView
import com.yandex.div.internal.widget.menu.OverflowMenuWrapper
import com.yandex.mobile.ads.features.debugpanel.ui.IntegrationInspectorActivity
import yads.da0
import yads.j51
import yads.ma_2
import yads.qa1

/** View.OnClickListener whose action is chosen by [kind]. */
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
/**
 * A bare ClickCallback2 gets kind 13, which runs the same callback as kind 1.
 */
constructor(callback: ClickCallback2) : this(callback, 13)

/**
 * The int argument is ignored; this holder always gets kind 20.
 */
constructor(holder: OptionsViewHolder, dummy: Int) : this(holder, 20)


    /**
     * Kind picks the target type and action; a target of another type throws ClassCastException on
     * click.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as com.cyvitix.addmusictovideos.activities.MenuActivity).onBackPressedDispatcher.onBackPressed()
            1 -> (target as ClickCallback2).invoke(v)
            2 -> (target as AudioExtractFragment).converter?.cancel()
            3 -> (target as com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioInternalExtractorActivity).extractionTask?.cancel()
            4 -> {
                val self = target as com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
                // With the watermark already removed, the watermark view is hidden and no unlock
                // flow runs.
                if (AppState.current.watermarkRemoved) {
                    self.binding.watermarkView.visibility = View.GONE
                    return
                }

                // Users who can unlock get the feature popup; everyone else is sent to the
                // purchase screen.
                if (PurchaseChecker.canUnlock(self)) {
                    PopupFeatureDialog()
                    val dialog = PopupFeatureDialog()
                    dialog.host = self
                    dialog.feature = UnlockFeature.WatermarkRemove
                    dialog.show(self.supportFragmentManager, "FeatureUnlockDialog")
                }
                else self.startActivity(Intent(self, PurchaseActivity::class.java))
            }
            5 -> {
                val self = target as ExposureFragment
                // Reset the current adjustment values to their defaults
                AdjustmentDefaults.defaultValues.copyInto(AdjustmentDefaults.currentValues, 0, 0, AdjustmentDefaults.currentValues.size)
                self.applyValue()
                self.modified = false
                self.updateResetButton(true)
                // Selected items stay selected but lose the applied state; all others return to
                // initial.
                self.adapter?.let { a ->
                    for (i in a.itemStates.indices) a.itemStates[i] = if (a.itemStates[i] === ItemState.SELECTED || a.itemStates[i] === ItemState.SELECTED_APPLIED) ItemState.SELECTED else ItemState.INITIAL
                    a.notifyDataSetChanged()
                }
            }
            6 -> ErrorView.a(target as ErrorView, v)
            7 -> {
                // The item is read at adapterPosition; if the adapter reference is gone nothing
                // happens.
                val imageItem = (target as ImagePreviewViewHolder).let { holder ->
                    (holder.adapterRef.get() as ImagePreviewAdapter?)?.items?.get(holder.adapterPosition)
                }
                if (imageItem != null) {
                    val holder = target as ImagePreviewViewHolder
                    (holder.adapterRef.get() as ImagePreviewAdapter?)?.clickHandler?.let { a ->
                        val self = a.fragment as PickerFragment
                        // The image is removed from every selection group and from the selected
                        // strip, then the pager pages are refreshed to match.
                        for (paths in self.selectedImages.values) paths.remove(imageItem)
                        self.selectedItemsAdapter.items.remove(imageItem)
                        self.selectedItemsAdapter.notifyDataSetChanged()
                        ((self.findCachedView(0x7f0a034c) as ViewPager).adapter as ImagePagerAdapter).refreshPages()
                    }
                }
            }
            8 -> {
                val holder = target as ImageViewHolder
                val adapter = holder.adapterRef.get() as TabstripAdapter?
                if (adapter != null) adapter.listener?.onItemClick(holder.adapterPosition)
            }
            9 -> da0.a(target as qa1, v)
            10 -> j51.a(target as j51, v)
            11 -> ma_2.a(target as ma_2, v)
            12 -> (target as BottomSheetDialog).show()
            13 -> (target as ClickCallback2).invoke(v)
            14 -> {
                val videoItem = (target as VideoViewHolder).let { holder ->
                    (holder.adapterRef.get() as SelectedItemsAdapter?)?.items?.get(holder.adapterPosition)
                }
                if (videoItem != null) {
                    val holder = target as VideoViewHolder
                    (holder.adapterRef.get() as SelectedItemsAdapter?)?.component?.let { a ->
                        val self = a.fragment as VideoPickerFragment
                        // Same removal as for images, applied to the video picker selection.
                        for (paths in self.selectedVideos.values) paths.remove(videoItem)
                        self.selectedItemsAdapter.items.remove(videoItem)
                        self.selectedItemsAdapter.notifyDataSetChanged()
                        ((self.getCachedView(0x7f0a034c) as ViewPager).adapter as ImagePagerAdapter).refreshPages()
                    }
                }
            }
            15 -> SelectView.a(target as SelectView, v)
            16 -> SwitchView.a(target as SwitchView, v)
            17 -> MaterialDatePicker.p(target as MaterialDatePicker, v)
            18 -> (target as PurchaseActivity).onFreeTrialButtonClicked(v)
            19 -> OverflowMenuWrapper.a(target as OverflowMenuWrapper, v)
            // controller is force-unwrapped, so a holder without one throws on click.
            20 -> (target as OptionsViewHolder).controller!!.listener?.onDone()
            else -> IntegrationInspectorActivity.d(target as IntegrationInspectorActivity, v)
        }
    }
}
