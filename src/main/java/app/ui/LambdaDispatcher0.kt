package app.ui

import android.content.Context
import app.colorpicker.ColorCanvas
import app.store.MediaPickerSearchStore

/** A no-argument function whose work [kind] selects; [target] is what that kind works on. */
class LambdaDispatcher0(val target: Any?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // The preset's colours as #RRGGBB names.
        7 -> (target as ColorCanvas).colors.map { String.format("#%06X", it and 0xFFFFFF) }
        // The media picker's search history store.
        21 -> (target as MediaPickerSearchStore).context!!.getSharedPreferences(MediaPickerSearchStore.PREFS, Context.MODE_PRIVATE)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
