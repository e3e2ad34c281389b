/*
 * Checks crash handling end to end: an uncaught exception on a worker thread must leave this
 * process marked as killed and a crash log holding the exception and device fields, and a later
 * launch must upload that log and delete it. The second test points the server URL at an address
 * where the upload fails, so each launch raises the settings counter errorCount, while
 * errorFileSize records the log's length. After two such failures a third launch must leave the
 * count at 2 and the log in place.
 */
package com.albetra;

import static com.albetra.AppDriver.open;
import static com.albetra.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/** A crash is written to the crash log, and the next start uploads it. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {
    /**
     * One static instance is registered twice, so JUnit applies it once around the whole class and
     * again around each test.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    private static void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test public void aCrashIsLoggedAndTheNextStartUploadsIt() throws Exception {
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom in the worker");
        });
        worker.start();
        worker.join();
        // wasKilled shows the uncaught exception ended in a kill of this pid, not only in the
        // death of the worker thread.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        File log = new File(FmTmApplication.getInstance().getCrashLogPath());
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("IllegalStateException: boom in the worker"));
        // MODEL= checks that device fields are written along with the exception line.
        assertTrue(text.contains("MODEL="));

        launch();
        // The log disappearing marks a finished upload, and errorCount must then read 0, not the
        // -1 default that getInt returns when the key was never written.
        waitUntil(() -> !log.exists());
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getInt("errorCount", -1));
    }

    @Test public void twoFailedUploadsOfTheSameLogStopTheRetries() throws Exception {
        File log = new File(FmTmApplication.getInstance().getCrashLogPath());
        try (FileWriter out = new FileWriter(log)) {
            out.write("java.lang.IllegalStateException: boom\n");
        }
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // This URL uses loopback port 9 instead of SERVER, so each launch's upload of the log
        // fails.
        settings.edit().putString("serverUrl", "http://127.0.0.1:9/service40.action?").commit();
        launch();
        waitUntil(() -> settings.getInt("errorCount", 0) == 1);
        launch();
        waitUntil(() -> settings.getInt("errorCount", 0) == 2);
        // errorFileSize holds the log's byte length, 38 here: 37 ASCII characters plus the newline
        // written above.
        assertEquals(log.length(), settings.getInt("errorFileSize", 0));
        launch();
        // A short settle replaces a wait, since nothing should change: the count must stay 2 and
        // the log must be kept.
        AppDriver.settle(500);
        assertEquals(2, settings.getInt("errorCount", 0));
        assertTrue(log.exists());
    }
}
