/*
 * Drives the Mine tab of the activity group. Server state is set up first with direct requests
 * through MineSession.content, which fail the test on any resCode but 0. openMine then clears the
 * disk cache so the start request is really sent, opens the group and switches to the Mine tab.
 * Entries are checked by clicking each one and reading the class of the next started intent.
 */
package com.albetra.mine;

import static com.albetra.AppDriver.next;
import static com.albetra.mine.MineSession.content;
import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albetra.AppDriver;
import com.albetra.FmTmActivityGroup;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.mine.account.AccountManageActivity;
import com.albetra.mine.account.LoginActivity;
import com.albetra.mine.collection.MyCollectionActivity;
import com.albetra.mine.comment.MyCommentActivity;
import com.albetra.mine.dynamic.NearbyScanDynamicActivity;
import com.albetra.mine.exchange.ExchangeStoreActivity;
import com.albetra.mine.forum.MyForumActivity;
import com.albetra.mine.history.FMBarcodeHistoryActivity;
import com.albetra.mine.point.MyPointActivity;
import com.albetra.mine.score.MyScoreActivity;
import com.albetra.mine.setting.MySetActivity;
import com.android.Mobi.fmutils.cache.CacheManager;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Mine tab (the group's fifth): the user, points, score, unread marks and the entries to the mine pages. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /** A fresh launch: the queue's disk cache (shared by the tests of one run) forgets the last start request. */
    private static MineActivity openMine() throws Exception {
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).getDiskCache().clear();
        FmTmActivityGroup group = AppDriver.openGroup();
        // Clicking the bottom tab and idling makes Mine the current local activity, which the cast
        // relies on.
        group.findViewById(R.id.group_bottom_mine).performClick();
        AppDriver.idle();
        return (MineActivity) group.getLocalActivityManager().getCurrentActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Expects the click to start a screen at once; if next() gives null, this throws.
     */
    private static String opened(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return next().getComponent().getClassName();
    }

    @Test public void theProfileShowsTheUserCountsAndUnreadMarksAndOpensEachPage() throws Exception {
        // As daren, replies to a comment and to a post are sent. Logging in as xiaoming last
        // leaves the device with him, and the test expects those replies to raise his comment and
        // forum dots.
        content("userlogin", "{\"account\":\"daren\",\"password\":\"654321\"}");
        content("commentReply", "{\"goodsId\":\"1002\",\"commentId\":1,\"message\":\"确实便宜\"}");
        content("postSubmit", "{\"postId\":1,\"postDetail\":\"还有货\"}");
        content("userlogin", "{\"account\":\"xiaoming\",\"password\":\"123456\"}");
        MineActivity mine = openMine();
        // The name arrives with the start reply, so the wait covers the async load before the
        // counts are read.
        waitFor(() -> "小明".equals(text(mine, R.id.text_mine_name)));
        assertEquals("积分 2000", text(mine, R.id.text_mine_point));
        assertEquals("金币 300", text(mine, R.id.text_mine_score));
        assertEquals("我的帖子（2）", text(mine, R.id.text_mine_forum));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.image_mine_comment_dot).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.image_mine_forum_dot).getVisibility());

        // entries and pages are parallel arrays: entry i must open pages[i], so both keep the same
        // order and length.
        int[] entries = { R.id.text_mine_collection, R.id.rlayout_mine_comment, R.id.rlayout_mine_forum,
                R.id.text_mine_point, R.id.text_mine_score, R.id.text_mine_nearby, R.id.text_mine_exchange,
                R.id.text_mine_history, R.id.text_mine_set, R.id.rlayout_mine_user };
        Class<?>[] pages = { MyCollectionActivity.class, MyCommentActivity.class, MyForumActivity.class,
                MyPointActivity.class, MyScoreActivity.class, NearbyScanDynamicActivity.class, ExchangeStoreActivity.class,
                FMBarcodeHistoryActivity.class, MySetActivity.class, AccountManageActivity.class };
        for (int i = 0; i < entries.length; i++) {
            assertEquals(pages[i].getName(), opened(mine, entries[i]));
        }
    }

    /**
     * Logged out, the exchange store opens directly, but the score entry first starts
     * LoginActivity for a result. MineSession.login performs the login the screen would, and
     * handing back RESULT_OK makes Mine open the score page and reload as daren, 购物达人 with 80
     * coins.
     */
    @Test public void aGuestLogsInFirstAndThenTheAskedPageOpens() throws Exception {
        content("userlogout", "{}");
        MineActivity mine = openMine();
        assertEquals("点击登录", text(mine, R.id.text_mine_name));
        assertEquals(View.GONE, mine.findViewById(R.id.llayout_mine_count).getVisibility());
        assertEquals(ExchangeStoreActivity.class.getName(), opened(mine, R.id.text_mine_exchange));

        mine.findViewById(R.id.text_mine_score).performClick();
        ShadowActivity.IntentForResult login = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        MineSession.login("daren", "654321");
        shadowOf(mine).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals(MyScoreActivity.class.getName(), next().getComponent().getClassName());
        waitFor(() -> "购物达人".equals(text(mine, R.id.text_mine_name)));
        assertEquals("金币 80", text(mine, R.id.text_mine_score));
    }
}
