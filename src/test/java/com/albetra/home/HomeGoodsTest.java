/*
 * Tests the goods lists reached from HomeActivity's tiles. fromHome opens the home through
 * AppDriver, clicks a tile and opens the next started activity. opened takes the next started
 * intent, checks one of its string extras and returns the target class name. CacheManager is
 * cleared around every test, because a loaded list is kept in that cache and served again when a
 * later load fails.
 */
package com.albetra.home;

import static com.albetra.AppDriver.next;
import static com.albetra.AppDriver.open;
import static com.albetra.AppDriver.openGroup;
import static com.albetra.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.WebViewActivity;
import com.albetra.parity.FMComparePriceActivity;
import com.android.Mobi.fmutils.cache.CacheManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The goods lists Home's tiles open: hot-searched, seckill and topic goods. */
@RunWith(RobolectricTestRunner.class)
public class HomeGoodsTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * Clearing it both before and after a test keeps one test's cached list from filling another
     * test's screen.
     */
    @Before @After public void forgetSentRequests() {
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).clear();
    }

    /**
     * The generic return lets callers assign the result to the activity type they expect; a wrong
     * tile fails with ClassCastException at that assignment.
     */
    static <T extends android.app.Activity> T fromHome(int tile) throws Exception {
        HomeActivity home = HomeTest.home(openGroup());
        home.findViewById(tile).performClick();
        return open(next());
    }

    /**
     * Takes the next started intent, so successive calls check the launches in the order they
     * happened.
     */
    static String opened(String extra, String value) {
        Intent intent = next();
        assertEquals(value, intent.getStringExtra(extra));
        return intent.getComponent().getClassName();
    }

    @Test public void hotSearchedGoodsOpenTheirComparison() throws Exception {
        SearchHotGoodsActivity hot = fromHome(R.id.rlayout_search);
        // Nine goods are the whole list here, so that single page makes a pull from the end stop
        // at once.
        waitUntil(() -> hot.goodsList.size() == 9);
        // a pull-up on the only page ends at once
        hot.refreshListView.pull(PullToRefreshBase.Mode.PULL_FROM_END);
        assertFalse(hot.refreshListView.isRefreshing());
        // Position 1 is the first good, after the pull header at 0.
        View row = hot.contentListView.getAdapter().getView(1, null, hot.contentListView);
        assertEquals(hot.goodsList.get(0).getGoodsName(), ((TextView) row.findViewById(R.id.text_good_name)).getText());
        hot.contentListView.performItemClick(null, 1, 0);
        assertEquals(FMComparePriceActivity.class.getName(), opened("goodsId", hot.goodsList.get(0).getGoodsId()));
    }

    @Test public void seckillGoodsOpenTheirBuyPage() throws Exception {
        SecKillActivity secKill = fromHome(R.id.rlayout_seckill);
        waitUntil(() -> secKill.goodsList.size() == 3);
        // The grid has no header, so cell 0 is the first good.
        GridView grid = secKill.refreshGrid.getRefreshableView();
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("草原纯牛奶 250ml×12", ((TextView) cell.findViewById(R.id.text_good_name)).getText());
        // The buy button opens the good's buyUrl in WebViewActivity.
        cell.findViewById(R.id.text_buy).performClick();
        String url = secKill.goodsList.get(0).getBuyUrl();
        assertTrue(url.endsWith("/page/seckill/0"));
        assertEquals(WebViewActivity.class.getName(), opened("url", url));
        // Tapping a cell opens the same page for that cell's good.
        grid.performItemClick(null, 1, 0);
        assertEquals(WebViewActivity.class.getName(), opened("url", secKill.goodsList.get(1).getBuyUrl()));
    }

    @Test public void topicGoodsOpenTheirBuyPageAndComparison() throws Exception {
        TopicGoodsActivity topic = fromHome(R.id.rlayout_topic);
        waitUntil(() -> topic.goodsList.size() == 3);
        topic.refreshList.pull(PullToRefreshBase.Mode.PULL_FROM_END);
        assertFalse(topic.refreshList.isRefreshing());
        ListView list = topic.refreshList.getRefreshableView();
        // the pull header, the topic's banner, then the goods
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("草原纯牛奶 250ml×12", ((TextView) row.findViewById(R.id.text_good_name)).getText());
        row.findViewById(R.id.text_buy).performClick();
        assertEquals(WebViewActivity.class.getName(), opened("url", topic.goodsList.get(0).getBuyUrl()));
        // The compare button opens the comparison for the good's id, which here is 1002.
        row.findViewById(R.id.image_compare).performClick();
        assertEquals(FMComparePriceActivity.class.getName(), opened("goodsId", "1002"));
        // Position 3 is the second good, after the pull header, the banner and the first good.
        list.performItemClick(null, 3, 0);
        assertEquals(WebViewActivity.class.getName(), opened("url", topic.goodsList.get(1).getBuyUrl()));
    }

    @Test public void aFailedSeckillLoadShowsTheOfflinePageAndALoadedListIsKept() throws Exception {
        HomeActivity home = HomeTest.home(openGroup());
        // The server url setting now points at port 9 on the local host, where nothing is expected
        // to answer, so the load fails.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", "http://127.0.0.1:9/service40.action?").commit();
        SecKillActivity failed = open(new Intent(home, SecKillActivity.class));
        // A failed load with nothing cached shows the offline layout and the get_data_fail toast.
        waitUntil(() -> failed.findViewById(R.id.llayout_offline_empty).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.get_data_fail), ShadowToast.getTextOfLatestToast());

        server.point();
        // After server.point() the load succeeds with three goods, and that list is cached.
        SecKillActivity loaded = open(new Intent(home, SecKillActivity.class));
        waitUntil(() -> loaded.goodsList.size() == 3);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", "http://127.0.0.1:9/service40.action?").commit();
        SecKillActivity again = open(new Intent(home, SecKillActivity.class));
        // With the url pointing at port 9 again, the three goods come from the cache at once, with
        // no wait.
        assertEquals(3, again.goodsList.size());
    }
}
