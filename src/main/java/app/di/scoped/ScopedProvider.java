/*
 * Wraps a BaseListener so the result of its first get() is cached and returned by later calls,
 * using double-checked locking on volatile fields; scope returns an existing ScopedProvider
 * unchanged rather than wrapping it again.
 */
package app.di.scoped;

import app.di.BaseListener;

public final class ScopedProvider implements BaseListener {

    public static final Object UNSET = new Object();

    public volatile BaseListener provider;

    public volatile Object value;

    public static BaseListener scope(BaseListener baseListener) {

        if (baseListener instanceof ScopedProvider) {
            return baseListener;
        }
        ScopedProvider instance = new ScopedProvider();

        instance.value = UNSET;
        instance.provider = baseListener;

        return instance;
    }

    @Override
    public final Object get() {
        Object obj = this.value;

        if (obj == UNSET) {
            synchronized (this) {

                obj = this.value;
                if (obj == UNSET) {

                    obj = this.provider.get();
                    // A reentrant call on the same thread can store a value while provider.get()
                    // runs; an identical result is accepted.
                    Object obj2 = this.value;

                    // Validate scope is not recursively invoked.
                    if (obj2 != UNSET && obj2 != obj) {

                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj2 + " & " + obj + ". This is likely due to a circular dependency.");
                    }
                    this.value = obj;
                    // Dropping provider releases it once a value is cached; a null result is
                    // cached too, because null differs from UNSET.
                    this.provider = null;
                }
            }
        }
        return obj;
    }
}
