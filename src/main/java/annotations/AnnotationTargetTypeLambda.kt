/*
 * Looks up a parameter with o1.e.L, using c_2.b and the module's result for N8.n_2.t, and returns
 * that parameter's type. If none is found, it returns an error type tagged
 * UNMAPPED_ANNOTATION_TARGET_TYPE.
 */
package annotations

import F9.y_2
import Q8.z_2

object annotationTargetTypeLambda : (z_2) -> y_2 {
    override fun invoke(module: z_2): y_2 {
        val parameter = o1.e.L(c_2.b, module.c().i(N8.n_2.t))
        val type: y_2? = if (parameter != null) (parameter as T8.U_2).type else null
        return type ?: H9.l_2.c(H9.k_2.UNMAPPED_ANNOTATION_TARGET_TYPE)
    }
}
