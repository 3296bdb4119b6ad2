/*
 * Provides a shared built-ins instance, FALLBACK, built once during class initialisation under the
 * module name FallbackBuiltIns, whose annotations descriptor is the default instance.
 */
package app.builtins;

import app.core.AbstractBuiltIns;
import app.descriptors.annotations.AnnotationsDescriptor;
import app.descriptors.annotations.DefaultAnnotationsDescriptor;
import app.storage.ModuleName;

public final class FallbackBuiltIns extends AbstractBuiltIns {
    public static final FallbackBuiltIns FALLBACK;

    static {
        FallbackBuiltIns builtIns = new FallbackBuiltIns(new ModuleName("FallbackBuiltIns"));
        // setUp(true) runs before the assignment, so any reader of FALLBACK gets an instance that
        // is already set up.
        builtIns.setUp(true);
        FALLBACK = builtIns;
    }

    @Override
    public final AnnotationsDescriptor getAnnotationsDescriptor() {
        return DefaultAnnotationsDescriptor.INSTANCE;
    }

    public FallbackBuiltIns(ModuleName name) {
        super(name);
    }
}
