/*
 * Holds a single static ConcurrentHashMap that any code can reach through KeyCache.cache.
 */
package app.cache.key;

import java.util.concurrent.ConcurrentHashMap;

public abstract class KeyCache {

    public static final ConcurrentHashMap cache = new ConcurrentHashMap();
}
