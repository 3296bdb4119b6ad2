package app.colorpicker

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.context.AppContextHolder
import app.exposure.AdjustmentType
import app.exposure.ExposureAdapter
import app.exposure.ExposureViewHolder
import app.exposure.ItemState
import app.export.ui.UiUpdateTask
import com.cyvitix.AddMusicApplication
import com.cyvitix.views.RulerView

/**
 * The AI editor's exposure list click, which ExposureAdapter sets on its items (ClickHandler's kind 6, moved here
 * unchanged): selects adjustment [position] of [owner] and centres its item.
 */
class ItemClickListener : View.OnClickListener {
    /**
     * Always uses kind 6, which falls through to the exposure branch.
     */
    constructor(adapter: ExposureAdapter, position: Int, holder: ExposureViewHolder) {
        this.kind = 6
        this.owner = adapter
        this.item = holder
        this.position = position
    }

    private val owner: Any?
    private val item: Any?
    private val position: Int
    private val kind: Int

    override fun onClick(view: View) {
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
