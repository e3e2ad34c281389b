/*
 * Drives the price comparison screen, FMComparePriceActivity, in Robolectric and checks it against
 * the replies of the ServerStandIn rule. Each test opens the screen from a barcode or a goods id,
 * waits for the screen to load, then compares the pipe-joined texts of a layout with expected
 * strings, or follows the intent the screen starts into the next activity. The helpers open,
 * shown, dialogMessage and follow are static because ShopTest imports and reuses them.
 * HistoryManager keeps a static instance, and the @After method clears it so the next test builds
 * a fresh one.
 */
package com.albetra.parity;

import static com.albetra.mine.MineSession.texts;
import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.WebViewActivity;
import com.albetra.compare.FMWebviewActivity;
import com.albetra.mine.MineSession;
import com.albetra.mine.account.LoginActivity;
import com.albetra.promotion.AusleseFromCompareActivity;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The price comparison page and what it opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComparePriceTest {
    /**
     * One ServerStandIn object is registered both as the class rule and as the per-test rule, so
     * it runs once around the whole class and again around each test, while tests reach it through
     * the instance field.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /** The scan history's manager outlives the test's application: the next test starts its own. */
    @After
    public void forgetHistory() throws Exception {
        // getDeclaredField throws if HistoryManager's static field is renamed. Setting the field
        // to null makes the next getInstance() build a manager over the new test application.
        java.lang.reflect.Field instance = com.albetra.mine.history.HistoryManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * setup() takes the activity through create, start and resume. The wait ends either when the
     * price data arrives or when a fragment is shown, as for an unknown barcode, so priceEntity
     * may still be null when this returns.
     */
    static FMComparePriceActivity open(String key, String value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMComparePriceActivity.class).putExtra(key, value);
        FMComparePriceActivity activity = Robolectric.buildActivity(FMComparePriceActivity.class, intent).setup().get();
        waitFor(() -> activity.priceEntity != null || activity.getSupportFragmentManager().getFragments().size() > 0);
        return activity;
    }

    /**
     * The expected strings in these tests are the view's texts in the order texts() returns them,
     * joined by "|", so a reordered or added label changes every startsWith and contains check.
     */
    static String shown(android.view.View view) {
        return String.join("|", texts(view));
    }

    /**
     * Reads the message view of the latest dialog. With no dialog shown, getLatestDialog() returns
     * null and this throws.
     */
    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so a second call would not see the
     * same start. The class name is asserted before the target is built from that same intent, so
     * the target receives the extras the source screen put in it.
     */
    static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void barcodeShowsShopOnlineTaobaoAndNearbyPricesWithComments() throws Exception {
        // The controller is kept, not just the activity, because the test later calls pause() on
        // it to trigger the history save.
        org.robolectric.android.controller.ActivityController<FMComparePriceActivity> controller = Robolectric.buildActivity(
                FMComparePriceActivity.class, new Intent(RuntimeEnvironment.getApplication(), FMComparePriceActivity.class).putExtra("barcode", "6901234500028")).setup();
        FMComparePriceActivity activity = controller.get();
        waitFor(() -> activity.priceEntity != null);
        String all = shown(activity.findViewById(R.id.mainLayout));
        // The header gives the name, the comment count and the offer counts. These match the three
        // price lists checked below: stores, online shops and Taobao.
        assertTrue(all, all.startsWith("草原纯牛奶 250ml×12|2条|3家门店 2家网店 2个淘宝宝贝"));
        assertTrue(all, all.contains("上海的价格|41.00"));
        assertTrue(all, all.contains("39.90-43.50|佳家超市(国贸店)|39.90|会员价"));
        assertTrue(all, all.contains("38.80-40.00|优购商城|草原纯牛奶 250ml*12 整箱|38.80"));
        assertTrue(all, all.contains("纯牛奶 12 盒 整箱|36.50|运费：8元|88笔成交"));
        assertTrue(all, all.contains("2条评论|写评论|购物达人|2024-06-02 18:05|望京店断货了|来自：北京|回复"));
        assertTrue(all, all.contains("3条评论|写评论|m***1|2024-05-20|口感不错，日期新鲜"));
        // (5 + 2 + 3 shop grades + 5 + 1 users' grades) / 5 comments
        assertEquals(3.0f, ((android.widget.RatingBar) activity.findViewById(R.id.star)).getRating(), 0);

        // Related promotions open for this goods id.
        activity.findViewById(R.id.cuxiaoView).performClick();
        // Barcode 6901234500028 resolves to goods id 1002. The promotions screen receives that id
        // under the lower-case extra "goodsid".
        assertEquals("1002", shadowOf(activity).getNextStartedActivity().getStringExtra("goodsid"));

        // Leaving keeps the scan in the history with its lowest price, Taobao's included.
        controller.pause();
        // The lowest price is taken over all lists. Stores start at 39.90, online shops at 38.80
        // and Taobao at 36.50, so 36.50 is the value expected in the other-detail field.
        com.albetra.entity.FMHistoryBarcodeEntity scan = com.albetra.mine.history.HistoryManager.getInstance().getHistory().get(0);
        assertEquals("6901234500028|草原纯牛奶 250ml×12|36.50", scan.getTypeDetail() + "|" + scan.getDisplayContent() + "|" + scan.getOtherDetail());
    }

    @Test
    public void unknownBarcodeShowsRecommendations() throws Exception {
        // With an unknown barcode, open() returns as soon as a fragment exists. The recommendation
        // rows may come later, so the next wait checks that the list both exists and has children.
        FMComparePriceActivity activity = open("barcode", "6900000000000");
        waitFor(() -> activity.findViewById(R.id.llayout_recommend_list) != null
                && ((ViewGroup) activity.findViewById(R.id.llayout_recommend_list)).getChildCount() > 0);
        String all = shown(activity.findViewById(R.id.llayout_recommend_list));
        assertTrue(all, all.startsWith("进口坚果礼盒 1kg|每日坚果|89.00|包邮|3210人已购买|去看看"));
        assertTrue(all, all.contains("无线鼠标|静音省电|39.00|包邮|1500人已购买|去抢购"));
        ((ViewGroup) activity.findViewById(R.id.llayout_recommend_list)).getChildAt(0).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectAsksForLoginThenCollectsAndUncollects() throws Exception {
        // Goods 1003 has no collect flag set at the start, and no user is logged in yet.
        FMComparePriceActivity activity = open("goodsId", "1003");
        shadowOf(activity).clickMenuItem(R.id.actions);
        // The actions menu item only shows the actionsView panel. Tapping an entry in it hides the
        // panel again before acting.
        assertEquals(android.view.View.VISIBLE, activity.actionsView.getVisibility());
        activity.findViewById(R.id.relatedSale).performClick();
        assertEquals(android.view.View.GONE, activity.actionsView.getVisibility());
        // Without a login, collecting stops at the login prompt, and its left button starts
        // LoginActivity.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_msg), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        MineSession.login("xiaoming", "123456");
        activity.findViewById(R.id.relatedSale).performClick();
        // After MineSession.login, the same tap sends the collect request. The screen's own goods
        // info flips to 1 and the server's myCollect list then holds goods 1003. The third tap
        // reverses both.
        waitFor(() -> activity.priceEntity.getGoodsInfo().getIsCollect() == 1);
        assertTrue(MineSession.content("myCollect", "{\"pageIndex\":0}").toString().contains("\"goodsId\":\"1003\""));
        activity.findViewById(R.id.relatedSale).performClick();
        waitFor(() -> activity.priceEntity.getGoodsInfo().getIsCollect() == 0);
        assertTrue(!MineSession.content("myCollect", "{\"pageIndex\":0}").toString().contains("\"goodsId\":\"1003\""));
    }

    @Test
    public void onlineOffersOpenAndAreCollected() throws Exception {
        // The test sets a name containing double quotes on the second online offer before tapping
        // it. The collect request must therefore carry the quotes escaped inside its JSON body.
        FMComparePriceActivity activity = open("goodsId", "1002");
        // a name with quotes, as a shop may write it, goes into the body as JSON
        activity.priceEntity.getEshopPriceList().getEshoplist().get(1).setEshopGoodsName("草原纯牛奶 \"12 盒\"装");
        ((ViewGroup) activity.findViewById(R.id.storeList)).getChildAt(1).performClick();
        // The tapped offer opens FMWebviewActivity, and its collect menu item follows the same
        // login-first rule as the compare page.
        FMWebviewActivity eshop = follow(activity, FMWebviewActivity.class);
        shadowOf(eshop).clickMenuItem(R.id.action_web_collect);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_msg), dialogMessage());
        MineSession.login("xiaoming", "123456");
        shadowOf(eshop).clickMenuItem(R.id.action_web_collect);
        // The wait reads the compare activity's own entry, not the web screen's, so the collect
        // state must reach back to the object the compare page holds.
        waitFor(() -> activity.priceEntity.getEshopPriceList().getEshoplist().get(1).getIsCollect() == 1);
        String kept = MineSession.content("myCollect", "{\"type\":1,\"pageIndex\":0}").toString();
        // In the JSON text returned by myCollect the quote is escaped. The Java literal \\\"
        // matches a backslash followed by a quote.
        assertTrue(kept, kept.contains("快购网") && kept.contains("草原纯牛奶 \\\"12 盒\\\"装"));
        // Collected, the same menu item gives it up.
        shadowOf(eshop).clickMenuItem(R.id.action_web_collect);
        waitFor(() -> activity.priceEntity.getEshopPriceList().getEshoplist().get(1).getIsCollect() == 0);
        assertTrue(!MineSession.content("myCollect", "{\"type\":1,\"pageIndex\":0}").toString().contains("快购网"));
        // The web screen is finished first, so the next started activity comes from the Taobao
        // list tap.
        eshop.finish();

        ((ViewGroup) activity.findViewById(R.id.taobaoList)).getChildAt(0).performClick();
        FMWebviewActivity taobao = follow(activity, FMWebviewActivity.class);
        // The session from the earlier login still holds, so this tap collects the Taobao offer
        // without a prompt.
        shadowOf(taobao).clickMenuItem(R.id.action_web_collect);
        waitFor(() -> activity.priceEntity.getTaobaolist().get(0).getIsCollect() == 1);
        kept = MineSession.content("myCollect", "{\"type\":1,\"pageIndex\":0}").toString();
        assertTrue(kept, kept.contains("纯牛奶 12 盒 整箱"));
    }

    @Test
    public void withoutTheServerTheErrorShowsAndReloadBuildsThePage() throws Exception {
        // The real address is saved first so it can be restored after the failure.
        String url = server.url();
        // Port 9 on the loopback address is expected to refuse connections, so the first load
        // fails and the error view shows. commit() writes synchronously, so the activity reads the
        // new value on its first request.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("serverUrl", "http://127.0.0.1:9/service40.action?").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMComparePriceActivity.class).putExtra("goodsId", "1008");
        FMComparePriceActivity activity = Robolectric.buildActivity(FMComparePriceActivity.class, intent).setup().get();
        waitFor(() -> activity.errorView.getVisibility() == android.view.View.VISIBLE);
        // The address must be restored before the reload click; otherwise the reload fails in the
        // same way.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString("serverUrl", url).commit();
        activity.findViewById(R.id.text_offline_reload).performClick();
        waitFor(() -> activity.priceEntity != null);
        assertEquals(android.view.View.GONE, activity.errorView.getVisibility());
        assertTrue(shown(activity.findViewById(R.id.mainLayout)).startsWith("薄荷牙膏 120g|"));
    }

    @Test
    public void handedOnOrSavedPricesBuildThePageWithoutARequest() throws Exception {
        // The reply is fetched directly from the server, then the server address is broken. Both
        // builds of the page must therefore come from the "data" extra and its saved state, not
        // from a request.
        String reply = MineSession.post("barcode", "{\"barcode\":\"6901234500035\",\"shoppinglist\":1}").toString();
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("serverUrl", "http://127.0.0.1:9/service40.action?").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMComparePriceActivity.class)
                .putExtra("barcode", "6901234500035").putExtra("data", reply).putExtra("from", 23);
        org.robolectric.android.controller.ActivityController<FMComparePriceActivity> controller =
                Robolectric.buildActivity(FMComparePriceActivity.class, intent).setup();
        assertTrue(shown(controller.get().findViewById(R.id.mainLayout)).startsWith("红烧牛肉面 五连包|"));
        // recreate() rebuilds the activity through the save and restore cycle, so the same header
        // must come back without network access.
        FMComparePriceActivity again = controller.recreate().get();
        assertTrue(shown(again.findViewById(R.id.mainLayout)).startsWith("红烧牛肉面 五连包|"));
        // Opened from the scanner (from 23), the scan button goes back to it.
        again.findViewById(R.id.scan).performClick();
        // No new activity is started. When the page was opened with from 23, the scan button does
        // not launch a scanner.
        assertTrue(shadowOf(again).getNextStartedActivity() == null);
    }

    @Test
    public void goodsDetailAndTaobaoOffers() throws Exception {
        FMComparePriceActivity activity = open("goodsId", "1002");
        activity.findViewById(R.id.goodsDetail).performClick();
        FMGoodsDetailActivity detail = follow(activity, FMGoodsDetailActivity.class);
        assertTrue(shown(detail.findViewById(R.id.main)).startsWith("草原纯牛奶 250ml×12|6901234500028|"));
        // The detail web view loads the goods page for id 1002.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadedUrl().endsWith("/page/goods/1002"));
        // the page's pictures load once the page has
        WebView web = (WebView) detail.findViewById(R.id.web);
        // Reporting 100 percent progress by hand is what unblocks network images, which the
        // assertion below checks.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(web.getSettings().getBlockNetworkImage());

        activity.findViewById(R.id.totalTaobao).performClick();
        // peek leaves the intent in the queue for follow() and keeps a copy to build a second
        // Taobao screen.
        Intent offers = shadowOf(activity).peekNextStartedActivity();
        FMTaobaoActivity taobao = follow(activity, FMTaobaoActivity.class);
        ListView list = (ListView) taobao.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // rebuilt before its answer came, the screen asks for the offers again
        org.robolectric.android.controller.ActivityController<FMTaobaoActivity> turned = Robolectric.buildActivity(FMTaobaoActivity.class, offers).create();
        turned.recreate();
        ListView again = (ListView) turned.get().findViewById(R.id.list);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        assertEquals("[纯牛奶 12 盒 整箱, 36.50, 运费：8元, 88笔成交, 乳品小铺]", MineSession.rows(list).get(0).toString());
        // Row 1 is the second offer, and it opens in the general WebViewActivity.
        MineSession.clickRow(list, 1);
        Intent page = shadowOf(taobao).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    }
}
