/*
 * A single callable with two roles picked by kind: kind 0 builds a full-width AdView and passes it
 * to onAdViewCreated, and any other kind forwards its argument to onValueChange.
 */
package app.export.ui

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdView

internal class AdViewFactory(
    private val actions: SaveScreenBinding,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(context: Any?): Any? = when (kind) {
        0 -> AdView(context as Context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            (actions.onAdViewCreated as CategoryAdapter).invoke(this)
        }
        else -> {
            (actions.onValueChange as CategoryAdapter)((context as Float).toInt())
            Unit
        }
    }
}
