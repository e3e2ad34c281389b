/*
 * Wraps one lazily created, process-wide TimedCache so callers can read and write string values
 * with a time-to-live. Both public methods create the cache on first use and swallow any
 * Throwable, returning the default value or false instead.
 */
package com.cy.cy.libs.adsbase.js.callback;

import android.content.Context;

import com.cy.cy.libs.adsbase.config.AdsConfig;
import com.cy.cy.libs.core.cache.TimedCache;

public class JsStorage {
    private static TimedCache storage;

    public static String getValue(Context context, String key, String defaultValue) {
        String fetchedValue = defaultValue;
        try {
            initStorage(context);
            fetchedValue = storage.get(key, defaultValue);
        } catch (Throwable ignored) {
        }

        return fetchedValue;
    }

    /**
     * Synchronized so that concurrent first calls build only one cache. The storage scope comes
     * from AdsConfig for the given context.
     */
    private static synchronized void initStorage(Context context) {
        if (storage == null) {
            String namespace = "android".trim() + "";
            storage = new TimedCache(namespace, AdsConfig.getStorageScope(context));
        }

    }

    public static boolean saveValue(Context context, String key, String value, long ttl) {
        boolean success = false;
        try {
            initStorage(context);
            success = storage.put(key, value, ttl);
        } catch (Throwable ignored) {
        }

        return success;
    }
}
