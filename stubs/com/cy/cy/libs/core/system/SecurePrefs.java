// Stand-in for the Youmi ad SDK's SecurePrefs: SharedPreferences whose values are kept enciphered (StringCipher) under a salt key.
package com.cy.cy.libs.core.system;

import android.content.Context;

import com.cy.cy.libs.core.crypto.StringCipher;

public class SecurePrefs {

    public static String read(Context context, String file, String key, String saltKey, String defaultValue) {
        String stored = context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
        String value = stored == null ? null : StringCipher.decode(stored, saltKey, key.getBytes());
        return value == null ? defaultValue : value;
    }

    public static void write(Context context, String file, String key, String value, String saltKey) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
                .putString(key, StringCipher.encode(value, saltKey, key.getBytes())).commit();
    }
}
