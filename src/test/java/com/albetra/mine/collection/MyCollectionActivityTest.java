/*
 * Drives MyCollectionActivity under Robolectric. Before each test it logs in, seeds collections
 * for that account and opens the activity. The first test walks the three tabs in order. It opens
 * a goods row, cancels one checked row, clears the second tab and compares the server totals with
 * the list after each change. The second test cancels an item on the server first, so the
 * activity's own cancel is refused and its rows stay.
 */
package com.albetra.mine.collection;

import static com.albetra.mine.MineSession.clickRow;
import static com.albetra.mine.MineSession.content;
import static com.albetra.mine.MineSession.rows;
import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.mine.MineSession;
import com.albetra.parity.FMComparePriceActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My collections as the Mine tab opens them: goods, shop items and posts; cancel checked rows, clear a tab. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {
    /**
     * The same ServerStandIn object is registered as both class rule and method rule, so its
     * once-per-class and per-test hooks act on one server.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    private MyCollectionActivity activity;

    @Before public void setUp() throws Exception {
        // Logging in comes first so the seeded collections belong to this account, which the later
        // myCollect totals read back.
        MineSession.login("xiaoming", "123456");
        // Goods 1005 and 1002 become the two goods-tab rows, the eshop and taobao entries the two
        // rows of tab 1, and the post the single row of tab 2.
        content("addCollect", "{\"goodsId\":\"1002\"}");
        content("addCollect", "{\"goodsId\":\"1005\"}");
        content("addCollectEshop", "{\"goodsId\":\"1002\",\"eshopGoodsId\":\"e501\"}");
        content("addCollectTaobao", "{\"goodsId\":\"1002\",\"taobaoGoodsId\":\"t901\"}");
        content("addCollectPost", "{\"postId\":2}");
        // setup() takes the activity through create, start and resume, so the first page request
        // is already under way when a test body starts.
        activity = Robolectric.buildActivity(MyCollectionActivity.class, new Intent()).setup().get();
    }

    private ListView list() {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private int shownRows() {
        // The wrapped adapter also counts header and footer views, so they are subtracted: one
        // header plus two items gives getCount 3 and shownRows 2.
        return list().getAdapter().getCount() - list().getHeaderViewsCount() - list().getFooterViewsCount();
    }

    /**
     * Clicks the index-th child of the middle menu and waits until a pull-to-refresh list is found
     * again; callers still wait for their own row count.
     */
    private void tab(int index) throws Exception {
        ((ViewGroup) activity.findViewById(R.id.middle_menu)).getChildAt(index).performClick();
        waitFor(() -> activity.findViewById(R.id.pull_refresh_list) != null);
    }

    @Test public void collectionsAreListedOpenedCancelledAndCleared() throws Exception {
        waitFor(() -> shownRows() == 2);
        assertEquals(Arrays.asList(Arrays.asList("原味薯片 104g"), Arrays.asList("草原纯牛奶 250ml×12")), rows(list()));
        // Row position 2 is the second listed goods, goods 1002, which the started compare-price
        // intent must carry.
        clickRow(list(), 2);
        Intent compare = shadowOf(activity).getNextStartedActivity();
        assertEquals(FMComparePriceActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals("1002", compare.getStringExtra("goodsId"));

        // In edit mode a row click checks the row instead of opening it; row 1 is goods 1005,
        // which del then cancels.
        shadowOf(activity).clickMenuItem(R.id.edit);
        clickRow(list(), 1);
        activity.findViewById(R.id.del).performClick();
        waitFor(() -> shownRows() == 1);
        // The server's goods total (type 0) is now 1, so the cancel reached the server and not
        // only the list.
        assertEquals(1, content("myCollect", "{\"pageIndex\":0,\"type\":0}").getInt("total"));

        tab(1);
        waitFor(() -> shownRows() == 2);
        // Only the first four texts of the first shop row are compared.
        assertEquals(Arrays.asList("草原纯牛奶 250ml*12 包邮", "淘宝", "牛奶直营店", "37.90"), rows(list()).get(0).subList(0, 4));
        shadowOf(activity).clickMenuItem(R.id.edit);
        activity.findViewById(R.id.clear).performClick();
        // Clearing empties the tab, so the wait is on the empty-state layout rather than on a row
        // count, and the type 1 total becomes 0.
        waitFor(() -> activity.findViewById(R.id.llayout_online_collection_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, content("myCollect", "{\"pageIndex\":0,\"type\":1}").getInt("total"));

        tab(2);
        waitFor(() -> shownRows() == 1);
        assertEquals("推荐一款好用的洗衣液", rows(list()).get(0).get(0));
    }

    @Test public void aCancelTheServerRefusesIsToldAndTheRowsStay() throws Exception {
        waitFor(() -> shownRows() == 2);
        // Cancelling 1005 on the server first makes the activity's later cancel of that same goods
        // fail.
        content("cancelCollect", "{\"cancelArr\":[\"1005\"]}");
        shadowOf(activity).clickMenuItem(R.id.edit);
        clickRow(list(), 1);
        assertEquals("删除(1)", ((Button) activity.findViewById(R.id.del)).getText().toString());
        activity.findViewById(R.id.del).performClick();
        waitFor(() -> "没有找到这些收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves both rows in place.
        assertEquals(2, shownRows());
    }
}
