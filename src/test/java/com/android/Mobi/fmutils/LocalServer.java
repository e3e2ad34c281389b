package com.android.Mobi.fmutils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.android.Mobi.fmutils.cache.CacheManager;
import com.android.Mobi.fmutils.device.DeviceInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The service on localhost for the library's tests: a fid is answered with its JSON envelope
 * (echoing the body), or with the status set for it; other paths serve the bytes put there,
 * honouring Range.
 */
class LocalServer {
    /**
     * The maps and the request log are synchronized because the handler runs on server threads
     * while tests read and write them.
     */
    final HttpServer server;
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    final Map<String, Integer> failWith = Collections.synchronizedMap(new HashMap<String, Integer>());
    final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());

    /**
     * Each pair names a class and a static field set to null by reflection; CacheManager or
     * RequestFactory is picked by the first element.
     */
    LocalServer(Context context) throws Exception {
        // statics that outlive one test's application (one application per process in the app)
        for (String[] f : new String[][] { { "CacheManager", "instance" }, { "RequestFactory", "appContext" },
                { "RequestFactory", "sharedQueue" } }) {
            Field field = (f[0].equals("CacheManager") ? CacheManager.class : RequestFactory.class)
                    .getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Port 0 lets the system pick a free port; url() reads back the one bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        // The stored URL ends in "?", so the library's query parameters follow it directly.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", url("/service40.action?")).commit();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Iterating a synchronized list needs its lock held, so the count does not race with the
     * handler's appends.
     */
    int count(String prefix) {
        int n = 0;
        synchronized (requests) {
            for (String r : requests) {
                if (r.startsWith(prefix)) {
                    n++;
                }
            }
        }
        return n;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        String path = exchange.getRequestURI().getPath();
        // Takes the fid only when the query starts with "fid=" and has a later "&". For example,
        // "fid=barcode&imei=x&..." gives "barcode", and "fid=&..." gives the empty fid seen as
        // "fid= ". A non-matching query comes back unchanged from replaceAll.
        String fid = query == null ? null : query.replaceAll("^fid=([^&]*)&.*$", "$1");
        requests.add(exchange.getRequestMethod() + " " + (fid != null ? "fid=" + fid : path) + " " + body);
        byte[] reply;
        int status = 200;
        if (fid != null) {
            Integer fail = failWith.get(fid);
            // A failing fid still gets the normal envelope as its body; only the status changes.
            status = fail == null ? 200 : fail;
            try {
                reply = new JSONObject().put("resCode", 0).put("errmsg", "")
                        .put("resContent", new JSONObject().put("body", body)
                                .put("imei", query.replaceAll("^.*&imei=([^&]*)&.*$", "$1")))
                        .toString().getBytes("UTF-8");
            } catch (Exception e) {
                throw new IOException(e);
            }
        } else {
            reply = files.get(path);
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (reply == null) {
                status = 404;
                reply = new byte[0];
            } else if (range != null) {
                // Handles the open-ended form "bytes=N-". For example, "bytes=100000-" answers 206
                // with the bytes from offset 100000 to the end.
                int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
                status = 206;
                reply = java.util.Arrays.copyOfRange(reply, from, reply.length);
            }
        }
        // For HttpServer, -1 means no body; 0 would mean a chunked body of unknown length. An
        // empty reply therefore sends -1.
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 s. Each pass idles the main looper so posted callbacks run, then
        // sleeps 5 ms so worker threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The device values a screen takes from FMUtil. */
    static class Device implements DeviceInfo {
        public String getImei() { return "imei;1234"; }
        public String getUdid() { return ""; }
        public String getUdidAfter4() { return "MDAwMDAwMDA="; }
        public String getPhoneNumber() { return ""; }
        public String getSimOperator() { return "46000"; }
        public String getModel() { return "Test Phone"; }
        public String getSystemRelease() { return "15"; }
        public String getVersionName() { return "3.25.1"; }
        public String getChKey() { return "and"; }
        public DisplayMetrics getDisplayMetrics() {
            DisplayMetrics dm = new DisplayMetrics();
            dm.widthPixels = 1080;
            dm.heightPixels = 1920;
            return dm;
        }
        public String doEncrypt(String data) { return data; }
        public String doEncrypt(byte[] bytes) { return new String(bytes); }
    }
}
