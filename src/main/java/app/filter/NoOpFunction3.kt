/*
 * A three-argument function object that ignores its arguments and returns Unit; NO_OP is its
 * shared instance.
 */
package app.filter

import kotlin.jvm.internal.Lambda

class NoOpFunction3(arity: Int) : Lambda<Any?>(arity), (Any?, Any?, Any?) -> Any? {
    companion object {
        val NO_OP : NoOpFunction3 = NoOpFunction3(3)
    }
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        return Unit
    }
}
