/*
 * Exercises the server's kept data through the request classes the screens use. A JsonPostRequest
 * is keyed by a function id, and a TimedRequest is sent with an empty id. Each is added to a
 * RequestQueue made in setUp and stopped in tearDown. send adds the request, then idles the main
 * looper every 5 ms until Reply holds a response or an error, and fails after 10 seconds or on any
 * error. Each test takes a new imei from the static devices counter, so the server sees a new
 * device and tests share no logins, scans or collections. Config swaps in the plain Android
 * Application.
 */
package com.albetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.Request;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.device.DeviceInfo;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.android.Mobi.fmutils.request.TimedRequest;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The server stand-in's kept data, reached the way the screens post: JsonPostRequest and TimedRequest on a RequestQueue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerDataTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    private Context context;
    private RequestQueue queue;
    /**
     * Static, so the count runs across the tests of the class and gives imei;1, imei;2 and so on.
     */
    private static int devices;
    private String imei;

    @Before public void setUp() {
        imei = "imei;" + ++devices;
        context = RuntimeEnvironment.getApplication();
        queue = RequestFactory.newRequestQueue(context);
    }

    @After public void tearDown() {
        queue.stop();
    }

    @Test public void aBarcodeFindsItsPricesAndAnUnknownOneAnswers3() throws Exception {
        // The session is the barcode passed through doEncrypt, that is its Base64 form, as the
        // device would send it.
        String session = device().doEncrypt("6901234500028");
        JSONObject goods = content(post("barcode", "{\"barcode\":\"6901234500028\",\"session\":\"" + session + "\"}"));
        assertEquals("1002", goods.getString("goodsId"));
        assertEquals("36.50", goods.getString("totalprice"));
        assertEquals("39.90", goods.getJSONObject("shopPriceList").getJSONArray("shoplist").getJSONObject(0).getString("price"));
        assertEquals(2, goods.getInt("taobaoNum"));
        // An unknown barcode with an empty session gets resCode 3, so this reply is checked
        // directly, since content would insist on 0.
        assertEquals(3, post("barcode", "{\"barcode\":\"6900000000000\",\"session\":\"\"}").getInt("resCode"));
        // The scan above must come first among this device's latest barcodes.
        JSONArray scans = content(post("barcodeLatest", "{\"pageIndex\":0}")).getJSONArray("barcodeList");
        assertEquals("1002", scans.getJSONObject(0).getString("goodsId"));
    }

    @Test public void aCommentAndItsReplyAreReadBackAndTheAuthorHearsOfTheReply() throws Exception {
        // The author's imei is kept so the test can move to another device and then come back.
        String author = imei;
        content(post("userlogin", "{\"account\":\"xiaoming\",\"password\":\"123456\"}"));
        JSONObject comment = content(post("commentSubmit", "{\"goodsId\":\"1005\",\"grade\":2,\"message\":\"a bit salty\",\"fmUid\":101}"));
        // The grade-2 comment is listed under commType 1, and commType 0 must have none.
        JSONArray middle = content(post("productComment", "{\"goodsId\":\"1005\",\"commType\":1,\"pageIndex\":0,\"author\":1}")).getJSONArray("commentList");
        assertEquals(1, middle.length());
        assertEquals("a bit salty", middle.getJSONObject(0).getString("detail"));
        assertEquals(0, content(post("productComment", "{\"goodsId\":\"1005\",\"commType\":0,\"pageIndex\":0,\"author\":1}")).getInt("total"));

        // Appending b makes a second device send the reply, so it reaches the author as an unread
        // message.
        imei = author + "b";
        int id = comment.getInt("commid");
        JSONObject reply = content(post("commentReply", "{\"goodsId\":\"1005\",\"commentId\":" + id + ",\"replyCommentId\":" + id + ",\"replyFmUid\":101,\"message\":\"agreed\"}"));
        // replyFmUid 101 is answered with the name 小明 in replyTo.
        assertEquals("小明", reply.getString("replyTo"));
        JSONObject compared = content(post("productPrice", "{\"goodsId\":\"1005\"}"));
        JSONObject listed = compared.getJSONObject("feimaoCommentList").getJSONArray("commlist").getJSONObject(0);
        assertEquals("agreed", listed.getJSONArray("replylist").getJSONObject(0).getString("detail"));

        imei = author;
        // Back on the author's device there is one unread comment; reading replyCommentList marks
        // it read, so the next msgCheck gives 0.
        assertEquals(1, content(post("msgCheck", "{}")).getInt("unreadComment"));
        assertEquals("agreed", content(post("replyCommentList", "{\"pageIndex\":0}")).getJSONArray("commentList").getJSONObject(0).getString("detail"));
        assertEquals(0, content(post("msgCheck", "{}")).getInt("unreadComment"));
    }

    @Test public void aCollectionShowsUntilItIsCancelled() throws Exception {
        content(post("addCollect", "{\"goodsId\":\"1004\"}"));
        content(post("addCollectTaobao", "{\"goodsId\":\"1002\",\"taobaoGoodsId\":\"t901\"}"));
        // Type 0 lists the addCollect entry, and the addCollectTaobao one is removed below and
        // checked under type 1.
        assertEquals("1004", content(post("myCollect", "{\"pageIndex\":0,\"type\":0}")).getJSONArray("collectList").getJSONObject(0).getString("goodsId"));
        assertEquals(1, content(post("productPrice", "{\"goodsId\":\"1004\"}")).getInt("isCollect"));

        // Two cancel forms are used: cancelArr by goods id, and eshopArr by the shop's goods id
        // t901.
        content(post("cancelCollect", "{\"cancelArr\":[\"1004\"]}"));
        content(post("cancelCollect", "{\"eshopArr\":[{\"eshopGoodsId\":\"t901\",\"shopBrandId\":0,\"colType\":1}]}"));
        assertEquals(0, content(post("myCollect", "{\"pageIndex\":0,\"type\":0}")).getInt("total"));
        assertEquals(0, content(post("myCollect", "{\"pageIndex\":0,\"type\":1}")).getInt("total"));
        assertEquals(0, content(post("productPrice", "{\"goodsId\":\"1004\"}")).getInt("isCollect"));
        // Cancelling a goods id that is no longer collected answers resCode 4.
        assertEquals(4, post("cancelCollect", "{\"cancelArr\":[\"1004\"]}").getInt("resCode"));
    }

    @Test public void anExchangeLowersTheBalanceAndACheckinRaisesItOncePerDay() throws Exception {
        // The login reply carries the balance, 2000 points for xiaoming.
        assertEquals(2000, content(post("userlogin", "{\"account\":\"xiaoming\",\"password\":\"123456\"}")).getInt("points"));
        JSONObject done = post("pointsExchange", "{\"typeid\":1,\"exchangeid\":1,\"para1\":\"13800000000\",\"para2\":\"null\"}");
        // Exchange 1 costs 1000 here: 2000 minus 1000 leaves 1000, which both this reply and the
        // exchange list report.
        assertEquals(1000, done.getInt("points"));
        assertEquals(1000, content(post("pointsExchangeList", null)).getInt("points"));
        assertEquals("13800000000", content(post("myexchange", "{\"pageIndex\":0}")).getJSONArray("exchangeList").getJSONObject(0).getString("account"));
        // An exchange of type 2 is refused with resCode 4.
        assertEquals(4, post("pointsExchange", "{\"typeid\":2,\"exchangeid\":2,\"para1\":\"null\",\"para2\":\"null\"}").getInt("resCode"));

        // The body is only a tail ending in 101}, and the server picks the check-in from it; the
        // balance rises by 5, from 1000 to 1005.
        JSONObject signed = timed("101}");
        assertEquals(0, signed.getInt("resCode"));
        assertEquals(1005, signed.getInt("points"));
        // A second check-in on the same day answers resCode 4.
        assertEquals(4, timed("101}").getInt("resCode"));
        // The check-in's 5 points show as the first gift.
        assertEquals(5, content(post("mygift", "{\"pageIndex\":0}")).getJSONArray("giftList").getJSONObject(0).getInt("point"));
    }

    @Test public void aPostAndAReplyAreReadBackInTheirTheme() throws Exception {
        // Posting before any login is refused with resCode 4.
        assertEquals(4, post("postSubmit", "{\"themeId\":3,\"postTitle\":\"t\",\"postDetail\":\"d\"}").getInt("resCode"));
        content(post("userlogin", "{\"account\":\"daren\",\"password\":\"654321\"}"));
        int postId = content(post("postSubmit", "{\"themeId\":3,\"postTitle\":\"weekend deals\",\"postDetail\":\"where?\"}")).getInt("postId");
        // A body with postId and replyPostId 0 makes a reply, which the list then counts as
        // replyNum 1.
        content(post("postSubmit", "{\"postId\":" + postId + ",\"replyPostId\":0,\"postDetail\":\"here\"}"));
        JSONObject list = content(post("forumPostList", "{\"themeId\":3,\"typefilter\":0,\"pageIndex\":0}"));
        assertEquals("weekend deals", list.getJSONArray("postlist").getJSONObject(0).getString("postTitle"));
        assertEquals(1, list.getJSONArray("postlist").getJSONObject(0).getInt("replyNum"));
        JSONObject detail = content(post("postDetail", "{\"postId\":" + postId + ",\"pageIndex\":0,\"host\":0}"));
        assertEquals("here", detail.getJSONArray("replylist").getJSONObject(0).getString("postDetail"));
    }

    @Test public void theCityAndTheHiddenFidRequestsAreAnsweredFromTheBodyTheyCarry() throws Exception {
        // cityId -1 with names makes the server resolve the city, which gives 2 for 上海, and the
        // next start reports 上海 as the user's city.
        assertEquals(2, content(post("modifyCity", "{\"cityId\":-1,\"pname\":\"上海\",\"cname\":\"上海\"}")).getInt("cityId"));
        // The start, search and promotion bodies are sent as tails without an id, and each is
        // answered from the fields it carries.
        JSONObject start = content(timed("and\",\"model\":\"Phone\",\"screen\":\"1080*1920\"}"));
        assertEquals("上海", start.getJSONObject("userInfo").getString("city"));
        assertEquals("", start.getString("topicBanner"));
        JSONObject found = content(timed("牛奶\",\"pageIndex\":0}"));
        assertEquals("1002", found.getJSONArray("searchList").getJSONObject(0).getString("goodsId"));
        JSONObject promoted = content(timed("1,\"ptypeid\":0,\"goodsid\":\"\",\"pageIndex\":0}"));
        assertEquals(3, promoted.getInt("total"));
    }

    private JSONObject post(String fid, String body) throws Exception {
        Reply reply = new Reply();
        return send(new JsonPostRequest(context, fid, body, device(), reply), reply);
    }

    private JSONObject timed(String body) throws Exception {
        Reply reply = new Reply();
        // TimedRequest gets an empty id and the fixed argument 100, so the server has only the
        // body to go on.
        return send(new TimedRequest(context, "", body, device(), 100, reply), reply);
    }

    private JSONObject send(Request<JSONObject> request, Reply reply) throws Exception {
        queue.add(request);
        long end = System.currentTimeMillis() + 10000;
        // The main looper is idled on each turn so that a response posted to it reaches Reply; the
        // sleep gives the queue's own threads time to run.
        while (reply.json == null && reply.error == null) {
            // The deadline is 10 seconds after the request was added.
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Any error fails the test, with the error's text as the message.
        assertTrue(String.valueOf(reply.error), reply.error == null);
        return reply.json;
    }

    private static JSONObject content(JSONObject reply) throws Exception {
        // Any resCode other than 0 fails with the whole reply printed; otherwise resContent is
        // returned.
        assertEquals(reply.toString(), 0, reply.getInt("resCode"));
        return reply.getJSONObject("resContent");
    }

    /**
     * Holds whichever callback fired, and send polls these two fields.
     */
    static class Reply extends JsonRequestCallback<JSONObject> {
        JSONObject json;
        FMutilsError error;
        @Override public void onResponse(JSONObject response) { json = response; }
        @Override public void onErrorResponse(FMutilsError e) { error = e; }
    }

    /** The values FMUtil gives a device: its imei tells the server's devices apart; doEncrypt is libRuna's Base64. */
    private DeviceInfo device() {
        // Each call builds a new DeviceInfo that reads the imei field at call time, so changing
        // imei in the middle of a test switches the device for the requests that follow.
        return new DeviceInfo() {
            public String getImei() { return imei; }
            public String getUdid() { return ""; }
            public String getUdidAfter4() { return ""; }
            public String getPhoneNumber() { return ""; }
            public String getSimOperator() { return ""; }
            public String getModel() { return "Phone"; }
            public String getSystemRelease() { return "15"; }
            public String getVersionName() { return "3.30"; }
            public String getChKey() { return "and"; }
            public DisplayMetrics getDisplayMetrics() { return new DisplayMetrics(); }
            public String doEncrypt(String data) { return doEncrypt(data.getBytes()); }
            // The string's default-charset bytes are encoded as Base64 without line breaks, the
            // form that the barcode session takes.
            public String doEncrypt(byte[] bytes) { return Base64.encodeToString(bytes, Base64.NO_WRAP); }
        };
    }
}
