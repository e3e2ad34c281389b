package com.albetra.home;

import static com.albetra.AppDriver.ask;
import static com.albetra.AppDriver.dialog;
import static com.albetra.AppDriver.idle;
import static com.albetra.AppDriver.next;
import static com.albetra.AppDriver.open;
import static com.albetra.AppDriver.openGroup;
import static com.albetra.AppDriver.texts;
import static com.albetra.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.albetra.FmTmActivityGroup;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.WebViewActivity;
import com.albetra.code.FMCreateTwoDimensionCodeActivity;
import com.albetra.entity.ProvinceCityEntity;
import com.albetra.entity.StartEntity;
import com.albetra.compare.FMCaptureActivity;
import com.albetra.mine.exchange.ExchangeStoreActivity;
import com.albetra.parity.FMComparePriceActivity;
import com.albetra.plan.FMShoppingPlanActivity;
import com.albetra.promotion.PromotionActivity;
import com.android.Mobi.fmutils.cache.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Home tab: its page, tiles and pull to refresh, and the city it shows. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    @Before @After public void startInBeijing() throws Exception {
        // the request cache outlives a test's application: an earlier test's start would not be sent again
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).clear();
        // and the server keeps the city an earlier test picked for this device
        server.point();
        ask("modifyCity", "{\"cityId\":1}");
    }

    /** The Home tab of the group, once its recommendations show. */
    static HomeActivity home(FmTmActivityGroup group) throws Exception {
        HomeActivity home = (HomeActivity) group.getLocalActivityManager().getCurrentActivity();
        // Robolectric's LocalActivityManager leaves the hosted activity's parent unset
        shadowOf(home).setParent(group);
        // Recommendations load asynchronously; returning before the container has children would
        // let callers read an empty list.
        waitUntil(() -> recommendations(home).getChildCount() > 0);
        return home;
    }

    /**
     * Each loaded recommendation is one child of this container, so its child count is how many
     * have arrived: 25 after the first page, 26 once the end is scrolled to.
     */
    static ViewGroup recommendations(HomeActivity home) {
        return (ViewGroup) home.findViewById(R.id.llayout_recommend_list);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the class of the screen it started. */
    static String tap(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // idle() runs the work the click posted, so a screen started from a callback is already
        // recorded when next() is read.
        idle();
        Intent intent = next();
        // A null result means the tap started nothing, which the refusal tests assert; a started
        // intent is expected to carry an explicit component.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Walks one session: the start data's texts, the first page, the recommendation and banner
     * links, a pull after a tab switch, then every tile. Each tap() consumes its own intent, so
     * the tile checks do not see one another's screens.
     */
    @Test public void theHomePageShowsTheStartDataAndRecommendationsAndItsTilesOpenTheirScreens() throws Exception {
        FmTmActivityGroup group = openGroup();
        HomeActivity home = home(group);
        assertEquals("北京", text(home, R.id.text_home_city));
        assertEquals("北京促销海报", text(home, R.id.text_dm_default));
        assertEquals("本周专题", text(home, R.id.text_topic_title));
        assertEquals("限时秒杀", text(home, R.id.text_seckill_title));
        assertEquals("热搜商品", text(home, R.id.text_search_title));
        // 26 recommendations come 25 a page
        assertEquals(25, recommendations(home).getChildCount());
        assertEquals("进口坚果礼盒 1kg", ((TextView) recommendations(home).getChildAt(0).findViewById(R.id.text_good_name)).getText());

        recommendations(home).getChildAt(0).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/page/rec/0"));
        // The first child of the banner's pager is its first image, and the intent it starts
        // carries from=ImageBanner.
        ViewGroup pager = (ViewGroup) home.banner.findViewById(R.id.view_pager);
        pager.getChildAt(0).performClick();
        assertEquals("ImageBanner", next().getStringExtra("from"));

        // after a trip to the Forum tab, a pull reloads the start data and the first page
        group.findViewById(R.id.group_bottom_circle).performClick();
        group.findViewById(R.id.group_bottom_home).performClick();
        idle();
        // The current StartEntity is kept so the wait below can tell, by reference, that the pull
        // replaced it with a newly loaded one.
        StartEntity start = FmTmApplication.getInstance().getStartInfo();
        home.refreshScrollView.setRefreshing();
        // Waiting on both the refresh ending and the start info being replaced makes the count
        // check below run after the reload, not before it.
        waitUntil(() -> !home.refreshScrollView.isRefreshing() && FmTmApplication.getInstance().getStartInfo() != start);
        assertEquals(25, recommendations(home).getChildCount());

        assertEquals(FMCreateTwoDimensionCodeActivity.class.getName(), tap(home, R.id.llayout_home_create_code));
        assertEquals(FMShoppingPlanActivity.class.getName(), tap(home, R.id.llayout_home_shopping_plan));
        assertEquals(PromotionActivity.class.getName(), tap(home, R.id.llayout_home_market_promotion));
        assertEquals(PromotionActivity.class.getName(), tap(home, R.id.rlayout_dm));
        assertEquals(FMCaptureActivity.class.getName(), tap(home, R.id.image_scan_in_scroll));
        assertEquals(SearchActivity.class.getName(), tap(home, R.id.image_home_search));
        assertEquals(ChangeCityActivity.class.getName(), tap(home, R.id.text_home_city));
        assertEquals(SearchHotGoodsActivity.class.getName(), tap(home, R.id.rlayout_search));
        assertEquals(SecKillActivity.class.getName(), tap(home, R.id.rlayout_seckill));
        assertEquals(TopicGoodsActivity.class.getName(), tap(home, R.id.rlayout_topic));
        // The exchange store is started for a result through the group rather than as a plain
        // start, so it is read from the group's shadow instead of next().
        home.findViewById(R.id.llayout_home_exchange_store).performClick();
        assertEquals(ExchangeStoreActivity.class.getName(),
                shadowOf(group).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Scrolling to the progress bar's top asks for the next page. 26 rows means the last
     * recommendation arrived, and the hidden bar shows nothing more is loading. image_exchange
     * then opens the topic screen with its title in topicTitleText.
     */
    @Test public void scrollingToTheEndLoadsTheLastRecommendationsThenTheTopicBanner() throws Exception {
        HomeActivity home = home(openGroup());
        home.scrollView.scrollTo(0, home.progressBar.getTop());
        waitUntil(() -> recommendations(home).getChildCount() == 26);
        assertEquals(View.GONE, home.progressBar.getVisibility());
        home.findViewById(R.id.image_exchange).performClick();
        Intent topic = next();
        assertEquals(TopicGoodsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("本周专题", topic.getStringExtra("topicTitleText"));
    }

    @Test public void withoutStartInfoTheTilesThatNeedItRefuse() throws Exception {
        // Requests to this local address fail, so the start request does not succeed and Home
        // shows its offline refresh link instead of recommendations.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", "http://127.0.0.1:9/service40.action?").commit();
        FmTmActivityGroup group = open(new Intent(RuntimeEnvironment.getApplication(), FmTmActivityGroup.class));
        HomeActivity home = (HomeActivity) group.getLocalActivityManager().getCurrentActivity();
        waitUntil(() -> home.findViewById(R.id.text_offline_refresh).getVisibility() == View.VISIBLE);
        assertEquals("北京", text(home, R.id.text_home_city));
        // Each of these tiles needs the start info: the tap starts no screen and shows the
        // home_tip toast instead.
        for (int id : new int[] {R.id.image_home_search, R.id.text_home_city, R.id.llayout_home_market_promotion}) {
            // The toast is cleared each round so the one checked is raised by this tap, not by the
            // previous tile.
            ShadowToast.reset();
            assertNull(tap(home, id));
            assertEquals(home.getString(R.string.home_tip), ShadowToast.getTextOfLatestToast());
        }
        // Seckill also starts nothing, while the code creator needs no start info and opens.
        assertNull(tap(home, R.id.rlayout_seckill));
        assertEquals(FMCreateTwoDimensionCodeActivity.class.getName(), tap(home, R.id.llayout_home_create_code));

        // with the server back, 刷新 loads the page as a pull does
        server.point();
        tap(home, R.id.text_offline_refresh);
        // the start info and page 0 answer in either order, and either answer ends the refresh
        waitUntil(() -> FmTmApplication.getInstance().getStartInfo() != null && recommendations(home).getChildCount() == 25);
        assertFalse(home.refreshScrollView.isRefreshing());
        assertEquals(View.GONE, home.findViewById(R.id.text_offline_refresh).getVisibility());
    }

    /**
     * Clearing both the Wi-Fi and mobile network info and sending the sticky connectivity
     * broadcast makes the app see no network; idle() lets the receiver run before the tap.
     */
    @Test public void offlineTheCityCannotBeChanged() throws Exception {
        HomeActivity home = home(openGroup());
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Offline, the city tap opens no screen but a dialog holding the offline_city_limit text.
        assertNull(tap(home, R.id.text_home_city));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(home.getString(R.string.offline_city_limit)));
    }

    @Test public void aCityPickedFromItsProvinceIsSentAndShownOnHome() throws Exception {
        HomeActivity home = home(openGroup());
        home.findViewById(R.id.text_home_city).performClick();
        // open(next()) launches the exact intent Home built, so the screen gets the current city
        // Home passed.
        ChangeCityActivity city = open(next());
        assertEquals("北京", text(city, R.id.text_city_checked_now));
        ViewGroup hot = (ViewGroup) city.findViewById(R.id.llayout_hot_city_list);
        waitUntil(() -> hot.getChildCount() == 6); // from the cityInfo file, or from the server when the file is outdated
        // Index 2 of the province list is 广东, which the grid steps below rely on.
        View guangdong = ((ViewGroup) city.findViewById(R.id.llayout_province_city_list)).getChildAt(2);
        assertEquals("广东", ((TextView) guangdong.findViewById(R.id.text_province)).getText());

        // the current city closes the screen without a request
        hot.getChildAt(0).findViewById(R.id.text_city).performClick();
        // Picking the city already current only finishes the screen.
        assertTrue(city.isFinishing());

        // a province shows four cities and a switch that opens the rest
        city = open(new Intent(home, ChangeCityActivity.class).putExtra("curCity", "北京"));
        guangdong = ((ViewGroup) city.findViewById(R.id.llayout_province_city_list)).getChildAt(2);
        GridView cities = (GridView) guangdong.findViewById(R.id.grid_city);
        // The grid has five items: four cities and the switch, at index 4.
        assertEquals(5, cities.getCount());
        // Clicking the switch expands the grid, so index 4 then holds the fifth city, 东莞, instead
        // of the switch.
        cities.performItemClick(null, 4, 0);
        assertEquals("东莞", ((ProvinceCityEntity) cities.getAdapter().getItem(4)).getCity());
        cities.performItemClick(null, 1, 0);
        // city is reassigned above, so a final copy is taken for the lambda.
        ChangeCityActivity picked = city;
        waitUntil(picked::isFinishing);
        assertEquals("深圳", text(home, R.id.text_home_city));
        assertEquals("深圳促销海报", text(home, R.id.text_dm_default));
        // The start info now holds cityId 4 for 深圳, so the change reached the app's state as well
        // as the screen.
        assertEquals(4, FmTmApplication.getInstance().getStartInfo().getUserInfo().getCityId());
    }

    @Test public void aLocatedCityTheServerDoesNotServeIsRefused() throws Exception {
        home(openGroup());
        RuntimeEnvironment.getApplication().getSharedPreferences("baidu_location", Context.MODE_PRIVATE).edit()
                .putString("province", "西藏自治区").putString("city", "拉萨市").putString("address", "拉萨市城关区").commit();
        ChangeCityActivity city = open(new Intent(RuntimeEnvironment.getApplication(), ChangeCityActivity.class)
                .putExtra("curCity", "北京"));
        waitUntil(() -> ((ViewGroup) city.findViewById(R.id.llayout_hot_city_list)).getChildCount() > 0);
        shadowOf(city).clickMenuItem(R.id.action_location);
        waitUntil(() -> "切换城市失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("拉萨市城关区", text(city, R.id.text_current_location));
        assertEquals("北京", FmTmApplication.getInstance().getStartInfo().getUserInfo().getCity());
    }
}
