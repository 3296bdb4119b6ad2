package app.ui

import androidx.lifecycle.Observer

/** An Observer that hands each value to [function]. */
class ObserverFunctionAdapter(
    private val function: (Any?) -> Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }
}
