/*
 * A one-argument function object that returns true for every input; ALWAYS_TRUE is its shared
 * instance.
 */
package app.filter

import kotlin.jvm.internal.Lambda

class AlwaysTrueFunction(arity: Int) : Lambda<Any?>(arity), (Any?) -> Any? {
    companion object {
        val ALWAYS_TRUE : AlwaysTrueFunction = AlwaysTrueFunction(1)
    }
    override fun invoke(p1: Any?): Any? {
        return true
    }
}
