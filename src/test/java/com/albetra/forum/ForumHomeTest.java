package com.albetra.forum;

import static com.albetra.forum.ForumScreens.rowWith;
import static com.albetra.forum.ForumScreens.texts;
import static com.albetra.forum.ForumScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.ServerStandIn;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The forum tab page: hot posts and themes, where they lead, offline. */
@RunWith(RobolectricTestRunner.class)
public class ForumHomeTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * The forum tab page builds with its tab group (FmTmActivityGroup), which its banner switches:
     * till then it is named, not linked, and these tests are skipped.
     */
    static Class<? extends Activity> forumPage() {
        try {
            return Class.forName("com.albetra.forum.ForumActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            assumeTrue("ForumActivity builds with FmTmActivityGroup", false);
            return null;
        }
    }

    /** The forum tab page, in a host as the tab group hosts it, once its hot posts show. */
    static Activity forumHome() throws InterruptedException {
        Activity home = Robolectric.buildActivity(forumPage()).setup().get();
        shadowOf(home).setParent(Robolectric.buildActivity(Activity.class).setup().get());
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.llayout_today_hot)).getChildCount() > 0);
        return home;
    }

    @Test public void theForumHomeShowsHotPostsAndThemesAndOpensAPost() throws Exception {
        Activity home = forumHome();
        ViewGroup hot = (ViewGroup) home.findViewById(R.id.llayout_today_hot);
        assertTrue(texts(hot), texts(hot).contains("晒单：整箱牛奶只要 39.9|小明|来自爱败爱晒|3|"));
        assertTrue(texts(home.findViewById(R.id.llayout_recommend_forum)).contains("赚银攻略|帖子 1|做任务赚银币的经验|"));

        rowWith(hot, "晒单").performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ForumPostDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("postId", 0));
    }

    @Test public void theHomeOpensMorePostsAThemeAndTheThemesAndKeepsTheirChanges() throws Exception {
        Activity home = forumHome();
        home.findViewById(R.id.text_more_posts).performClick();
        assertEquals(MoreHotPostsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        rowWith((ViewGroup) home.findViewById(R.id.llayout_recommend_forum), "爱败爱晒").performClick();
        Intent theme = shadowOf(home).getNextStartedActivity();
        assertEquals(ForumThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("1", theme.getStringExtra("themeId"));

        home.findViewById(R.id.text_look_more_forum).performClick();
        Intent intent = shadowOf(home.getParent()).getNextStartedActivityForResult().intent;
        MoreThemesActivity more = Robolectric.buildActivity(MoreThemesActivity.class, intent).setup().get();
        ListView list = (ListView) more.findViewById(R.id.list_theme);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        rowWith(list, "客服中心").findViewById(R.id.text_subscribe).performClick();
        waitFor(() -> more.hasChanged);
        more.finish();
        forumPage().getMethod("onActivityResult", int.class, int.class, Intent.class)
                .invoke(home, 0, Activity.RESULT_OK, shadowOf(more).getResultIntent());
        assertTrue(FmTmApplication.getInstance().getStringValue("ForumActivity")
                .matches(".*\"themeName\":\"客服中心\",\"themeNum\":\\d+,\"themeType\":2.*"));
    }

    @Test public void offlineTheForumHomeShowsWhatItLastLoadedOrSaysItIsOffline() throws Exception {
        FmTmApplication.getInstance().setVersionCode(213);
        Activity empty = Robolectric.buildActivity(forumPage()).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.llayout_circle_empty).getVisibility());

        FmTmApplication.getInstance().setVersionCode(211);
        forumHome();
        FmTmApplication.getInstance().setVersionCode(213);
        Activity home = Robolectric.buildActivity(forumPage()).setup().get();
        assertTrue(texts(home.findViewById(R.id.llayout_today_hot)).contains("晒单：整箱牛奶只要 39.9|"));
    }
}
