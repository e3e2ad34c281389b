/*
 * An access-ordered LinkedHashMap keeps entries from least to most recently used, and putCached
 * evicts from the oldest end until the running size fits maxSize. Both methods lock on the cache.
 */
package com.android.Mobi.fmutils.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps values up to a total size (sizeOf each, 1 by default), dropping the least recently used.
 */
public class BaseLruCache<K, V> {

    /**
     * True means access order, so getCached moves an entry to the newest end.
     */
    private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true);

    private final int maxSize;

    private int size;

    public BaseLruCache(int maxSize) {
        this.maxSize = maxSize;
    }

    protected int sizeOf(K key, V value) {
        return 1;
    }

    public synchronized V getCached(K key) {
        return map.get(key);
    }

    public synchronized void putCached(K key, V value) {
        V previous = map.put(key, value);
        // A replaced value's size is taken back out; with maxSize 2 holding a and b, putting c
        // evicts a unless a was read after b.
        size += sizeOf(key, value);
        if (previous != null) {
            size -= sizeOf(key, previous);
        }
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        // The new entry can be evicted as well when its size alone exceeds maxSize.
        while (size > maxSize && iterator.hasNext()) {
            Map.Entry<K, V> eldest = iterator.next();
            size -= sizeOf(eldest.getKey(), eldest.getValue());
            iterator.remove();
        }
    }
}
