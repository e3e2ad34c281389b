// Stand-in for the JPush client API: keeps the registration id, alias and tags and the stopped state in SharedPreferences "jpush"; no network.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]{1,40}");

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /** Registers the device once: a new registration id is kept and announced to the app's receiver. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("registrationId", null) == null) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("registrationId", id).commit();
            PushDelivery.deliver(context, ACTION_REGISTRATION_ID, new Bundle());
        }
    }

    static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    /** Activity statistics are not kept by this stand-in. */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).commit();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).commit();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    /** A null alias or tag set leaves the stored one as it is; an alias or tag outside [A-Za-z0-9_]{1,40} fails (code 1). */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        boolean valid = alias == null || NAME.matcher(alias).matches();
        if (tags != null) {
            for (String tag : tags) {
                valid &= tag != null && NAME.matcher(tag).matches();
            }
        }
        if (valid) {
            SharedPreferences.Editor editor = prefs(context).edit();
            if (alias != null) {
                editor.putString("alias", alias);
            }
            if (tags != null) {
                editor.putStringSet("tags", new HashSet<String>(tags));
            }
            editor.commit();
        }
        if (callback != null) {
            callback.gotResult(valid ? 0 : 1, alias, tags);
        }
    }
}
