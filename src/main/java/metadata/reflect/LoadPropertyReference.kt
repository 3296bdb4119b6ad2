/*
 * Exposes a two-argument function reference object that forwards its two parameters to
 * v_2.loadProperty and reports name, owner and JVM signature for reflection.
 */
package metadata.reflect

import B9.v_2
import j9.G_2
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

object LoadPropertyReference : FunctionReference(2), Function2<v_2, G_2, Any?> {

    override val name : String
        get() = "loadProperty"

    override fun getOwner() : KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(v_2::class.java)

    /**
     * JVM descriptor string reported for reflection; invoke does not read it.
     */
    override fun getSignature() : String =
        "loadProperty(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Property;)Lorg/jetbrains/kotlin/descriptors/PropertyDescriptor;"

    override fun invoke(p0 : v_2, p1 : G_2) : Any? {
        return p0.loadProperty(p1)
    }
}
