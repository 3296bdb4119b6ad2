package app.ui

import app.colorpicker.ColorCanvas

/** A no-argument function whose work [kind] selects; [target] is what that kind works on. */
class LambdaDispatcher0(val target: Any?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // The preset's colours as #RRGGBB names.
        7 -> (target as ColorCanvas).colors.map { String.format("#%06X", it and 0xFFFFFF) }
        else -> throw IllegalArgumentException("kind $kind")
    }
}
