// Stand-in for Umeng analytics (MobclickAgent): keeps page and event records in a file in the app's storage; no network.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Records go to files/umeng_records.txt, one line each: time, kind, name[, milliseconds]. */
    public static final String RECORD_FILE = "umeng_records.txt";
    static boolean debug;
    private static Context appContext;
    private static final List<String> pending = new ArrayList<String>();
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

    public static void onPageStart(String page) {
        synchronized (pageStarts) {
            pageStarts.put(page, System.currentTimeMillis());
        }
        record(null, "page_start", page);
    }

    public static void onPageEnd(String page) {
        Long start;
        synchronized (pageStarts) {
            start = pageStarts.remove(page);
        }
        record(null, "page_end", start == null ? page : page + "\t" + (System.currentTimeMillis() - start));
    }

    public static void onResume(Context context) {
        record(context, "resume", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record(context, "pause", context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        record(context, "event", eventId);
    }

    public static void onKillProcess(Context context) {
        record(context, "kill", context.getPackageName());
    }

    /** Debug mode: every record is also written to the log. */
    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** Error capture: when on, an uncaught exception is recorded before the previous handler runs. */
    public static void setCatchUncaughtExceptions(boolean catchErrors) {
        if (catchErrors) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    record(null, "error", String.valueOf(e));
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                }
            });
        }
    }

    /** Page records come without a context: they wait until a call with one arrives. */
    static synchronized void record(Context context, String kind, String name) {
        String line = System.currentTimeMillis() + "\t" + kind + "\t" + name;
        if (debug) {
            Log.d("MobclickAgent", line);
        }
        pending.add(line);
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (appContext == null) {
            return;
        }
        try {
            FileWriter out = new FileWriter(new File(appContext.getFilesDir(), RECORD_FILE), true);
            for (String l : pending) {
                out.write(l + "\n");
            }
            out.close();
            pending.clear();
        } catch (Exception e) {
            Log.w("MobclickAgent", e);
        }
    }
}
