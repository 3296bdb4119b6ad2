/*
 * Describes an annotation by its fqName, its source element and a type that is computed on demand,
 * with an empty argument map by default. The constructor casts c.c to c9.a_2 to get the storage
 * components. Those components map the annotation to its source and supply the storage manager
 * that holds the type value. getType reads that value through the companion's property handle, and
 * subclasses override a() to supply their own arguments.
 */
package annotations

import G0.o_2
import Q8.O_2

open class LazyAnnotationDescriptor(c: o_2, annotation: W8.d?, val fqName: o9.c_2) : R8.b_2, b9.h {
    val sourceElement: O_2
    val typeValue: E9.i_2
    val firstArgument: f9.a_2?

    init {
        val components = c.c as c9.a_2
        // With no annotation the source falls back to O_2.v1.
        sourceElement = if (annotation != null) components.j.a(annotation) else O_2.v1
        val storageManager = components.a
        typeValue = E9.i_2(storageManager, B9.D_2(12, c, this), 0)
        // Keeps the result of o8.t_2.F0 over the annotation's b() list, or null when there is no
        // annotation.
        firstArgument = if (annotation != null) o8.t_2.F0(annotation.b()) as f9.a_2? else null
    }

    /**
     * o8.C_2.b is the default argument map; subclasses replace it.
     */
    override fun a(): Map<*, *> {
        return o8.C_2.b
    }

    override fun b(): o9.c_2 {
        return fqName
    }

    override fun getSource(): O_2 {
        return sourceElement
    }

    /**
     * The stored value is read with the type property handle and cast to F9.C_2, so a value of
     * another kind fails here with a ClassCastException.
     */
    override fun getType(): F9.y_2 {
        return S1.b_2.t(typeValue, typeProperties[0]) as F9.C_2
    }

    companion object {
        // Property handle passed along when the lazy type is read
        @JvmField
        val typeProperties: Array<H8.w_2>

        init {
            val reflection = kotlin.jvm.internal.G_2.a
            val owner = reflection.b(LazyAnnotationDescriptor::class.java)
            typeProperties = arrayOf(reflection.g(kotlin.jvm.internal.y_2(owner, "type", "getType()Lorg/jetbrains/kotlin/types/SimpleType;")))
        }
    }
}
