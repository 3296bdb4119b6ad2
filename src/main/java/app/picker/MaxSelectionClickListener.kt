/*
 * Confirms a multiple selection. A click is ignored unless isMultiple is set, and also when it
 * comes less than 1500 ms after the last accepted click. An accepted click either shows a toast
 * saying how many more items are still needed or calls refreshSelectedItems. Both mode branches
 * run the same steps.
 */
package app.picker

import android.view.View
import app.media2.MathUtils
import com.lantanor.kgspicker.videoPicker.ui.VideoPickerFragment
import kotlin.jvm.internal.Ref

class MaxSelectionClickListener(
    private val fragment: VideoPickerFragment,
    private val lastClickTime: Ref.LongRef,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                with(fragment) {
                    if (isMultiple) {
                        val now = android.os.SystemClock.elapsedRealtime()
                        // Unlike FragmentClickListener, the time is updated only when a click
                        // passes, so under a steady stream of taps one click is accepted every
                        // 1500 ms.
                        if (now - lastClickTime.element >= 1500) {
                            lastClickTime.element = now
                            var selectedCount = selectedPaths.size
                            if (selectedCount < minNoOfImage) {
                                // The count becomes the shortfall: with minNoOfImage 5 and 2 items
                                // selected, the toast uses the quantity 3.
                                selectedCount = minNoOfImage - selectedPaths.size
                                android.widget.Toast.makeText(activity,resources.getQuantityString(app.kgs.picker.R.plurals.select_atleast_n_items, selectedCount, MathUtils.formatInt(selectedCount)), android.widget.Toast.LENGTH_SHORT).show()
                            }else {
                                refreshSelectedItems()
                            }
                        }
                    }
                }
            }
            else -> {
                with(fragment) {
                    if (isMultiple) {
                        val now = android.os.SystemClock.elapsedRealtime()
                        if (now - lastClickTime.element >= 1500) {
                            lastClickTime.element = now
                            var selectedCount = selectedPaths.size
                            if (selectedCount < minNoOfImage) {
                                selectedCount = minNoOfImage - selectedPaths.size
                                android.widget.Toast.makeText(activity,resources.getQuantityString(app.kgs.picker.R.plurals.select_atleast_n_items, selectedCount,
                                    MathUtils.formatInt(selectedCount)
                                ), android.widget.Toast.LENGTH_SHORT
                                ).show()

                            }else {
                                refreshSelectedItems()
                            }
                        }
                    }
                }
            }
        }
    }
}
