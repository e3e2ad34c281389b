// Stand-in for TalkingData analytics (TCAgent): keeps page and event records in a file in the app's storage; no network.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

public class TCAgent {
    /** Records go to files/tcagent_records.txt, one line each: time, kind, name[, milliseconds]. */
    public static final String RECORD_FILE = "tcagent_records.txt";
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

    public static void onEvent(Context context, String eventId) {
        record(context, "event", eventId);
    }

    public static synchronized void onPageStart(Context context, String page) {
        pageStarts.put(page, System.currentTimeMillis());
        record(context, "page_start", page);
    }

    public static synchronized void onPageEnd(Context context, String page) {
        Long start = pageStarts.remove(page);
        record(context, "page_end", start == null ? page : page + "\t" + (System.currentTimeMillis() - start));
    }

    private static synchronized void record(Context context, String kind, String name) {
        try {
            FileWriter out = new FileWriter(new File(context.getFilesDir(), RECORD_FILE), true);
            out.write(System.currentTimeMillis() + "\t" + kind + "\t" + name + "\n");
            out.close();
        } catch (Exception e) {
            Log.w("TCAgent", e);
        }
    }
}
