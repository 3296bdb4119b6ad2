/*
 * Runs the adjustment panel, which holds a ruler for the chosen AdjustmentType, a horizontal list
 * of adjustment types and a reset text. onCreateView must run first, because it builds binding
 * from four required child views and every later method reads binding. onViewCreated wires up the
 * ruler's value listener, the list adapter (which gets this fragment as both of its listeners) and
 * the reset text, then sets the reset state and the ruler from AdjustmentDefaults. applyValue
 * turns the stored value at currentType's ordinal into a ruler position and pushes it to the
 * ruler, using the range fields that the alias properties also expose.
 */
package app.exposure

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.callbacks.CallbackDispatcher
import app.decorations.ItemSpacingDecoration
import app.listeners.ClickDispatcher
import com.cyvitix.views.RulerView
import java.util.Arrays

@StabilityInferred(parameters = 0)
class ExposureFragment : Fragment() {

    /**
     * Stored values from minValue to maxValue map linearly onto a ruler running from scaleRange to
     * scaleRange + rangeRatio, which is -100 to 100 with these defaults.
     */
    var minValue  = -0.6f
    var maxValue = 0.6f
    var rangeRatio  = 200f
    var scaleRange  = -100
    var adjustmentAmount  = 0f
    var selectedIndex = 0
    var adjustmentChanged = false
    var currentType : AdjustmentType = AdjustmentType.Exposure
    var rangePreset : RangePreset? = null
    var presetAdapter : ExposureAdapter? = null
    /**
     * The getter gets a different JVM name so it does not clash with the explicit getBinding()
     * below. Reading binding before onCreateView throws UninitializedPropertyAccessException.
     */
    @get:JvmName("adjustBinding")
    lateinit var binding: FragmentAdjustBinding

    // The names the panel's list (ExposureClickHandler, UiUpdateTask) reads this panel's members by.
    var exposureType: AdjustmentType
        get() = currentType
        set(value) { currentType = value }
    var offset: Int
        get() = scaleRange
        set(value) { scaleRange = value }
    var rangeSpan: Float
        get() = rangeRatio
        set(value) { rangeRatio = value }

    // The editor that opened the panel (EditToolClickListener).
    @JvmField var rangeHolder: com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity? = null

    fun getBinding(): FragmentAdjustBinding = binding

    fun requireBinding(): FragmentAdjustBinding = binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            2131558529,
            container,
            false
        )
        val recycler = ViewBindings.findChildViewById<RecyclerView>(
            view,
            2131361884
        )
        // Each required child view is checked in turn, and the first one that is missing throws a
        // NullPointerException naming its resource. binding is assigned only when all four are
        // found.
        return if (recycler != null) {
            val txtReset = ViewBindings.findChildViewById<TextView>(
                view,
                2131362904
            )
            if (txtReset != null) {
                val rulerView = ViewBindings.findChildViewById<RulerView>(
                    view,
                    2131362931
                )
                if (rulerView != null) {
                    val txtTitle = ViewBindings.findChildViewById<TextView>(
                        view,
                        2131363243
                    )
                    if (txtTitle != null) {
                        val constraintView = view as ConstraintLayout
                        binding = FragmentAdjustBinding(
                            constraintView,
                            recycler,
                            txtReset,
                            rulerView,
                            txtTitle
                        )
                        binding.b as ConstraintLayout
                    } else {
                        throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(2131363243)))
                    }
                } else {
                    throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(2131362931)))
                }
            } else {
                throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(2131362904)))
            }
        } else {
            throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(2131361884)))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding.e as RulerView).setOnValueChangedListener(CallbackDispatcher(this , 12))
        (binding.c as RecyclerView).layoutManager =
            (LinearLayoutManager(
                context,
                0,
                false
            ))
        val spacing = ItemSpacingDecoration()
        // The screen width in pixels is passed to the decoration as its spacing value.
        val screenWidth = getResources().getDisplayMetrics().widthPixels
        spacing.spacing  = (screenWidth)
        (binding.c as RecyclerView).addItemDecoration(spacing)
        val adapter = ExposureAdapter()
        presetAdapter = adapter
        adapter.sliderListener = this
        presetAdapter!!.itemClickListener  = (this)
        (binding.c as RecyclerView).adapter = (presetAdapter)
        val disabledColor = Color.parseColor("#606060")
        (binding.d_2 as TextView).setTextColor(disabledColor)
        (binding.d_2 as TextView).setClickable(false)
        (binding.d_2 as TextView).setOnClickListener(ClickDispatcher(this , 5))
        // Arrays.equals compares element by element, so isInitial is true only when every current
        // value equals its identity value.
        val isInitial = Arrays.equals(
            AdjustmentDefaults.currentValues,
            AdjustmentDefaults.identityValues
        )
        adjustmentChanged = !isInitial
        // setOnClickListener marks a view clickable again, so this call, which comes after it, is
        // what leaves the reset text unclickable when nothing has changed.
        updateResetButton(isInitial)
        // This runs last, so the ruler shows the stored value of currentType once the list and the
        // reset text are set up.
        applyValue()
    }

    /**
     * Greys out and disables the reset text when every value is at its identity value; otherwise
     * it lightens the text and enables it.
     */
    fun updateResetButton(isInitial: Boolean) {
        if (isInitial) {
            val disabledColor = Color.parseColor("#606060")
            (binding.d_2 as TextView).setTextColor(disabledColor)
            (binding.d_2 as TextView).setClickable(false)
        } else {
            val enabledColor = Color.parseColor("#D2D2D2")
            (binding.d_2 as TextView).setTextColor(enabledColor)
            (binding.d_2 as TextView).setClickable(true)
        }
    }

    // Maps the stored value of the current type onto the ruler's scale and shows it
    fun applyValue() {
        val value = AdjustmentDefaults.currentValues[currentType.ordinal]
        val min = minValue
        // Example: a value of 0.3 gives (0.3 + 0.6) * 200 / 1.2 - 100 = 50, a value of 0 gives 0,
        // and -0.6 gives -100. adjustmentAmount keeps this unrounded result.
        adjustmentAmount = (value - min) * rangeRatio / (maxValue - min) + scaleRange
        val currentBinding = binding
        val rulerMin = scaleRange.toFloat()
        val rulerValue = Math.round(adjustmentAmount).toFloat()
        val rulerView = currentBinding.e as RulerView
        // The top of the ruler is fixed at 100, so this throws for a stored value above maxValue
        // (0.7 gives about 117) or for a scaleRange above 100.
        if (rulerMin > 100.0f || rulerValue < rulerMin || rulerValue > 100.0f) {
            throw IllegalArgumentException(
                String.format(
                    "The given values are invalid, check firstly: minValue=%f, maxValue=%f, curValue=%s",
                    rulerMin, 100.0f, rulerValue
                )
            )
        }
        // Stops any running scroll animation before the ruler's bounds and value are replaced.
        if (!rulerView.scroller.isFinished) {
            rulerView.scroller.forceFinished(true)
        }
        rulerView.minValue = rulerMin
        rulerView.maxValue = 100.0f
        rulerView.currentValue = rulerValue
        rulerView.step = 1.0f
        rulerView.divisions = 10
        rulerView.recalculate()
        val listener = rulerView.valueChangedListener
        // The ruler's listener is called directly with the new value, so whatever reacts to a drag
        // also runs for a value set here, including the first call from onViewCreated.
        if (listener != null) {
            (listener as CallbackDispatcher).onValueChanged(rulerView.currentValue)
        }
        // postInvalidate asks for a redraw and can be called from any thread.
        rulerView.postInvalidate()
    }

}
