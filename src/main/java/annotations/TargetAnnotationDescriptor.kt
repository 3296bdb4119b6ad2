/*
 * Describes the annotation with the name N8.n_2.t, the same name AnnotationTargetTypeLambda looks
 * up, and computes its arguments when needed. a() reads a storage value built with B9.m_2(this,
 * 25) on the parent's storage manager, using the companion's property handle.
 */
package annotations

import G0.o_2

class TargetAnnotationDescriptor(annotation: W8.d, c: o_2) : LazyAnnotationDescriptor(c, annotation, N8.n_2.t) {
    val allValueArgumentsValue: E9.i_2 = E9.i_2((c.c as c9.a_2).a, B9.m_2(this, 25), 0)

    override fun a(): Map<*, *> {
        return S1.b_2.t(allValueArgumentsValue, allValueArgumentsProperties[0]) as Map<*, *>
    }

    companion object {
        @JvmField
        val allValueArgumentsProperties: Array<H8.w_2>

        init {
            val reflection = kotlin.jvm.internal.G_2.a
            val owner = reflection.b(TargetAnnotationDescriptor::class.java)
            allValueArgumentsProperties = arrayOf(reflection.g(kotlin.jvm.internal.y_2(owner, "allValueArguments", "getAllValueArguments()Ljava/util/Map;")))
        }
    }
}
