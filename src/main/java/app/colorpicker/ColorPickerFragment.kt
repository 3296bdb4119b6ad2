/*
 * Lets the user pick saturation and value by touching a square drawn in the hue of a starting
 * colour. The "color" argument is read in onCreate, then made opaque and split into hsv in
 * onViewCreated. Touches rewrite hsv[1] and hsv[2] and move the cursor, and getColor rebuilds an
 * ARGB int from hsv and alpha.
 */
package app.colorpicker

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.databinding.ColorPickerBinding
import app.ui.videoplayer.SerializableValueHolder
import kotlin.math.floor

class ColorPickerFragment : Fragment() {

    companion object {
        var defaultColor = 0
    }

    private var hue = 0F
    private var saturation = 0F

    lateinit var binding: ColorPickerBinding
    var startColor = defaultColor
    private val hsv = FloatArray(3)
    private var alpha = 0
    var viewModel: SerializableValueHolder? = null

    @JvmField var color = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt yields 0 when the key is absent, so a missing argument starts from 0
            // (transparent black).
            val colorValue = it.getInt("color")
            arguments?.putInt("color", colorValue)
            color = colorValue
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        binding = ColorPickerBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Forces the alpha byte to 255 and keeps the RGB bits; e.g. 0x80FF8000 becomes 0xFFFF8000,
        // so the alpha read below is always 255.
        val opaqueColor = 255 shl 24 or (color and 0x00FFFFFF)
        arguments?.putInt("color", opaqueColor)
        color = opaqueColor
        Color.colorToHSV(color, hsv)
        alpha = Color.alpha(color)

        binding.square.setHue(hsv[0])

        // Returning true for every event, DOWN included, keeps the MOVE events of a drag arriving;
        // touches never change the hue.
        @SuppressLint("ClickableViewAccessibility")
        val touchListener = { _: View, me: MotionEvent ->
            if (arrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE).contains(me.action)) {
                // Clamps the touch to the square's bounds in its own coordinates, so dragging
                // outside still yields saturation and value within 0..1.
                val xPos = arrayOf(binding.square.measuredWidth.toFloat(), me.x.coerceAtLeast(0F)).min()
                val yPos =
                    arrayOf(binding.square.measuredHeight.toFloat(), me.y.coerceAtLeast(0F)).min()

                // Example: with a width of 200, touch x 50 gives saturation 0.25; y 0 gives value
                // 1, and y equal to the height gives 0.
                saturation = (1 / binding.square.measuredWidth.toFloat()) * xPos
                val value = 1 - ((1 / binding.square.measuredHeight.toFloat()) * yPos)

                hsv[1] = saturation
                hsv[2] = value.coerceAtMost(1F)

                updateCursorPosition()
            }
            true
        }

        binding.square.setOnTouchListener(touchListener)

        // Measured sizes are 0 until the first layout pass, so the cursor is placed again once
        // layout has run.
        view.viewTreeObserver.addOnGlobalLayoutListener(OneShotLayoutListener(this, view))

        binding.primaryButton.setOnClickListener(ClickListener(this, 0))
        binding.secondaryButton.setOnClickListener(ClickListener(this, 1))
    }

    /** The first layout has run (OneShotLayoutListener): the cursor goes to the colour. */
    fun onLayoutReady() {
        updateCursorPosition()
    }

    fun getColor(): Int {
        val a = alpha shl 24
        // Keeps only the RGB bits from HSVToColor and puts the stored alpha above them; with alpha
        // 255 and hsv (0, 1, 1) the result is 0xFFFF0000.
        return Color.HSVToColor(hsv) and 0xFFFFFF or a
    }

    private fun updateCursorPosition() {
        // Place the cursor over the square at the current saturation and value
        val x = hsv[1] * binding.square.measuredWidth
        val y = (1 - hsv[2]) * binding.square.measuredHeight

        val lp = binding.cursor.layoutParams as ConstraintLayout.LayoutParams
        lp.apply {
            // Centres the cursor on the point; e.g. square.left 16, x 50, cursor width 21 (half
            // floored to 10) and padding 8 give a left margin of 48.
            leftMargin = (binding.square.left + x - floor((binding.cursor.measuredWidth / 2F).toDouble()) - binding.contentLayout.paddingLeft).toInt()
            topMargin = (binding.square.top + y - floor((binding.cursor.measuredHeight / 2F).toDouble()) - binding.contentLayout.paddingTop).toInt()
            rightMargin = (binding.square.right + x - floor((binding.cursor.measuredWidth / 2F).toDouble()) - binding.contentLayout.paddingRight).toInt()
            bottomMargin = (binding.square.top + y - floor((binding.cursor.measuredHeight / 2F).toDouble()) - binding.contentLayout.paddingTop).toInt()
        }

        binding.cursor.layoutParams = lp
    }
}
