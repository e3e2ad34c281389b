/*
 * Logs in, spends points through content("pointsExchange", …) and then opens MyPointActivity. The
 * first test waits for the spent item to head the points log, switches to the second tab and
 * checks the exchange-history row built from the same exchange. The second test loads the log once
 * online, sets the version code to 213 and opens a second screen, which must show the same rows
 * with no wait. On that screen the exchange tab shows llayout_offline_empty and hides the list.
 */
package com.albetra.mine.point;

import static com.albetra.mine.MineSession.content;
import static com.albetra.mine.MineSession.rows;
import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.mine.MineSession;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My points as Welfare opens them: the points log, then the points-exchange history. */
@RunWith(RobolectricTestRunner.class)
public class MyPointActivityTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * The rows live in the ListView inside the PullToRefreshListView, so that inner view is
     * returned.
     */
    private static ListView list(MyPointActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    @Test public void pointsLogAndExchangeHistoryAreListed() throws Exception {
        MineSession.login("xiaoming", "123456");
        // The exchange is made before the screen opens, so its effects are already there when the
        // list loads; para1 comes back below in the account column of the exchange row.
        content("pointsExchange", "{\"typeid\":1,\"exchangeid\":1,\"para1\":\"13800138000\",\"para2\":\"\"}");
        MyPointActivity activity = Robolectric.buildActivity(MyPointActivity.class, new Intent()).setup().get();
        // The && short-circuits, so get(0) is reached only once the list has a row; a bare count
        // would not prove that the newest row is this exchange.
        waitFor(() -> rows(list(activity)).size() > 0 && rows(list(activity)).get(0).contains("10 元话费"));
        List<String> spent = rows(list(activity)).get(0);
        // Only columns 1, 3 and 4 are compared; the other columns of the row are not asserted.
        assertEquals(Arrays.asList("10 元话费", "-1000", "积分"), Arrays.asList(spent.get(1), spent.get(3), spent.get(4)));
        ((ViewGroup) activity.findViewById(R.id.middle_menu)).getChildAt(1).performClick();
        // Switching tabs reloads the list, so the wait checks content again, now for the
        // exchange-history row.
        waitFor(() -> rows(list(activity)).size() > 0 && rows(list(activity)).get(0).contains("【手机话费】"));
        // The first four columns of the exchange row are compared; the fourth holds para1 after a
        // label.
        assertEquals(Arrays.asList("【手机话费】", "10元", "10 元话费", "支付宝账号：13800138000"), rows(list(activity)).get(0).subList(0, 4));
    }

    @Test public void offlineTheLastLoadedLogIsShownElseTheOfflineNotice() throws Exception {
        MineSession.login("xiaoming", "123456");
        content("pointsExchange", "{\"typeid\":3,\"exchangeid\":3,\"para1\":\"12345\",\"para2\":\"\"}");
        MyPointActivity online = Robolectric.buildActivity(MyPointActivity.class, new Intent()).setup().get();
        waitFor(() -> rows(list(online)).size() > 0);
        // The rows shown online are kept so they can be compared with the offline screen's rows.
        List<List<String>> shown = rows(list(online));

        // Per the test name, version code 213 makes the screen built next behave as offline.
        FmTmApplication.getInstance().setVersionCode(213);
        MyPointActivity offline = Robolectric.buildActivity(MyPointActivity.class, new Intent()).setup().get();
        // No waitFor here: the offline screen must already show the earlier log rows when setup()
        // returns.
        assertEquals(shown, rows(list(offline)));
        ((ViewGroup) offline.findViewById(R.id.middle_menu)).getChildAt(1).performClick();
        // findViewById may return null before the offline layout is in the hierarchy, so null is
        // checked before the visibility.
        waitFor(() -> offline.findViewById(R.id.llayout_offline_empty) != null
                && offline.findViewById(R.id.llayout_offline_empty).getVisibility() == View.VISIBLE);
        // While the offline notice shows, the list itself must be hidden with GONE.
        assertEquals(View.GONE, offline.findViewById(R.id.pull_refresh_list).getVisibility());
    }
}
