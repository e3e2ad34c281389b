/*
 * Tests the screens the forum home opens: MoreHotPostsActivity, ForumThemeActivity and
 * MoreThemesActivity. homeThemes fetches the forumStart data first and stores its hot themes in
 * the application, where the theme screens look a theme up by umId or themeId. A subscription is
 * toggled through a row's button, and the result of MoreThemesActivity reports through its
 * hasChanged extra that something changed.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ForumStartEntity;
import com.albetra.view.MiddleMenuInActionBar;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.request.JsonPostRequest;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What the forum home opens: more hot posts, a theme's posts, the themes and their subscription. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /** Loads the forum home's data and keeps its themes in the application, as the home does. */
    static void homeThemes() throws Exception {
        FmTmApplication app = FmTmApplication.getInstance();
        JSONObject[] reply = new JSONObject[1];
        RequestFactory.newRequestQueue(app).add(new JsonPostRequest(RequestFactory.buildUrl(app, "forumStart", app.getFmUtil()), null,
                new JsonRequestCallback<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        reply[0] = response;
                    }
                }));
        waitFor(() -> reply[0] != null);
        app.setHotThemes(JSON.parseObject(reply[0].toString(), new TypeReference<BaseEntity<ForumStartEntity>>() {
        }).getResContent().getHottheme());
    }

    @Test public void moreHotPostsListsTheHotOnesAndOpensOne() throws Exception {
        MoreHotPostsActivity more = Robolectric.buildActivity(MoreHotPostsActivity.class).setup().get();
        waitFor(() -> more.posts.size() > 0);
        assertEquals("晒单：整箱牛奶只要 39.9", more.posts.get(0).getPostTitle());

        // The first post's position comes right after the list's headers, and the click is sent
        // with a null view.
        more.list.performItemClick(null, more.list.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(more).getNextStartedActivity();
        assertEquals(ForumPostDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(more.posts.get(0).getPostId(), opened.getIntExtra("postId", 0));
    }

    @Test public void aThemeListsItsTopPostAndItsBoutiquePosts() throws Exception {
        homeThemes();
        // A theme can be opened by umId as well as by themeId; here umId "2" resolves to the
        // stored hot theme named 剁手推荐.
        ForumThemeActivity byUmId = Robolectric.buildActivity(ForumThemeActivity.class, new Intent().putExtra("umId", "2")).setup().get();
        assertEquals("剁手推荐", byUmId.theme.getThemeName());
        ForumThemeActivity theme = Robolectric.buildActivity(ForumThemeActivity.class, new Intent().putExtra("themeId", "1")).setup().get();
        // postLists and lists are indexed by tab, and tab 0 is filled when the screen opens.
        waitFor(() -> theme.postLists.get(0).size() > 0);
        assertTrue(texts(theme.lists.get(0)).contains("爱败爱晒|"));
        assertTrue(texts(theme.lists.get(0)).contains("晒单：整箱牛奶只要 39.9|"));

        MiddleMenuInActionBar tabs = (MiddleMenuInActionBar) theme.getSupportActionBar().getCustomView();
        // The action bar child at index 2 switches to the tab whose list is postLists index 2.
        tabs.getChildAt(2).performClick();
        waitFor(() -> theme.postLists.get(2).size() > 0);
        // posttype is read as bits: masking with 2 must give 2 for a post in this tab.
        assertEquals(2, theme.postLists.get(2).get(0).getPosttype() & 2);
        theme.lists.get(2).performItemClick(null, theme.lists.get(2).getHeaderViewsCount(), 0);
        assertEquals(ForumPostDetailActivity.class.getName(), shadowOf(theme).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void aThemeIsSubscribedAndUnsubscribed() throws Exception {
        homeThemes();
        MoreThemesActivity more = Robolectric.buildActivity(MoreThemesActivity.class).setup().get();
        ListView list = (ListView) more.findViewById(R.id.list_theme);
        // A ListView has no children before measure and layout; a height of 4000 pixels lays out
        // enough rows for rowWith to reach 客服中心.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        TextView subscribe = (TextView) rowWith(list, "客服中心").findViewById(R.id.text_subscribe);
        assertEquals("订阅", subscribe.getText().toString());
        subscribe.performClick();
        // hasChanged turns true once the server accepts the subscription, and by then the button
        // text and the stored hot themes have been updated.
        waitFor(() -> more.hasChanged);
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消订阅", subscribe.getText().toString());
        // Index 4 of the stored hot themes is the theme just subscribed, and its themeType is now
        // 2.
        assertEquals(2, FmTmApplication.getInstance().getHotThemes().get(4).getThemeType());

        subscribe.performClick();
        waitFor(() -> "订阅".equals(subscribe.getText().toString()));
        assertEquals("已取消订阅", ShadowToast.getTextOfLatestToast());
        more.finish();
        // Finishing reports RESULT_OK with hasChanged true, even though the subscription was
        // undone, because the flag records that any change happened.
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        assertTrue(shadowOf(more).getResultIntent().getBooleanExtra("hasChanged", false));
    }
}
