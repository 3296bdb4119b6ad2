/*
 * Wraps a V8.b_2 descriptor behind the m_2 interface; toString prints "DescriptorHolder: "
 * followed by the descriptor.
 */
package app.typeinfo;

import D9.l_2;
import D9.m_2;

public final class DescriptorHolder implements m_2 {
    
    public final V8.b_2 descriptor;
    
    public DescriptorHolder(V8.b_2 descriptor, l_2 visitor) {
        super();
        this.descriptor = descriptor;
    }

    

    public final String toString() {
        return DescriptorHolder.class.getSimpleName() + ": " + this.descriptor;
    }
}
