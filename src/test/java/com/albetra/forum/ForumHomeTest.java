/*
 * Drives the forum tab inside the app's activity group with the ServerStandIn rule. group resets
 * the app's singletons and request cache before opening the group, and forumHome switches to the
 * forum tab and waits until hot posts show. The tests click rows, banners and title-bar links.
 * They read started intents from the forum page, or from the group for screens opened for a
 * result. The last test changes the version code to compare the empty offline page with one filled
 * from an earlier load.
 */
package com.albetra.forum;

import static com.albetra.forum.ForumScreens.rowWith;
import static com.albetra.forum.ForumScreens.texts;
import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.albetra.AppDriver;
import com.albetra.FmTmActivityGroup;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.mine.exchange.ExchangeStoreActivity;
import com.android.Mobi.fmutils.cache.CacheManager;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forum tab page: hot posts and themes, where they lead, offline. */
@RunWith(RobolectricTestRunner.class)
public class ForumHomeTest {
    /**
     * One instance serves as both class rule and per-test rule, so its class-level and per-test
     * hooks run on the same object.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /** The app's group, without what an earlier test's application left in the singletons and the request cache. */
    static FmTmActivityGroup group() throws Exception {
        AppDriver.forgetSingletons();
        CacheManager.getInstance(FmTmApplication.getInstance()).getDiskCache().clear();
        return AppDriver.openGroup();
    }

    /** The forum tab of the group, once its hot posts show. */
    static ForumActivity forumHome(FmTmActivityGroup group) throws Exception {
        group.findViewById(R.id.group_bottom_circle).performClick();
        // The tab's page runs as a child activity, so it is taken from the group's local activity
        // manager rather than from a started intent.
        ForumActivity home = (ForumActivity) group.getLocalActivityManager().getCurrentActivity();
        // Robolectric answers getParent() only with what a test sets
        shadowOf(home).setParent(group);
        // Hot posts arrive after loading, so the page is returned only once their layout has
        // children.
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.llayout_today_hot)).getChildCount() > 0);
        return home;
    }

    @Test public void theForumTabShowsHotPostsAndThemesAndItsBannerAndPostsOpen() throws Exception {
        FmTmActivityGroup group = group();
        ForumActivity home = forumHome(group);
        ViewGroup hot = (ViewGroup) home.findViewById(R.id.llayout_today_hot);
        // Passing texts(hot) as the message prints the whole row text when the check fails.
        assertTrue(texts(hot), texts(hot).contains("晒单：整箱牛奶只要 39.9|小明|来自爱败爱晒|3|"));
        assertTrue(texts(home.findViewById(R.id.llayout_recommend_forum)).contains("赚银攻略|帖子 1|做任务赚银币的经验|"));

        rowWith(hot, "晒单").performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ForumPostDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("postId", 0));

        // of the banners the pager holds (it scrolls by itself), the second leads to a theme
        ViewPager banners = (ViewPager) home.banner.findViewById(R.id.view_pager);
        String themes = "";
        for (int i = 0; i < banners.getChildCount(); i++) {
            banners.getChildAt(i).performClick();
            Intent banner = shadowOf(home).getNextStartedActivity();
            // A banner that starts nothing or another screen is skipped. Only theme launches add
            // their id.
            if (banner != null && banner.getComponent().getClassName().equals(ForumThemeActivity.class.getName())) {
                themes += banner.getStringExtra("themeId");
            }
        }
        // Every theme banner must lead to theme 4. Two pages for it give 44, which still matches,
        // while an empty string fails.
        assertTrue(themes, themes.matches("4+"));

        // 金币兑换 in the title bar opens the exchange store through the group
        home.findViewById(R.id.text_score_exchange).performClick();
        // The group, not the forum page, starts the exchange store for a result.
        assertEquals(ExchangeStoreActivity.class.getName(),
                shadowOf(group).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test public void theHomeOpensMorePostsAThemeAndTheThemesAndKeepsTheirChanges() throws Exception {
        FmTmActivityGroup group = group();
        ForumActivity home = forumHome(group);
        home.findViewById(R.id.text_more_posts).performClick();
        assertEquals(MoreHotPostsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        rowWith((ViewGroup) home.findViewById(R.id.llayout_recommend_forum), "爱败爱晒").performClick();
        Intent theme = shadowOf(home).getNextStartedActivity();
        assertEquals(ForumThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("1", theme.getStringExtra("themeId"));

        home.findViewById(R.id.text_look_more_forum).performClick();
        // The theme list is likewise started for a result by the group.
        Intent intent = shadowOf(group).getNextStartedActivityForResult().intent;
        MoreThemesActivity more = Robolectric.buildActivity(MoreThemesActivity.class, intent).setup().get();
        ListView list = (ListView) more.findViewById(R.id.list_theme);
        // A ListView creates row views only when laid out, so it is measured and given a 480×4000
        // box before its rows are searched.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        rowWith(list, "客服中心").findViewById(R.id.text_subscribe).performClick();
        // The test waits for the screen's hasChanged flag before finishing the screen and sending
        // its result back.
        waitFor(() -> more.hasChanged);
        more.finish();
        // The group gets the result as if the theme list had returned. It must store the
        // subscribed theme in the ForumActivity value and then show it among the recommended
        // themes.
        shadowOf(group).receiveResult(intent, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        assertTrue(FmTmApplication.getInstance().getStringValue("ForumActivity")
                .matches(".*\"themeName\":\"客服中心\",\"themeNum\":\\d+,\"themeType\":2.*"));
        waitFor(() -> texts(home.findViewById(R.id.llayout_recommend_forum)).contains("客服中心|"));
    }

    @Test public void offlineTheForumTabShowsWhatItLastLoadedOrSaysItIsOffline() throws Exception {
        FmTmActivityGroup group = group();
        // With the version code at 213 when the tab opens, the page shows its empty layout. At
        // 211, the refresh button loads the hot posts.
        FmTmApplication.getInstance().setVersionCode(213);
        group.findViewById(R.id.group_bottom_circle).performClick();
        Activity empty = group.getLocalActivityManager().getCurrentActivity();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.llayout_circle_empty).getVisibility());

        FmTmApplication.getInstance().setVersionCode(211);
        empty.findViewById(R.id.text_offline_refresh).performClick();
        waitFor(() -> ((ViewGroup) empty.findViewById(R.id.llayout_today_hot)).getChildCount() > 0);
        // Back at 213, a freshly built forum page must still show the hot post it loaded before.
        FmTmApplication.getInstance().setVersionCode(213);
        Activity home = Robolectric.buildActivity(ForumActivity.class).setup().get();
        assertTrue(texts(home.findViewById(R.id.llayout_today_hot)).contains("晒单：整箱牛奶只要 39.9|"));
    }
}
