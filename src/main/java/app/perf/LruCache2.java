/*
 * Size-bounded cache over an access-ordered LinkedHashMap. put2 adds each value's sizeOf weight to
 * size, and trimToSize evicts the least recently accessed entries until size fits maxSize, calling
 * entryRemoved for each one. sizeOf and entryRemoved are overridable hooks: by default every value
 * counts as 1 and removal does nothing. Public operations synchronize on the instance.
 */
package app.perf;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cache.CacheEntry;

public class LruCache2 {
    // Holds the access-ordered entry map, or a time unit when built with the three-argument constructor.
    public final Serializable map;

    public final long maxSize;

    public long size;

    public LruCache2(long maxSize) {
        // Access order is true, so each get moves its entry to the end and iteration starts at the
        // least recently used entry.
        this.map = new LinkedHashMap(100, 0.75f, true);
        this.maxSize = maxSize;
    }

    public synchronized Object get2(Object key) {
        CacheEntry entry = (CacheEntry) ((LinkedHashMap) map).get(key);
        return entry != null ? entry.value : null;
    }

    public int sizeOf(Object value) {
        return 1;
    }

    public void entryRemoved(Object key, Object oldVal) {
    }

    public synchronized Object put2(Object key, Object val) {
        int valSize = sizeOf(val);
        // A value whose size reaches maxSize is not stored: entryRemoved is called and null is
        // returned, and any existing entry for key stays. For example, with maxSize 1 and the
        // default sizeOf of 1, 1 >= 1, so every put is rejected.
        if (valSize >= maxSize) {
            entryRemoved(key, val);
            return null;
        }
        if (val != null) {
            size += valSize;
        }
        CacheEntry se = (CacheEntry) ((LinkedHashMap) map).put(key,
                val == null ? null : new CacheEntry(val, valSize));
        // On replacement, the old entry's size is subtracted, but entryRemoved runs only when the
        // old value is not equal to the new one.
        if (se != null) {
            size -= se.size;
            if (!se.value.equals(val)) {
                entryRemoved(key, se.value);
            }
        }
        trimToSize(maxSize);

        return se != null ? se.value : null;
    }

    public synchronized void trimToSize(long maxSize) {
        // Each pass removes the first entry in iteration order, which is the least recently
        // accessed one, and subtracts its stored size.
        while (size > maxSize) {
            Iterator iterator = ((LinkedHashMap) map).entrySet().iterator();
            Map.Entry toRemove = ((Map.Entry) iterator.next());
            CacheEntry value = (CacheEntry) toRemove.getValue();
            size -= value.size;
            Object key = toRemove.getKey();
            iterator.remove();
            entryRemoved(key, value.value);
        }
    }

    public LruCache2(long maxSize, long size, TimeUnit unit) {
        this.maxSize = maxSize;
        this.size = size;
        this.map = unit;
    }
}
