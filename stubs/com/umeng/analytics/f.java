// Stand-in for Umeng analytics' obfuscated entry class f: each overload hands on to MobclickAgent's records.
package com.umeng.analytics;

import android.content.Context;

public class f {

    public static void a(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void a(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void b(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void b(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void a(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void c(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    /** Debug mode: every record is also written to the log. */
    public static void b(boolean debug) {
        MobclickAgent.debug = debug;
    }

    /** Error capture: when on, an uncaught exception is recorded before the previous handler runs. */
    public static void a(boolean catchErrors) {
        if (catchErrors) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    MobclickAgent.record(null, "error", String.valueOf(e));
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                }
            });
        }
    }
}
