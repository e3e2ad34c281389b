// Stand-in for the Youmi ad SDK's TimedCache: strings with a time to live, kept in SharedPreferences named by the namespace.
package com.cy.cy.libs.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class TimedCache {
    private final SharedPreferences prefs;

    public TimedCache(String namespace, Context scope) {
        prefs = scope.getSharedPreferences(namespace, Context.MODE_PRIVATE);
    }

    /** The value, or defaultValue when it is absent or its time is up. */
    public String get(String key, String defaultValue) {
        String stored = prefs.getString(key, null);
        if (stored == null) {
            return defaultValue;
        }
        int bar = stored.indexOf('|');
        long expiry = Long.parseLong(stored.substring(0, bar));
        if (expiry > 0 && expiry < System.currentTimeMillis()) {
            prefs.edit().remove(key).commit();
            return defaultValue;
        }
        return stored.substring(bar + 1);
    }

    /** ttl in milliseconds; 0 or less keeps the value without end. */
    public boolean put(String key, String value, long ttl) {
        long expiry = ttl > 0 ? System.currentTimeMillis() + ttl : 0;
        return prefs.edit().putString(key, expiry + "|" + value).commit();
    }
}
