/*
 * Forwards an upstream flow to a collector through a wrapping collector chosen by mode. Mode 0
 * maps with a MapTransform, 1 wraps a FlowFunction, 2 uses a Function2 whose collector can end
 * collection early, and any other mode uses a Handler. The suppression allows use of the internal
 * AbortFlowException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import app.collectors.FlowFunction
import app.collectors.WrapCollector
import app.handlers.Handler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

class WrappedFlow(
    @JvmField val upstream: Flow<Any?>,
    @JvmField val arg: Any,
    @JvmField val mode: Int
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (mode) {
            0 -> upstream.collect(MapCollector(collector, arg as MapTransform))
            1 -> upstream.collect(WrapCollector(collector, arg as FlowFunction, 0))
            2 -> {
                val whileCollector = WrapCollector(arg as Function2<*, *, *>, collector, 3)
                try {
                    upstream.collect(whileCollector)
                } catch (e: AbortFlowException) {
                    // Only swallow the abort raised by our own collector
                    if (e.owner !== whileCollector) {
                        // An abort owned by another collector belongs to an enclosing operator, so
                        // it must keep propagating.
                        throw e
                    }
                }
            }
            else -> {
                // Every mode other than 0, 1 and 2 lands here, and arg must be a Handler or the
                // cast throws.
                upstream.collect(WrapCollector(collector, arg as Handler, 5))
            }
        }
    }
}
