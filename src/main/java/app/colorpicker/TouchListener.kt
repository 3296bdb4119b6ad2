/*
 * Touch handler that dispatches on mode to one of several targets. In mode 0, a touch on the
 * colour square becomes saturation and value in target.hsv, the cursor moves, and the resulting
 * solid colour is published to the canvas fragment's view model. Modes 1 to 3 pass the event to
 * static helpers. Any other mode hands it to the target's detector.
 */
package app.colorpicker

import android.view.MotionEvent
import android.view.View
import com.cyvitix.AmbilWarnaSquare
import com.yandex.div.core.view2.divs.DivActionBinder
import com.yandex.div.core.view2.divs.DivSelectBinder
import compose.ComposeFunction2
import kgs.com.promobannerlibrary.AutoRecyclerScroller
import kgs.com.videoreel.view.VideoReelItemOverlay

class TouchListener(private val target: Any, private val mode: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return when (mode) {
             0 -> {
                 target as ColorPickerFragment
                 // Only down, move and up are handled and consumed; cancel and every other action
                 // return false.
                 if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP) {
                     with(target) {
                         (binding.colorSquare as AmbilWarnaSquare).apply {
                             var x = event.x
                             var y = event.y

                             // Clamping keeps the point inside the square even when the finger
                             // slides off it, so both fractions stay between 0 and 1.
                             if (x < 0.0f) {
                                 x = 0.0f
                             }
                             if (x > measuredWidth) {
                                 x = measuredWidth.toFloat()
                             }
                             if (y < 0.0f) {
                                 y = 0.0f
                             }

                             if (y > measuredHeight) {
                                 y = measuredHeight.toFloat()
                             }
                             // Saturation grows from left to right and value falls from top to
                             // bottom. In a 200 by 200 square, x 50 and y 150 give s 0.25 and v
                             // 0.25.
                             val s = 1.0f / measuredWidth * x
                             val v = 1.0f - 1.0f / measuredHeight * y
                             target.hsv[1] = s
                             target.hsv[2] = v
                             updateCursorPosition()
                         }
                         val viewOptional = viewModel
                         if (viewOptional != null) {
                             // color is read after hsv has been updated, and every handled touch
                             // publishes a new ColorCanvas with id 0 and a single Solid colour.
                             val pickedColor = color
                             (viewOptional.value as CanvasFragment).apply {
                                 this.viewModel.publishAction(
                                     ColorCanvas(
                                         0,
                                         FillType.Solid,
                                         intArrayOf(pickedColor)
                                     )
                                 )
                             }
                         }
                     }
                     true
                 } else {
                     false
                 }
             }
             1 -> {
                 DivActionBinder.g(target as ArrayList<*>, v, event )
             }
             2 -> {
                 DivSelectBinder.a(target as ComposeFunction2, v, event)
             }
             3 -> {
                 AutoRecyclerScroller.handleTouch(target as AutoRecyclerScroller, v, event)
             }
            else -> {
                val detector =  (target as VideoReelItemOverlay).detector
                // The detector must be non-null here or !! throws, and whatever it returns becomes
                // the return value of onTouch.
                detector!!.onTouchEvent(event)
            }
        }
    }
}
