/*
 * Drives ForumPostDetailActivity and BigPictureBrowserActivity against the ServerStandIn rule's
 * data and asserts on the "|"-joined texts of list rows. Posts 1 to 4 exist on that server and
 * post 999 does not. The detail list holds a header, then the post's own row, then one row per
 * floor. Replies need a logged-in user, which the tests set through ForumScreens.logIn.
 */
package com.albetra.forum;

import static com.albetra.forum.ForumScreens.logIn;
import static com.albetra.forum.ForumScreens.pickPicture;
import static com.albetra.forum.ForumScreens.postDetail;
import static com.albetra.forum.ForumScreens.rows;
import static com.albetra.forum.ForumScreens.texts;
import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.WebViewActivity;
import com.albetra.mine.account.LoginActivity;
import com.albetra.view.MiddleMenuInActionBar;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** A post: its floors, replies (with a picture), collecting it and its pictures full screen. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    /**
     * One server is created for the class and also registered as a per-test rule, so its
     * class-level and per-test hooks all run on the same instance.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    @Test public void aPostShowsItsFloorsWithTheirQuotesAndTheHostsFloorsApart() throws Exception {
        ForumPostDetailActivity detail = postDetail(1);
        String all = rows(detail.allListView);
        // The post's row gives title, author, time and body in that order.
        assertTrue(all, all.contains("晒单：整箱牛奶只要 39.9|小明|2024-06-01 09:00|国贸店会员价，大家快去|"));
        // A floor shows its author, then its number and time, then a reply button, then its text.
        assertTrue(all, all.contains("购物达人|1楼 2024-06-01 09:30|回复|真便宜，已下单|"));
        // A floor that answers another first quotes "回复 N楼 author：text" and then gives its own
        // text.
        assertTrue(all, all.contains("回复 1楼 购物达人：真便宜，已下单|不客气|"));

        ((MiddleMenuInActionBar) detail.getSupportActionBar().getCustomView()).getChildAt(1).performClick();
        waitFor(() -> detail.hostPostData != null);
        String host = rows(detail.hostListView);
        assertTrue(host, host.contains("不客气|"));
        // The host tab leaves out floors by other users, so a floor text from another author must
        // be absent.
        assertTrue(host, !host.contains("国贸店还有货吗"));
        assertEquals(View.VISIBLE, detail.hostRefreshView.getVisibility());

        ForumPostDetailActivity linked = postDetail(3);
        // The text_link in the post's row, which is at position 1 after the header, opens the
        // post's web page in WebViewActivity.
        linked.allListView.getAdapter().getView(1, null, linked.allListView).findViewById(R.id.text_link).performClick();
        Intent page = shadowOf(linked).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/page/post/3"));
    }

    @Test public void aReplyWithAPictureShowsAsTheNewLastFloor() throws Exception {
        logIn("daren", "654321");
        ForumPostDetailActivity detail = postDetail(2);
        pickPicture(detail, detail.pictureView);
        // A non-null selectedBitmap shows that the picked file was read into the screen.
        assertTrue(detail.selectedBitmap != null);

        detail.replyInput.setText("我也买了一瓶");
        shadowOf(detail).setCurrentFocus(detail.replyInput);
        // The keyboard's done action on the input sends the reply.
        detail.replyInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> rows(detail.allListView).contains("我也买了一瓶"));
        // A reply that was sent clears the input.
        assertEquals("", detail.replyInput.getText().toString());
        // With the header count h and the post's row at h, the replies follow it, so the last
        // reply sits at h plus the reply count. For example, 1 header and 3 replies put the post
        // at 1 and the last reply at 4.
        int last = detail.allListView.getHeaderViewsCount() + detail.allPostData.getReplylist().size();
        View floor = detail.allListView.getAdapter().getView(last, null, detail.allListView);
        // The floor starts with its author's name, here the user who logged in as daren.
        assertTrue(texts(floor), texts(floor).startsWith("购物达人|"));
        View picture = floor.findViewById(R.id.image_post_pic);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigPictureBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser gets the list of picture paths and the index of the tapped one. The tapped
        // path points at the upload location the server returned.
        assertTrue(browser.getStringArrayListExtra("picturePath").get(browser.getIntExtra("picIndex", -1)).contains("/img/up"));
    }

    @Test public void aReplyNeedsALoginAndTwoCharactersAndCanAnswerAFloor() throws Exception {
        ForumPostDetailActivity detail = postDetail(1);
        // A down and then an up 50 ms later at one point make a tap. With no user logged in, the
        // tap starts LoginActivity for result with request code 100.
        detail.replyInput.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        detail.replyInput.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
        // one tap opens the login once
        assertNull(shadowOf(detail).getNextStartedActivityForResult());

        logIn("xiaoming", "123456");
        // Position 2 is the first floor, after the header at 0 and the post at 1.
        View floor = detail.allListView.getAdapter().getView(2, null, detail.allListView);
        floor.findViewById(R.id.text_reply).performClick();
        // The floor's reply button sets the hint to "@author", so the next reply answers that
        // floor.
        assertTrue(detail.replyInput.getHint().toString().startsWith("@购物达人"));
        shadowOf(detail).setCurrentFocus(detail.replyInput);
        // One character is under the two-character minimum, so a dialog refuses the reply instead
        // of sending it.
        detail.replyInput.setText("好");
        detail.replyInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("发帖字数不足，请重新描述您的内容", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // The same input now passes, and the sent reply quotes the floor it answers.
        detail.replyInput.setText("还有两箱");
        detail.replyInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> rows(detail.allListView).contains("回复 1楼 购物达人：真便宜，已下单|还有两箱|"));
    }

    @Test public void aPostIsCollectedAndUncollected() throws Exception {
        ForumPostDetailActivity detail = postDetail(4);
        // The same menu item toggles collectState between 1 and 0; each change waits for the
        // server reply, which comes before its toast.
        shadowOf(detail).clickMenuItem(R.id.action_web_collect);
        waitFor(() -> detail.collectState == 1);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        shadowOf(detail).clickMenuItem(R.id.action_web_collect);
        waitFor(() -> detail.collectState == 0);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }

    @Test public void aMissingPostIsReportedAndLeft() throws Exception {
        ForumPostDetailActivity detail = postDetail(999);
        // postDetail has already waited for the screen to finish, so the toast is shown by now.
        assertEquals("帖子已不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    @Test public void offlineAPostShowsOnlyWhenItWasReadBefore() throws Exception {
        // Reading post 2 once here leaves it cached for the offline read below.
        postDetail(2);
        FmTmApplication.getInstance().setVersionCode(213);
        // There is no wait here: the cached post shows right after setup.
        ForumPostDetailActivity detail = Robolectric.buildActivity(ForumPostDetailActivity.class,
                new Intent().putExtra("postId", 2)).setup().get();
        assertTrue(rows(detail.allListView).contains("推荐一款好用的洗衣液|"));
        ForumPostDetailActivity unseen = Robolectric.buildActivity(ForumPostDetailActivity.class,
                new Intent().putExtra("postId", 4)).setup().get();
        // A post that was never read has nothing cached, so only the network-unavailable text
        // shows.
        assertEquals("当前网络不可用，请检查网络", ((TextView) unseen.findViewById(R.id.text_empty)).getText().toString());
    }

    @Test public void thePicturesOfAPostArePagedFullScreenAndATapLeaves() throws Exception {
        // Picture urls are built on the server's base url by swapping the service path for /img/.
        String base = server.url().replace("/service40.action?", "/img/");
        ArrayList<String> pictures = new ArrayList<String>(Arrays.asList(base + "a.png", base + "b.png"));
        BigPictureBrowserActivity browser = Robolectric.buildActivity(BigPictureBrowserActivity.class,
                new Intent().putStringArrayListExtra("picturePath", pictures).putExtra("picIndex", 1)).setup().get();
        TextView indicator = (TextView) browser.findViewById(R.id.tv_indicator);
        // picIndex 1 opens the second of the two pictures, so the indicator reads "2/2"; moving to
        // item 0 makes it "1/2".
        assertEquals("2/2", indicator.getText().toString());
        // Each page is tagged with its position, so tag 1 finds the opened page's photo view.
        ImageView photo = (ImageView) browser.pager.findViewWithTag(1).findViewById(R.id.pv);
        waitFor(() -> photo.getDrawable() != null);
        browser.pager.setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());

        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling past the double-tap timeout lets the single tap be confirmed, which closes the
        // browser.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
        assertTrue(browser.isFinishing());
    }
}
