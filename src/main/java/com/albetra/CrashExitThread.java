/*
 * Shows a long toast naming the app after a crash, from a thread of its own.
 */
package com.albetra;

import android.os.Looper;
import android.widget.Toast;

class CrashExitThread extends Thread {
    final CrashHandler crashHandler;

    CrashExitThread(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void run() {
        // prepare gives this thread a Looper so Toast works off the main thread; loop then keeps
        // the thread alive to display it.
        Looper.prepare();
        if (crashHandler.context != null) {
            String res = crashHandler.context.getString(R.string.crash_handle_exit);
            String msg = String.format(res, FmTmApplication.getInstance().getAppName());
            Toast.makeText(crashHandler.context, msg, Toast.LENGTH_LONG).show();
        }
        Looper.loop();
    }
}
