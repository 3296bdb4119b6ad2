/*
 * One JvmPrimitiveType constant, carrying its w9.c_2 primitive kind value.
 */
package app.typeinfo;

import w9.c_2;

public final class PrimitiveDescriptor extends JvmPrimitiveType {
   
    public final c_2 type;

    public PrimitiveDescriptor(c_2 primitiveType) {
        super();
        this.type = primitiveType;
    }
}
