/*
 * Tests publishing from ForumPostListActivity. The list starts PublishPostActivity for result with
 * request code 10, and each test builds that activity from the captured intent, fills it in and
 * releases the post. The result is then handed back to the list by hand, because Robolectric does
 * not pass results between activities on its own. The theme with themeAuth 0 gets result code 10
 * back, the one with themeAuth 1 gets 11, and an unfinished composer's content is kept as a draft.
 */
package com.albetra.forum;

import static com.albetra.forum.ForumScreens.logIn;
import static com.albetra.forum.ForumScreens.pickPicture;
import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.albetra.AppDriver;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.entity.ForumStartHotthemeEntity;
import com.albetra.mine.account.LoginActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post with a picture from a theme's post list. */
@RunWith(RobolectricTestRunner.class)
public class PublishPostTest {
    /**
     * One server is created for the class and also registered as a per-test rule, so its
     * class-level and per-test hooks run on the same instance.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /** A theme's post list, opened with the theme as the earn guide and the theme list open it. */
    static ForumPostListActivity theme(int themeId, String name, int themeAuth) {
        ForumStartHotthemeEntity theme = new ForumStartHotthemeEntity();
        theme.setThemeId(themeId);
        theme.setThemeName(name);
        theme.setThemeAuth(themeAuth);
        return Robolectric.buildActivity(ForumPostListActivity.class, new Intent().putExtra("entity", theme)).setup().get();
    }

    @Test public void aPostWithAPictureIsPublishedInItsTheme() throws Exception {
        logIn("xiaoming", "123456");
        ForumPostListActivity theme = theme(3, "茶余饭后", 0);
        // When a user is logged in, image_post starts the composer for result.
        theme.findViewById(R.id.image_post).performClick();
        ShadowActivity.IntentForResult compose = shadowOf(theme).getNextStartedActivityForResult();
        assertEquals(10, compose.requestCode);
        PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class, compose.intent).setup().get();
        ((TextView) publish.findViewById(R.id.edit_title)).setText("周末去哪买菜");
        ((TextView) publish.findViewById(R.id.edit_content)).setText("求推荐");
        publish.findViewById(R.id.image_emoji).performClick();
        GridView emojis = (GridView) publish.findViewById(R.id.emojicon_grid);
        // The emoji goes in at the cursor, which the assertion shows is before the text set above.
        emojis.performItemClick(emojis.getAdapter().getView(0, null, emojis), 0, 0);
        assertEquals("\uD83D\uDE00求推荐", ((TextView) publish.findViewById(R.id.edit_content)).getText().toString());
        pickPicture(publish, publish.findViewById(R.id.image_add_picture));
        // A picked picture makes the preview visible.
        assertEquals(View.VISIBLE, publish.picturePreview.getVisibility());

        shadowOf(publish).clickMenuItem(R.id.action_release);
        // The composer finishes only after the server has answered the release.
        waitFor(publish::isFinishing);
        assertEquals(10, shadowOf(publish).getResultCode());
        // The result goes to the list by hand; the list then toasts and reloads tab 0.
        shadowOf(theme).receiveResult(compose.intent, 10, shadowOf(publish).getResultIntent());
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // Waits until the first post of tab 0 is the new one; its picExist of 1 marks it as
        // carrying a picture.
        waitFor(() -> theme.postLists.get(0).size() > 0 && "周末去哪买菜".equals(theme.postLists.get(0).get(0).getPostTitle()));
        assertEquals(1, theme.postLists.get(0).get(0).getPicExist());
    }

    @Test public void publishingNeedsALoginATitleAndKeepsADraftAndAReviewedThemeSaysSo() throws Exception {
        ForumPostListActivity theme = theme(5, "客服中心", 1);
        theme.findViewById(R.id.image_post).performClick();
        // With no user logged in, the compose button goes to LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(theme).getNextStartedActivityForResult().intent.getComponent().getClassName());

        logIn("daren", "654321");
        theme.findViewById(R.id.image_post).performClick();
        Intent compose = shadowOf(theme).getNextStartedActivityForResult().intent;
        PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class, compose).setup().get();
        ((TextView) publish.findViewById(R.id.edit_content)).setText("积分什么时候到账");
        shadowOf(publish).clickMenuItem(R.id.action_release);
        // An empty title is refused with a toast, and the composer stays open.
        waitFor(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!publish.isFinishing());
        pickPicture(publish, publish.findViewById(R.id.image_add_picture));
        // Tapping the preview opens DeletePictureActivity for result. Confirming with the dialog's
        // right button finishes it, and its result code is passed back so that the composer drops
        // the picture.
        publish.picturePreview.performClick();
        ShadowActivity.IntentForResult preview = shadowOf(publish).getNextStartedActivityForResult();
        DeletePictureActivity delete = Robolectric.buildActivity(DeletePictureActivity.class, preview.intent).setup().get();
        shadowOf(delete).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        assertTrue(delete.isFinishing());
        shadowOf(publish).receiveResult(preview.intent, shadowOf(delete).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, publish.picturePreview.getVisibility());

        // Back finishes the composer while the typed content is kept as a draft.
        publish.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(publish.isFinishing());
        // Because of the draft, back on the theme list asks before discarding it, and the list
        // stays open.
        AppDriver.pressBack(theme);
        assertEquals("内容还没写完，确定放弃吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertTrue(!theme.isFinishing());
        // A new composer built from the same intent restores the draft's content.
        PublishPostActivity again = Robolectric.buildActivity(PublishPostActivity.class, compose).setup().get();
        assertEquals("积分什么时候到账", ((TextView) again.findViewById(R.id.edit_content)).getText().toString());
        ((TextView) again.findViewById(R.id.edit_title)).setText("积分问题");
        shadowOf(again).clickMenuItem(R.id.action_release);
        waitFor(again::isFinishing);
        // The theme with themeAuth 1 returns 11 instead of 10.
        assertEquals(11, shadowOf(again).getResultCode());
    }
}
