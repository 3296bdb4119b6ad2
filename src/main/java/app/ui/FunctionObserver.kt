/*
 * Adapts a ClickCallback2 to a lifecycle Observer. Each changed value goes straight to the
 * callback. Equality and hashing come from that callback, so two observers wrapping the same
 * callback count as the same observer.
 */
package app.ui

import androidx.lifecycle.Observer
import functions.ClickCallback2
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(val kind: Int, val function: ClickCallback2) :
    Observer<Any?>, FunctionAdapter {
    /**
     * Every kind, listed or not, takes the same path, so kind never changes what the callback
     * receives.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> function.invoke(value)
            1 -> function.invoke(value)
            2 -> function.invoke(value)
            else -> function.invoke(value)
        }
    }

    override val functionDelegate: Function<*>
        get() = when (kind) {
            0 -> function
            1 -> function
            2 -> function
            else -> function
        }

    /**
     * Equal to any Observer that is also a FunctionAdapter whose delegate equals this callback,
     * whatever its kind. hashCode stays consistent with this by hashing the same callback.
     */
    override fun equals(other: Any?): Boolean {
        return when (kind) {
            0 -> other is Observer<*> && other is FunctionAdapter && this.function == other.functionDelegate
            1 -> other is Observer<*> && other is FunctionAdapter && this.function == other.functionDelegate
            2 -> other is Observer<*> && other is FunctionAdapter && this.function == other.functionDelegate
            else -> other is Observer<*> && other is FunctionAdapter && this.function == other.functionDelegate
        }
    }

    override fun hashCode(): Int {
        return when (kind) {
            0 -> function.hashCode()
            1 -> function.hashCode()
            2 -> function.hashCode()
            else -> function.hashCode()
        }
    }
}
