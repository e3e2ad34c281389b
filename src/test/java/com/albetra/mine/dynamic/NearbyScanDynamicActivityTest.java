/*
 * Exercises NearbyScanDynamicActivity's two tabs. The first lists goods that nearby users scanned,
 * and a click opens that goods. The second lists nearby comments with a bottom reply bar.
 * commentsTab opens the second tab and waits for it to load. reply presses a row's reply link,
 * types into the bar and sends. The last test covers paging. A next-page load that fails shows the
 * offline-empty layout. Once the server is reachable again, switching tabs and pulling up again
 * loads the remaining rows.
 */
package com.albetra.mine.dynamic;

import static com.albetra.mine.MineSession.clickRow;
import static com.albetra.mine.MineSession.rows;
import static com.albetra.mine.MineSession.texts;
import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.mine.MineSession;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Nearby friends as the Mine tab opens it: what nearby users scanned, their comments, a reply to one. */
@RunWith(RobolectricTestRunner.class)
public class NearbyScanDynamicActivityTest {
    /**
     * One ServerStandIn object serves as both class rule and method rule, so both kinds of hooks
     * act on the same server.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    private static ListView list(NearbyScanDynamicActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Opens the activity on the comments tab and waits until it is ready for replies.
     */
    private static NearbyScanDynamicActivity commentsTab() throws Exception {
        NearbyScanDynamicActivity activity = Robolectric.buildActivity(NearbyScanDynamicActivity.class, new Intent()).setup().get();
        ((ViewGroup) activity.findViewById(R.id.middle_menu)).getChildAt(1).performClick();
        // The reply bar exists only on the comments tab, as the last test's null wait on tab 0
        // shows, so requiring it makes sure the three rows are comments.
        waitFor(() -> activity.findViewById(R.id.rlayout_bottom_reply) != null && rows(list(activity)).size() == 3);
        return activity;
    }

    private static void reply(NearbyScanDynamicActivity activity, int row, String text) {
        ListView list = list(activity);
        // getView builds a fresh view for adapter position row and clicks its reply link; position
        // 2 corresponds to rows() index 1 in the reply test.
        list.getAdapter().getView(row, null, list).findViewById(R.id.text_reply).performClick();
        // Idles the main looper so work posted by the click runs before the reply bar's visibility
        // is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlayout_bottom_reply).getVisibility());
        ((EditText) activity.findViewById(R.id.et_reply)).setText(text);
        // Sending finishes later; callers wait for its outcome.
        activity.findViewById(R.id.text_send).performClick();
    }

    @Test public void nearbyScansAreListedAndOpenTheirGoods() throws Exception {
        NearbyScanDynamicActivity activity = Robolectric.buildActivity(NearbyScanDynamicActivity.class, new Intent()).setup().get();
        // More than one row is enough, since only the first two are compared.
        waitFor(() -> rows(list(activity)).size() > 1);
        assertEquals(Arrays.asList("山泉天然矿泉水 550ml", "1.80", "北京", "2024-06-03 08:00"), rows(list(activity)).get(0));
        assertEquals(Arrays.asList("原味薯片 104g", "6.90 [淘宝价]", "上海", "2024-06-03 08:30"), rows(list(activity)).get(1));
        // Position 2 is the second scan, the chips row, so the started activity carries goods
        // 1005.
        clickRow(list(activity), 2);
        assertEquals("1005", shadowOf(activity).getNextStartedActivity().getStringExtra("goodsId"));
    }

    @Test public void aReplyToANearbyCommentShowsUnderIt() throws Exception {
        MineSession.login("xiaoming", "123456");
        NearbyScanDynamicActivity activity = commentsTab();
        // A comment row holds author, origin, time, the reply link, message and goods title, in
        // that order.
        assertEquals(Arrays.asList("购物达人", "来自北京", "2024-06-02 18:05", "回复", "望京店断货了", "草原纯牛奶 250ml×12"),
                rows(list(activity)).get(1));
        reply(activity, 2, "我也买了");
        // Polls a freshly built view of position 2 until the sent text appears in it.
        waitFor(() -> texts(list(activity).getAdapter().getView(2, null, list(activity))).toString().contains("我也买了"));
        // Index 6 of the commented row now holds the new reply line, with a full-width colon
        // before the message.
        assertEquals("小明 回复 购物达人：我也买了", rows(list(activity)).get(1).get(6));
        // The reply is also stored on the server and appears in its latest comments page.
        assertTrue(MineSession.content("commentLatest", "{\"pageIndex\":0}").toString().contains("我也买了"));
    }

    @Test public void anEmptyReplyIsRefusedWithTheServersWord() throws Exception {
        NearbyScanDynamicActivity activity = commentsTab();
        // A whitespace-only reply must end in the empty-content toast.
        reply(activity, 1, "  ");
        waitFor(() -> "回复内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test public void pullingUpAtTheEndLoadsTheNextPage() throws Exception {
        // Thirty scans of one barcode give more rows than one page: the first page shows 25 and
        // the next brings the list to 32.
        for (int i = 0; i < 30; i++) {
            MineSession.content("barcode", "{\"barcode\":\"6901234500035\",\"session\":\"\"}");
        }
        NearbyScanDynamicActivity activity = Robolectric.buildActivity(NearbyScanDynamicActivity.class, new Intent()).setup().get();
        waitFor(() -> rows(list(activity)).size() == 25);
        // A next page that fails to come is asked for again once the tab shows the list again.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", "http://127.0.0.1:9/service40.action?").commit();
        ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).pull(PullToRefreshBase.Mode.PULL_FROM_END);
        // With serverUrl changed, the pulled next page fails and the offline-empty layout shows.
        waitFor(() -> activity.findViewById(R.id.llayout_offline_empty).getVisibility() == View.VISIBLE);
        // After server.point() the later requests in this test succeed, as the waits below
        // require.
        server.point();
        ((ViewGroup) activity.findViewById(R.id.middle_menu)).getChildAt(1).performClick();
        waitFor(() -> activity.findViewById(R.id.rlayout_bottom_reply) != null && rows(list(activity)).size() == 3);
        ((ViewGroup) activity.findViewById(R.id.middle_menu)).getChildAt(0).performClick();
        // Back on tab 0, the 25 rows already loaded are shown again, without the reply bar.
        waitFor(() -> activity.findViewById(R.id.rlayout_bottom_reply) == null && rows(list(activity)).size() == 25);
        ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).pull(PullToRefreshBase.Mode.PULL_FROM_END);
        // 25 from the first page plus 7 from the next gives 32.
        waitFor(() -> rows(list(activity)).size() == 32);
        // The last row, index 31, is the chips scan that the first test sees second.
        assertEquals(Arrays.asList("原味薯片 104g", "6.90 [淘宝价]", "上海", "2024-06-03 08:30"), rows(list(activity)).get(31));
    }
}
