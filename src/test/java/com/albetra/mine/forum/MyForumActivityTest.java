/*
 * Drives MyForumActivity under Robolectric after a login: it waits for the pull-to-refresh list to
 * fill, then checks the first row's texts and that tapping a row starts ForumPostDetailActivity
 * with a postId. It then switches the middle menu to its second tab and repeats those checks on
 * the reloaded list. The list is fetched through list() on every read rather than kept in a
 * variable.
 */
package com.albetra.mine.forum;

import static com.albetra.mine.MineSession.clickRow;
import static com.albetra.mine.MineSession.rows;
import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.forum.ForumPostDetailActivity;
import com.albetra.mine.MineSession;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My forum as the Mine tab opens it: the replies to my posts first, then my posts. */
@RunWith(RobolectricTestRunner.class)
public class MyForumActivityTest {
    /**
     * One instance is registered both as a class rule and as a per-test rule, so JUnit wraps the
     * whole class and each test around the same shared object.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * Rows and clicks must go to the ListView held inside the PullToRefreshListView, not to the
     * wrapper view that the layout id names.
     */
    private static ListView list(MyForumActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    @Test public void repliesToMyPostsAndMyPostsAreListed() throws Exception {
        MineSession.login("xiaoming", "123456");
        MyForumActivity activity = Robolectric.buildActivity(MyForumActivity.class, new Intent()).setup().get();
        // Loading is asynchronous, so the test polls until both rows have arrived before reading
        // any of them.
        waitFor(() -> rows(list(activity)).size() == 2);
        assertEquals(Arrays.asList("购物达人", "2024-06-01 10:00", "国贸店还有货吗", "来自爱败爱晒", "晒单：整箱牛奶只要 39.9"),
                rows(list(activity)).get(0));
        // Position 1 is the second row of the first tab; the assertions below expect it to open
        // post 1.
        clickRow(list(activity), 1);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumPostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(1, post.getIntExtra("postId", 0));

        ((ViewGroup) activity.findViewById(R.id.middle_menu)).getChildAt(1).performClick();
        waitFor(() -> rows(list(activity)).size() == 2);
        // The second tab's rows have a different column layout, so the full expected list here has
        // four entries, not five.
        assertEquals(Arrays.asList("周末去哪逛超市", "来自茶余饭后", "2024-06-04 12:00", "0"), rows(list(activity)).get(0));
        clickRow(list(activity), 2);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("postId", 0));
    }
}
