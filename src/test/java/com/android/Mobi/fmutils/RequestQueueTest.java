/*
 * Robolectric tests of fmutils' RequestQueue against LocalServer, whose echo of body and imei lets
 * each reply show what was sent. They check the order of callbacks and that they run on the main
 * thread. They also cover retry on a failing status, cached answers used on network failure or
 * ahead of the network, suppression of repeated timed requests, and cancelling by tag. setUp
 * creates the server before the queue for the same reason as in ImageLoaderTest.
 */
package com.android.Mobi.fmutils;

import static com.android.Mobi.fmutils.LocalServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.android.Mobi.fmutils.request.TimedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestQueueTest {
    private Context context;
    private LocalServer server;
    private RequestQueue queue;
    private final LocalServer.Device device = new LocalServer.Device();

    /** Records the calls as a screen's callback receives them, checking they come on the main thread. */
    static class Recorder extends JsonRequestCallback<JSONObject> {
        final List<String> events = new ArrayList<String>();
        final List<JSONObject> results = new ArrayList<JSONObject>();
        FMutilsError error;

        void record(String event) {
            // Every callback must be delivered on the main looper; a call from a worker thread
            // fails here.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            events.add(event);
        }

        @Override public void onStart() { record("start"); }
        @Override public void onSuccess(JSONObject response) { record("success"); results.add(response); }
        @Override public void onError(FMutilsError e) { super.onError(e); record("error"); error = e; }
        @Override public void onRetry() { record("retry"); }
        @Override public void onCancel() { record("cancel"); }
        @Override public void onFinish() { record("finish"); }
    }

    /** A screen that reads its answer in onResponse(JSONObject) and failures in onErrorResponse. */
    static class ResponseRecorder extends JsonRequestCallback<JSONObject> {
        JSONObject response;
        FMutilsError error;
        /**
         * Uses the onResponse/onErrorResponse pair rather than onSuccess/onError, to check that
         * both callback styles get called.
         */
        @Override public void onResponse(JSONObject response) { this.response = response; }
        @Override public void onErrorResponse(FMutilsError error) { super.onErrorResponse(error); this.error = error; }
    }

    @Before public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LocalServer(context);
        queue = RequestFactory.newRequestQueue(context);
    }

    @After public void tearDown() {
        queue.stop();
        server.stop();
    }

    /**
     * Fails unless resCode is 0, then returns the resContent part of the envelope.
     */
    private JSONObject content(JSONObject reply) throws Exception {
        assertEquals(0, reply.getInt("resCode"));
        return reply.getJSONObject("resContent");
    }

    @Test public void postsTheBodyToTheFidAndDeliversTheReplyOnTheMainThread() throws Exception {
        Recorder callback = new Recorder();
        // Built from a fid and device; the other two requests below take a ready URL from buildUrl
        // or getUrl.
        JsonPostRequest request = new JsonPostRequest(context, "barcode", "{\"barcode\":\"6901\"}", device, callback);
        request.setTag("Compare_post");
        queue.add(request);
        ResponseRecorder second = new ResponseRecorder();
        // A null body reaches the server as an empty string, as asserted below.
        queue.add(new JsonPostRequest(RequestFactory.buildUrl(context, "province", device), null, second));
        final String[] text = new String[1];
        // A plain String listener gets the raw reply text, which is parsed here by the test.
        queue.add(new JsonPostRequest(RequestFactory.getUrl(context, "forumStart", device), "{}",
                new Response.Listener<String>() {
                    public void onResponse(String json) { text[0] = json; }
                }));
        waitFor(() -> callback.events.contains("finish") && second.response != null && text[0] != null);

        assertEquals("[start, success, finish]", callback.events.toString());
        assertEquals("{\"barcode\":\"6901\"}", content(callback.results.get(0)).getString("body"));
        // The device imei "imei;1234" is URL-encoded in the query, and the server echoes it raw.
        assertEquals("imei%3B1234", content(callback.results.get(0)).getString("imei"));
        assertTrue(server.requests.contains("POST fid=barcode {\"barcode\":\"6901\"}"));
        assertEquals("", content(second.response).getString("body"));
        assertEquals("{}", content(new JSONObject(text[0])).getString("body"));
    }

    @Test public void aFailedRequestIsRetriedThenReportsItsStatusToEveryKindOfCallback() throws Exception {
        server.failWith.put("broken", 500);
        Recorder callback = new Recorder();
        JsonPostRequest request = new JsonPostRequest(context, "broken", "{}", device, callback);
        // Judging by the POST count asserted below, this policy allows one retry: two POSTs with
        // body {} and a single "retry" event.
        request.setRetryPolicy(new BackoffRetryPolicy(5000, 1, 1f));
        queue.add(request);
        ResponseRecorder second = new ResponseRecorder();
        queue.add(new JsonPostRequest(context, "broken", "{\"n\":2}", device, second));
        final boolean[] listened = new boolean[1];
        queue.add(new JsonPostRequest(RequestFactory.buildUrl(context, "broken", device), "{\"n\":3}",
                new Response.Listener<String>() {
                    // A String listener gets null when the request fails.
                    public void onResponse(String json) { assertNull(json); listened[0] = true; }
                }));
        waitFor(() -> callback.events.contains("finish") && second.error != null && listened[0]);

        assertEquals("[start, retry, error, finish]", callback.events.toString());
        // The error carries the server's response, so the 500 status can be read from it.
        assertEquals(500, callback.error.networkResponse.statusCode);
        assertTrue(callback.results.isEmpty());
        assertEquals(2, server.count("POST fid=broken {}"));
        assertNull(second.response);
    }

    @Test public void answersKeptForACacheTimeStandInWhenTheNetworkFailsAndComeFirstWhenAsked() throws Exception {
        Recorder first = new Recorder();
        JsonPostRequest request = new JsonPostRequest(context, "myCollect", "{\"pageIndex\":0}", device, first);
        // An expiry of 2000 days keeps the stored answer valid for the rest of the test.
        request.setCacheExpiry(TimeUnit.DAYS, 2000);
        queue.add(request);
        waitFor(() -> first.events.contains("finish"));

        server.failWith.put("myCollect", 503);
        Recorder offline = new Recorder();
        // With the server at 503, this request still succeeds from the stored answer, which echoes
        // the first body.
        request = new JsonPostRequest(context, "myCollect", "{\"pageIndex\":0}", device, offline);
        request.setCacheExpiry(TimeUnit.DAYS, 2000);
        queue.add(request);
        Recorder skipped = new Recorder();
        request = new JsonPostRequest(context, "myCollect", "{\"pageIndex\":0}", device, skipped);
        // Skipping the cache, or only setting shouldCache, gives no fallback: both of these end in
        // error.
        request.setSkipCache(true);
        queue.add(request);
        Recorder action = new Recorder();
        request = new JsonPostRequest(context, "myCollect", "{\"pageIndex\":0}", device, action);
        request.setShouldCache(true);
        queue.add(request);
        waitFor(() -> offline.events.contains("finish") && skipped.events.contains("finish")
                && action.events.contains("finish"));
        assertEquals("[start, success, finish]", offline.events.toString());
        assertEquals("{\"pageIndex\":0}", content(offline.results.get(0)).getString("body"));
        assertEquals("[start, error, finish]", skipped.events.toString());
        assertEquals("[start, error, finish]", action.events.toString());

        server.failWith.clear();
        Recorder cacheFirst = new Recorder();
        request = new JsonPostRequest(context, "myCollect", "{\"pageIndex\":0}", device, cacheFirst);
        // Cache-first gives two successes, the stored answer and then the network one, before
        // finish.
        request.setCacheFirst(true);
        queue.add(request);
        waitFor(() -> cacheFirst.events.contains("finish"));
        assertEquals("[start, success, success, finish]", cacheFirst.events.toString());
        // This total counts every POST for myCollect over the five requests made in this test.
        assertEquals(5, server.count("POST fid=myCollect"));
    }

    @Test public void aTimedRequestIsNotSentAgainWhileTheSameIsQueued() throws Exception {
        Recorder first = new Recorder();
        // An empty fid shows in the server log as "fid= ". The tag and the 100 are passed as in
        // the app's start call.
        TimedRequest request = new TimedRequest(context, "", "{\"chid\":\"c1\"}", device, 100, first);
        request.setTag("start");
        request.setNoRepeatPeriod(TimeUnit.DAYS, 2000);
        queue.add(request);

        Recorder again = new Recorder();
        // Same body with a no-repeat period while the first is queued: this request gets no
        // callbacks at all, not even start.
        request = new TimedRequest(context, "", "{\"chid\":\"c1\"}", device, 100, again);
        request.setNoRepeatPeriod(TimeUnit.DAYS, 2000);
        queue.add(request);
        Recorder other = new Recorder();
        request = new TimedRequest(context, "", "{\"chid\":\"c2\"}", device, 100, other);
        request.setNoRepeatPeriod(TimeUnit.DAYS, 2000);
        queue.add(request);
        Recorder plain = new Recorder();
        // Without a no-repeat period, the same body is sent, so c1 reaches the server twice: the
        // first request and this one.
        queue.add(new TimedRequest(context, "", "{\"chid\":\"c1\"}", device, 100, plain));
        waitFor(() -> first.events.contains("finish") && other.events.contains("finish") && plain.events.contains("finish"));

        assertTrue(again.events.isEmpty());
        assertEquals(2, server.count("POST fid= {\"chid\":\"c1\"}"));
        assertEquals(1, server.count("POST fid= {\"chid\":\"c2\"}"));
    }

    @Test public void cancellingByTagDropsOnlyThoseRequests() throws Exception {
        Recorder dropped = new Recorder();
        JsonPostRequest request = new JsonPostRequest(context, "commentLatest", "{}", device, dropped);
        request.setTag("commentLatest");
        queue.add(request);
        Recorder kept = new Recorder();
        request = new JsonPostRequest(context, "barcodeLatest", "{}", device, kept);
        request.setTag("barcodeLatest");
        queue.add(request);
        // Cancelling right after adding catches the tagged request before its reply is delivered.
        // The other tag is untouched.
        queue.cancelAll("commentLatest");
        waitFor(() -> kept.events.contains("finish") && dropped.events.contains("cancel"));
        // Keeps the looper running another 200 ms, so any late success for the dropped request
        // would show before the checks.
        shadowIdleAWhile();
        assertTrue(dropped.results.isEmpty());
        assertEquals("cancel", dropped.events.get(dropped.events.size() - 1));
    }

    private static void shadowIdleAWhile() throws InterruptedException {
        // Goes through waitFor with a time-based condition so the main looper keeps being idled
        // for the whole wait, not just slept through.
        long end = System.currentTimeMillis() + 200;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
