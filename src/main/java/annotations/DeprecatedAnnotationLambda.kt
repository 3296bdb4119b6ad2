/*
 * Builds the argument map from a single pair: name c_2.a_4 mapped to the string "Deprecated in
 * Java".
 */
package annotations

object deprecatedAnnotationLambda : () -> Map<*, *> {
    override fun invoke(): Map<*, *> {
        val name: o9.f = c_2.a_4
        val message = t9.w_2("Deprecated in Java")
        return o8.J_2.R(n8.k_2(name, message))
    }
}
