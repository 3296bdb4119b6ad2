// SCAFFOLD: stands for src/main/java/app/adapters/CallbackDispatcher.kt (its other interfaces are Yandex, Div and
// Firebase internals, its other kinds the menu, tutorial and older save screens) until it builds; kinds 13 and 14
// (the terms page's title bar and page insets) copied from it.
package app.adapters

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class CallbackDispatcher(val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            13 -> {
                val systemWindowInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val displayMetrics = v.resources.displayMetrics
                v.layoutParams.height = (displayMetrics.density * 60F).toInt() + systemWindowInsets.top
                v.requestLayout()
                val dxl5 = (displayMetrics.density * 10F).toInt()
                v.setPadding(dxl5, dxl5 + systemWindowInsets.top, dxl5, dxl5)
            }
            14 -> {
                val systemWindowInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, systemWindowInsets.bottom)
            }
        }
        return insets
    }
}
