/*
 * Exposes the constant DEFAULT_VALUE, which the static initializer sets to zero.
 */
package app.defaults;

import java.util.concurrent.ConcurrentHashMap;

public abstract class CacheDefaults {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        new ConcurrentHashMap<>();
    }
}
