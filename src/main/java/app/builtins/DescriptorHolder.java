/*
 * Wraps one Descriptor in a final public field set at construction.
 */
package app.builtins;

import app.descriptors.impl.Descriptor;

public final class DescriptorHolder {

    public final Descriptor descriptor;

    public DescriptorHolder(Descriptor descriptor) {
        this.descriptor = descriptor;
    }
}
