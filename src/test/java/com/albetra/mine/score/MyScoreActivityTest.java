/*
 * Exercises MyScoreActivity after a login, with a score exchange made first through
 * content("scoreExchange", …). The first test waits for that exchange to appear in the score log
 * and then in the exchange-history tab under middle_menu. The second test opens the exchange tab
 * of a user with nothing exchanged, waits for the MyScoreExchangeHistoryFragment in flayout_frag
 * to show its scrollView, and only then makes an exchange. It then triggers a refresh and expects
 * the new row.
 */
package com.albetra.mine.score;

import static com.albetra.mine.MineSession.content;
import static com.albetra.mine.MineSession.rows;
import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

/** My score as the Mine tab opens it: the score log, then the score-exchange history. */
@RunWith(RobolectricTestRunner.class)
public class MyScoreActivityTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * The rows live in the ListView inside the PullToRefreshListView, so that inner view is
     * returned.
     */
    private static ListView list(MyScoreActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    @Test public void scoreLogAndExchangeHistoryAreListed() throws Exception {
        MineSession.login("xiaoming", "123456");
        // The three para values come back below in the exchange row, joined by single spaces.
        content("scoreExchange", "{\"exchangeid\":101,\"para1\":\"小明\",\"para2\":\"13800138000\",\"para3\":\"北京市\"}");
        MyScoreActivity activity = Robolectric.buildActivity(MyScoreActivity.class, new Intent()).setup().get();
        // Exactly one row is expected, the exchange made above.
        waitFor(() -> rows(list(activity)).size() == 1);
        List<String> spent = rows(list(activity)).get(0);
        // Only columns 0, 2 and 3 of the log row are compared; the others are not asserted.
        assertEquals(Arrays.asList("定制帆布袋", "-200", "金币"), Arrays.asList(spent.get(0), spent.get(2), spent.get(3)));
        ((ViewGroup) activity.findViewById(R.id.middle_menu)).getChildAt(1).performClick();
        // The content check is needed because the row count is already 1 on the log tab, before
        // the new tab has loaded.
        waitFor(() -> rows(list(activity)).size() == 1 && rows(list(activity)).get(0).contains("定制帆布袋"));
        // The third column joins para1, para2 and para3 with single spaces.
        assertEquals(Arrays.asList("定制帆布袋", "7 天内发货", "小明 13800138000 北京市"), rows(list(activity)).get(0).subList(0, 3));
    }

    @Test public void anEmptyExchangeHistoryIsReloadedByAPull() throws Exception {
        // A different user from the first test, whose exchange tab the test name expects to start
        // empty.
        MineSession.login("daren", "654321");
        MyScoreActivity activity = Robolectric.buildActivity(MyScoreActivity.class, new Intent()).setup().get();
        ((ViewGroup) activity.findViewById(R.id.middle_menu)).getChildAt(1).performClick();
        // The fragment lookup is repeated on each poll because the tab's fragment is replaced in
        // flayout_frag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flayout_frag) instanceof MyScoreExchangeHistoryFragment
                && ((MyScoreExchangeHistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flayout_frag)).scrollView.getVisibility() == View.VISIBLE);
        // The exchange is made only after the empty page shows, so the row below can only come
        // from the refresh.
        content("scoreExchange", "{\"exchangeid\":103,\"para1\":\"daren@example.com\"}");
        ((MyScoreExchangeHistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flayout_frag)).scrollView.setRefreshing();
        // The reloaded list must now hold the new exchange as its single row.
        waitFor(() -> rows(list(activity)).size() == 1 && rows(list(activity)).get(0).contains("电子优惠券"));
    }
}
