// Stand-in for the Youmi ad SDK's SecurePrefs: values kept in SharedPreferences (the salt keys are not used).
package com.cy.cy.libs.core.system;

import android.content.Context;

public class SecurePrefs {

    public static String read(Context context, String file, String key, String saltKey, String defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void write(Context context, String file, String key, String value, String saltKey) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
