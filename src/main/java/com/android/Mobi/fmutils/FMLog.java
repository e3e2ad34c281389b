/*
 * Wraps android.util.Log under one tag and prefixes every message with the calling thread's id.
 * Verbose output is gated by a loggable check made once, while debug, info and error always print.
 * MarkerLog collects named, timestamped markers for one request and prints them through debug as
 * time gaps.
 */
package com.android.Mobi.fmutils;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FMLog {

	public static final String TAG = "FMutils";

	/**
	 * Read once when the class loads, so changing the tag's log level later has no effect until
	 * the process restarts.
	 */
	public static final boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

	public static void verbose(String format, Object... args) {
		if (DEBUG) {
			Log.v(TAG, build(format, args));
		}
	}

	public static void debug(String format, Object... args) {
		Log.d(TAG, build(format, args));
	}

	public static void error(String format, Object... args) {
		Log.e(TAG, build(format, args));
	}

	public static void log(String format, Object... args) {
		Log.i(TAG, build(format, args));
	}

	private static String build(String format, Object... args) {
		// With no args the text is used as is, so a '%' in a plain message is not parsed;
		// Locale.US keeps number formatting the same on every device.
		String msg = args.length == 0 ? format : String.format(Locale.US, format, args);
		return "[" + Thread.currentThread().getId() + "] " + msg;
	}

	/**
	 * Timed markers of one request; add(header) closes the log and prints it.
	 */
	public static class MarkerLog {
		public static final boolean ENABLED = FMLog.DEBUG;

		private final List<String> names = new ArrayList<String>();
		private final List<long[]> times = new ArrayList<long[]>();
		private boolean finished = false;

		public synchronized void add(String name, long threadId) {
			// After the closing add(header), further markers are dropped.
			if (finished) {
				return;
			}
			names.add(name);
			times.add(new long[] { threadId, SystemClock.elapsedRealtime() });
		}

		public synchronized void add(String header) {
			finished = true;
			if (times.isEmpty()) {
				return;
			}
			// The header shows the total span from the first to the last marker, and each line
			// shows the gap since the previous one; markers at 100, 130 and 180 give "(80 ms)",
			// then +0, +30 and +50.
			long prev = times.get(0)[1];
			FMLog.debug("(%-4d ms) %s", times.get(times.size() - 1)[1] - prev, header);
			for (int i = 0; i < names.size(); i++) {
				long[] t = times.get(i);
				FMLog.debug("(+%-4d) [%2d] %s", t[1] - prev, t[0], names.get(i));
				prev = t[1];
			}
		}
	}
}
