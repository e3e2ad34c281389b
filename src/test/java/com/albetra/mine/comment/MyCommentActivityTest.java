/*
 * Checks both tabs of MyCommentActivity in one test. The first tab lists replies other users made
 * to the logged-in account. The second lists the account's own comments and replies. A reply is
 * posted through content before the activity starts, so it must show in the second tab and not
 * among the replies to me. Each row is read as the ordered texts that rows() collects.
 */
package com.albetra.mine.comment;

import static com.albetra.mine.MineSession.clickRow;
import static com.albetra.mine.MineSession.content;
import static com.albetra.mine.MineSession.rows;
import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** My comments as the Mine tab opens them: the replies to me first, then my own comments and replies. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    @Test public void repliesToMeAndMyCommentsAreListed() throws Exception {
        MineSession.login("xiaoming", "123456");
        // Replies to comment 2 of goods 1002, addressed to user 102; this becomes the first row of
        // the second tab.
        content("commentReply", "{\"goodsId\":\"1002\",\"commentId\":2,\"replyCommentId\":2,\"replyFmUid\":102,\"message\":\"同感\"}");
        MyCommentActivity activity = Robolectric.buildActivity(MyCommentActivity.class, new Intent()).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        waitFor(() -> rows(list).size() == 1);
        assertEquals(Arrays.asList("购物达人", "2024-06-01 12:00", "谢谢分享", "草原纯牛奶 250ml×12"), rows(list).get(0));
        // Opening a row starts an activity carrying the goods the comment belongs to.
        clickRow(list, 1);
        assertEquals("1002", shadowOf(activity).getNextStartedActivity().getStringExtra("goodsId"));

        ((ViewGroup) activity.findViewById(R.id.middle_menu)).getChildAt(1).performClick();
        // The list is looked up on each poll so the check follows whichever list view the second
        // tab shows.
        waitFor(() -> {
            ListView mine = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
            return rows(mine).size() == 2;
        });
        ListView mine = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        List<String> reply = rows(mine).get(0);
        // An own reply is split across several text views: speaker, the reply word and the target
        // come first, and index 3 is left unchecked.
        assertEquals(Arrays.asList("我 ", "回复", " 购物达人:"), reply.subList(0, 3));
        assertEquals(Arrays.asList("同感", "草原纯牛奶 250ml×12"), reply.subList(4, 6));
        // The older own comment follows the reply in the second row.
        assertEquals(Arrays.asList("小明:", "2024-06-01 10:20", "国贸店比网上还便宜", "草原纯牛奶 250ml×12"), rows(mine).get(1));
    }
}
