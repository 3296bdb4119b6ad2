/*
 * Base of the primitive type descriptors, with eight shared constants, one per Java primitive
 * kind, each a PrimitiveDescriptor holding the matching w9.c_2 value. Because PrimitiveDescriptor
 * extends this class, the constants are built during this class's own static initialization.
 * toString formats any instance through TypeFormatter.format.
 */
package app.typeinfo;

import w9.c_2;

public abstract class JvmPrimitiveType 
{
   
    public static final PrimitiveDescriptor BOOLEAN = new PrimitiveDescriptor(c_2.BOOLEAN);
    public static final PrimitiveDescriptor CHAR = new PrimitiveDescriptor(c_2.CHAR);
    public static final PrimitiveDescriptor BYTE = new PrimitiveDescriptor(c_2.BYTE);
    public static final PrimitiveDescriptor SHORT = new PrimitiveDescriptor(c_2.SHORT);
    public static final PrimitiveDescriptor INT = new PrimitiveDescriptor(c_2.INT);
    public static final PrimitiveDescriptor FLOAT = new PrimitiveDescriptor(c_2.FLOAT);
    public static final PrimitiveDescriptor LONG = new PrimitiveDescriptor(c_2.LONG);
    public static final PrimitiveDescriptor DOUBLE = new PrimitiveDescriptor(c_2.DOUBLE);

  
    public final String toString() {
        return TypeFormatter.format(this);
    }
}
