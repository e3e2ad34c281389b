/*
 * Stores and reads single values in the application's private "settings" preferences, opening the
 * file through the application instance on every call. putSetting picks the editor method from the
 * exact class of the value and commits at once. getSetting picks the getter from the class of the
 * default, so callers must pass a default of the same type the value was stored with.
 */
package com.albetra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.albetra.FmTmApplication;

import java.util.Set;

/**
 * Typed wrapper over the private "settings" preferences file. The runtime class of the value
 * chooses the typed accessor.
 */
public class SettingsStore {
    public static <T> void putSetting(String key, T data) {
        Context ctx = FmTmApplication
                .getInstance();
        SharedPreferences settings = ctx.getSharedPreferences(
                "settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings
                .edit();

        // Only the classes below (or any Set) are stored. A null value throws NullPointerException, and a
        // value of any other class (Double, for example) is committed as no change.
        if (data.getClass() == Integer.class)
            editor.putInt(key, (Integer) data);
        else if (data.getClass() == Boolean.class)
            editor.putBoolean(key, (Boolean) data);
        else if (data.getClass() == Float.class)
            editor.putFloat(key, (Float) data);
        else if (data.getClass() == Long.class)
            editor.putLong(key, (Long) data);
        else if (data.getClass() == String.class)
            editor.putString(key, (String) data);
        else if (data instanceof Set) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                editor.putStringSet(key, (Set) data);
            else
                editor.putString(key, (String) data);
        }

        // commit writes synchronously before returning, so a following getSetting sees the value.
        editor.commit();
    }

    /**
     * A null default throws NullPointerException at getClass. If the key holds a value of another
     * type, the SharedPreferences getter throws ClassCastException, for example for a String
     * stored under the key and read with a default of 0.
     */
    public static <T> T getSetting(String key, T defData) {
        Context ctx = FmTmApplication
                .getInstance();
        SharedPreferences settings = ctx.getSharedPreferences(
                "settings", Context.MODE_PRIVATE);

        if (defData.getClass() == Integer.class)
            return (T) Integer.valueOf(settings.getInt(key, ((Integer)defData).intValue()));
        if (defData.getClass() == String.class)
            return (T) settings.getString(key, (String) defData);
        if (defData.getClass() == Boolean.class)
            return (T) Boolean.valueOf(settings.getBoolean(key, ((Boolean) defData).booleanValue()));
        if (defData.getClass() == Long.class)
            return (T) Long.valueOf(settings.getLong(key, ((Long)defData).longValue()));
        if (defData.getClass() == Float.class)
            return (T) Float.valueOf(settings.getFloat(key, ((Float)defData).floatValue()));
        if (defData instanceof Set) {
            Set set = (Set) defData;
            // Below Honeycomb the default set is returned unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                set = settings.getStringSet(key, set);
            return (T) set;
        }

        // A default of any other class yields null, not the default itself.
        return null;
    }
}
