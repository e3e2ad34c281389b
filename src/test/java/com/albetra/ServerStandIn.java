package com.albetra;

import android.content.Context;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the server stand-in (stubs/server/server.py) on a free port for one test class and points
 * the app at it through the setting "serverUrl" of the SharedPreferences file "settings":
 * <pre>
 * &#64;ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
 * &#64;Rule public final ServerStandIn server = SERVER;
 * </pre>
 * As a class rule it starts the server before the class and stops it after; as a rule it writes the
 * setting for each test's application (Robolectric makes a new one per test). Without the class
 * rule the first test starts the server and it stops when the tests end.
 */
public class ServerStandIn implements TestRule {
    private static Process process;
    private static int port;

    @Override
    public Statement apply(final Statement base, final Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                if (description.isTest()) {
                    point();
                    base.evaluate();
                    return;
                }
                start();
                try {
                    base.evaluate();
                } finally {
                    stop();
                }
            }
        };
    }

    /** The base URL the app builds its requests on, ending in "?". */
    public String url() throws Exception {
        start();
        return "http://127.0.0.1:" + port + "/service40.action?";
    }

    /** Writes the server's URL into the app's settings. */
    public void point() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString("serverUrl", url()).commit();
    }

    private static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        process = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(), "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (line == null || !line.startsWith("listening on ")) {
            stop();
            throw new IllegalStateException("server stand-in did not start: " + line);
        }
        port = Integer.parseInt(line.substring(13).trim());
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
    }

    private static synchronized void stop() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }
}
