/*
 * Covers comments on the compare page under Robolectric: posting a rated comment, reading the
 * friend and shop comment pages by grade, and replying to comments and to replies. Data is set up
 * through MineSession.content and the screens are reached through the shared ComparePriceTest
 * helpers. Screens a test builds itself get their results back through receiveResult, which
 * updates the opening page. Other tests cover input checks, folding a long reply list, loading the
 * next page of friend comments, and asking for login before a shop comment. Any text a dialog or
 * toast shows is read through dialogMessage() or toastText().
 */
package com.albetra.parity;

import static com.albetra.mine.MineSession.rows;
import static com.albetra.mine.MineSession.waitFor;
import static com.albetra.parity.ComparePriceTest.dialogMessage;
import static com.albetra.parity.ComparePriceTest.follow;
import static com.albetra.parity.ComparePriceTest.open;
import static com.albetra.parity.ComparePriceTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.mine.MineSession;
import com.albetra.mine.account.LoginActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Writing, reading and replying to comments from the compare page, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * One instance is registered both as a class rule and as a per-test rule, so JUnit wraps the
     * whole class and each test around the same shared object.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * A toast built with its own view has no text of its own, so the texts that shown() reads from
     * that view are returned; otherwise ShadowToast's text is returned.
     */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : shown(toast.getView());
    }

    /**
     * Opens the comment screen directly, without the compare page; reopening it with the same
     * goodsId is how the draft test checks what was kept.
     */
    static FMCommentActivity commentScreen(String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMCommentActivity.class)
                .putExtra("from", 7).putExtra("goodsId", goodsId).putExtra("goodsName", "x");
        return Robolectric.buildActivity(FMCommentActivity.class, intent).setup().get();
    }

    @Test
    public void aRatedCommentIsPostedAndShownFirst() throws Exception {
        MineSession.login("xiaoming", "123456");
        FMComparePriceActivity compare = open("goodsId", "1001");
        compare.findViewById(R.id.head_comment).performClick();
        FMCommentActivity comment = follow(compare, FMCommentActivity.class);
        ((RatingBar) comment.findViewById(R.id.star)).setRating(4);
        ((EditText) comment.findViewById(R.id.input)).setText("水很清甜，推荐");
        comment.findViewById(R.id.commit).performClick();
        // Posting is asynchronous, so the test waits until the result dialog is actually showing
        // before reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("评论成功", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
        // The new comment must come first in frindList, so the page's shown text begins with the
        // writer's name.
        waitFor(() -> shown(compare.findViewById(R.id.frindList)).startsWith("小明|"));
        View first = ((ViewGroup) compare.findViewById(R.id.frindList)).getChildAt(0);
        assertTrue(shown(first).contains("|水很清甜，推荐|来自：北京"));
        // The rating of 4 set before posting must carry through to the displayed comment.
        assertEquals(4f, ((RatingBar) first.findViewById(R.id.star)).getRating(), 0);
        assertTrue(comment.isFinishing());
    }

    /**
     * The grade tabs are children of menusView in order: 0 good, 1 middle, 2 bad, 3 all; each tab
     * fills its own list asynchronously, hence the adapter waits.
     */
    @Test
    public void friendCommentsAreReadByGradeAndARowOpensAReply() throws Exception {
        FMComparePriceActivity compare = open("goodsId", "1002");
        compare.findViewById(R.id.frindComment).performClick();
        FMFrindCommentActivity comments = follow(compare, FMFrindCommentActivity.class);
        ViewGroup menus = (ViewGroup) comments.findViewById(R.id.menusView);
        // Counts come before any list loads: 1 good, 0 middle, 1 bad, 2 in all.
        assertEquals("好评|1条|中评|0条|差评|1条|全部|2条", shown(menus));
        ListView good = (ListView) comments.findViewById(R.id.goodList);
        waitFor(() -> good.getAdapter() != null);
        assertEquals(1, rows(good).size());
        assertEquals("[小明, 2024-06-01 10:20, 国贸店比网上还便宜]", rows(good).get(0).subList(0, 3).toString());

        menus.getChildAt(2).performClick();
        ListView bad = (ListView) comments.findViewById(R.id.badList);
        waitFor(() -> bad.getAdapter() != null);
        assertEquals(1, rows(bad).size());
        assertEquals("[购物达人, 2024-06-02 18:05, 望京店断货了]", rows(bad).get(0).subList(0, 3).toString());

        menus.getChildAt(3).performClick();
        ListView all = (ListView) comments.findViewById(R.id.totalList);
        waitFor(() -> all.getAdapter() != null);
        assertEquals(2, rows(all).size());
        // In the all tab, row 1 is the comment by 小明, so the reply screen must be addressed to
        // that name.
        MineSession.clickRow(all, 1);
        Intent reply = shadowOf(comments).getNextStartedActivity();
        assertEquals(FMReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("小明", reply.getStringExtra("replyToWho"));
    }

    @Test
    public void aReplyIsPostedAndAppendedToItsComment() throws Exception {
        MineSession.login("xiaoming", "123456");
        FMComparePriceActivity compare = open("goodsId", "1002");
        View first = ((ViewGroup) compare.findViewById(R.id.frindList)).getChildAt(0);
        // The reply button on the first comment is expected to start the reply screen, addressed
        // to that comment's writer.
        first.findViewById(R.id.reply).performClick();
        Intent start = shadowOf(compare).getNextStartedActivity();
        FMReplyActivity reply = Robolectric.buildActivity(FMReplyActivity.class, start).setup().get();
        assertEquals("回复 购物达人:", shown(reply.findViewById(R.id.tip)));
        ((EditText) reply.findViewById(R.id.reply_content)).setText("下次去国贸店看看");
        reply.findViewById(R.id.send).performClick();
        waitFor(() -> reply.isFinishing());
        // Robolectric does not hand a finished activity's result to the one that started it, so
        // the reply's result is delivered by hand; without it the compare page would not add the
        // reply.
        shadowOf(compare).receiveResult(start, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        assertTrue(shown(first).endsWith("|小明回复购物达人：下次去国贸店看看"));

        // A reply line answers its writer, under the same comment.
        View second = ((ViewGroup) compare.findViewById(R.id.frindList)).getChildAt(1);
        ((ViewGroup) second.findViewById(R.id.reply_of_reply)).getChildAt(0).performClick();
        Intent toReply = shadowOf(compare).getNextStartedActivity();
        assertEquals("购物达人", toReply.getStringExtra("replyToWho"));
        assertEquals(1, toReply.getIntExtra("commentId", 0));
        // commentId stays the parent comment's id, 1, while replyCommentId must be that of the
        // reply line tapped, so it exceeds 1.
        assertTrue(toReply.getIntExtra("replyCommentId", 0) > 1);
    }

    @Test
    public void onTheFriendCommentsPageANewCommentAndAReplyJoinTheOpenTab() throws Exception {
        MineSession.login("xiaoming", "123456");
        FMComparePriceActivity compare = open("goodsId", "1003");
        Intent intent = new Intent(compare, FMFrindCommentActivity.class).putExtra("goodsId", "1003").putExtra("goodsName", "面");
        FMFrindCommentActivity comments = Robolectric.buildActivity(FMFrindCommentActivity.class, intent).setup().get();
        ListView all = (ListView) comments.findViewById(R.id.totalList);
        // Goods 1003 has no comments at this point, so the all tab must load empty.
        waitFor(() -> all.getAdapter() != null);
        assertEquals(0, rows(all).size());

        // Commenting is started from the page's comment menu item instead of from the compare
        // page.
        shadowOf(comments).clickMenuItem(R.id.comment);
        FMCommentActivity comment = follow(comments, FMCommentActivity.class);
        ((EditText) comment.findViewById(R.id.input)).setText("五连包很划算");
        comment.findViewById(R.id.commit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
        waitFor(() -> rows(all).size() == 1);
        // Only the name in column 0 and the message in column 2 are compared; column 1 is not
        // asserted.
        assertEquals("[小明, 五连包很划算]", "[" + rows(all).get(0).get(0) + ", " + rows(all).get(0).get(2) + "]");
        // No rating was set, yet the new comment is counted under the first grade tab.
        assertEquals("好评|1条|中评|0条|差评|0条|全部|1条", shown(comments.findViewById(R.id.menusView)));
        // The compare page opened earlier must show the new comment too.
        assertTrue(shown(compare.findViewById(R.id.frindList)).contains("|五连包很划算|"));

        MineSession.clickRow(all, 0);
        Intent start = shadowOf(comments).getNextStartedActivity();
        FMReplyActivity reply = Robolectric.buildActivity(FMReplyActivity.class, start).setup().get();
        ((EditText) reply.findViewById(R.id.reply_content)).setText("补充：保质期很长");
        reply.findViewById(R.id.send).performClick();
        waitFor(reply::isFinishing);
        // The reply's result is delivered by hand, as above; the comment row then gains the reply
        // line.
        shadowOf(comments).receiveResult(start, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // The row is passed as the failure message so a mismatch shows what the row held.
        assertTrue(rows(all).get(0).toString(), rows(all).get(0).contains("小明回复小明：补充：保质期很长"));
    }

    @Test
    public void aCommentShowsThreeRepliesUntilExpandedAlsoAfterANewReply() throws Exception {
        MineSession.login("daren", "654321");
        // content() returns the response as a JSON object, whose commid identifies the comment the
        // four replies below attach to.
        int commid = MineSession.content("commentSubmit", "{\"goodsId\":\"1004\",\"grade\":3,\"message\":\"味道一般\"}").getInt("commid");
        for (int i = 1; i <= 4; i++) {
            MineSession.content("commentReply", "{\"commentId\":" + commid + ",\"message\":\"回复" + i + "\"}");
        }
        // Logging in as the other user before opening the page makes the replies appear as written
        // by someone else.
        MineSession.login("xiaoming", "123456");
        FMComparePriceActivity compare = open("goodsId", "1004");
        ViewGroup replies = (ViewGroup) compare.findViewById(R.id.reply_of_reply);
        // Four replies give three reply lines plus a toggle that offers the rest.
        assertEquals("购物达人回复购物达人：回复1|购物达人回复购物达人：回复2|购物达人回复购物达人：回复3|查看所有回复>", shown(replies));

        compare.findViewById(R.id.reply).performClick();
        Intent start = shadowOf(compare).getNextStartedActivity();
        FMReplyActivity reply = Robolectric.buildActivity(FMReplyActivity.class, start).setup().get();
        ((EditText) reply.findViewById(R.id.reply_content)).setText("回复五次");
        reply.findViewById(R.id.send).performClick();
        waitFor(reply::isFinishing);
        shadowOf(compare).receiveResult(start, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // The new reply opens the list: all five and the toggle, which then folds it back to three.
        assertEquals(6, replies.getChildCount());
        assertTrue(shown(replies), shown(replies).endsWith("|小明回复购物达人：回复五次|收回更多>>"));
        replies.getChildAt(5).performClick();
        assertEquals(4, replies.getChildCount());
        assertTrue(shown(replies), shown(replies).endsWith("：回复3|更多回复>>"));
    }

    /**
     * The friend comments page shows the first 25 of 27 comments and loads the rest only after a
     * drag at the end of the list.
     */
    @Test
    public void friendCommentsLoadTheNextPageAtTheEndOfTheList() throws Exception {
        for (int i = 1; i <= 27; i++) {
            MineSession.content("commentSubmit", "{\"goodsId\":\"1006\",\"grade\":3,\"message\":\"第" + i + "条\"}");
        }
        // totalComment tells the page how many comments exist in all, here the 27 just submitted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMFrindCommentActivity.class)
                .putExtra("goodsId", "1006").putExtra("totalComment", 27);
        FMFrindCommentActivity comments = Robolectric.buildActivity(FMFrindCommentActivity.class, intent).setup().get();
        ListView all = (ListView) comments.findViewById(R.id.totalList);
        waitFor(() -> all.getAdapter() != null);
        // 25 of the 27 rows show before the next page is loaded.
        assertEquals(25, rows(all).size());
        // Position 25 is past the last loaded row, so the list moves to its end before the drag.
        all.setSelection(25);
        waitFor(() -> true);
        long now = android.os.SystemClock.uptimeMillis();
        // DOWN at y 200, MOVE to y 100 after 500 ms, UP after 1000 ms: an upward drag of 100
        // pixels at the end of the list, after which the next page is expected.
        all.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 50, 200, 0));
        all.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 500, android.view.MotionEvent.ACTION_MOVE, 50, 100, 0));
        all.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1000, android.view.MotionEvent.ACTION_UP, 50, 100, 0));
        waitFor(() -> rows(all).size() == 27);
        // Index 26 is the last of 27 rows and holds the first comment submitted, so the newest
        // comment comes first.
        assertEquals("第1条", rows(all).get(26).get(2));
    }

    @Test
    public void shopCommentsAreReadByGradeAndCommentingAsksForLogin() throws Exception {
        FMComparePriceActivity compare = open("goodsId", "1002");
        compare.findViewById(R.id.shopComment).performClick();
        FMShopCommentActivity shop = follow(compare, FMShopCommentActivity.class);
        // Shop comment counts: 1 good, 2 middle, 0 bad, 3 in all.
        assertEquals("好评|1条|中评|2条|差评|0条|全部|3条", shown(shop.findViewById(R.id.menusView)));
        ListView good = (ListView) shop.findViewById(R.id.goodList);
        waitFor(() -> good.getAdapter() != null);
        // The whole good list is compared at once as its one row, the writer's name shown masked.
        assertEquals("[[m***1, 2024-05-20, 口感不错，日期新鲜, 来自：优购商城]]", rows(good).toString());
        ((ViewGroup) shop.findViewById(R.id.menusView)).getChildAt(1).performClick();
        ListView middle = (ListView) shop.findViewById(R.id.middleList);
        waitFor(() -> middle.getAdapter() != null);
        assertEquals(2, rows(middle).size());

        // Not logged in, the comment button must ask for login first; leftButton then starts
        // LoginActivity.
        shop.findViewById(R.id.comment).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_msg), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        MineSession.login("xiaoming", "123456");
        // After login the same button starts commenting directly, carrying the goods id 1002.
        shop.findViewById(R.id.comment).performClick();
        assertEquals("1002", shadowOf(shop).getNextStartedActivity().getStringExtra("goodsId"));
    }

    @Test
    public void commentTextIsCheckedAndTheDraftAndRatingAreKept() throws Exception {
        FMCommentActivity comment = commentScreen("1001");
        EditText input = (EditText) comment.findViewById(R.id.input);
        // An empty comment is refused with a toast, while a too-short one gets a dialog, so the
        // two checks read different places.
        comment.findViewById(R.id.commit).performClick();
        assertEquals("请输入评论内容", toastText());
        input.setText("好喝");
        comment.findViewById(R.id.commit).performClick();
        assertEquals("发帖字数不足，请重新描述您的内容", dialogMessage());
        input.setText("!很好喝的水");
        comment.findViewById(R.id.commit).performClick();
        assertEquals("评论须以汉字、字母或数字开头", toastText());
        // Builds 150 copies of one character; the input keeps only 140 of them.
        input.setText(new String(new char[150]).replace('\0', '水'));
        assertEquals(140, input.getText().length());

        // No star is one star; leaving keeps the draft and the rating for the next time.
        RatingBar star = (RatingBar) comment.findViewById(R.id.star);
        // A rating of 0 is raised to 1, the lowest allowed.
        star.setRating(0);
        assertEquals(1f, star.getRating(), 0);
        input.setText("下次再写");
        // Leaving with the back key finishes the screen, and the next screen for the same goods
        // restores both the draft and the rating.
        comment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(comment.isFinishing());
        FMCommentActivity again = commentScreen("1001");
        assertEquals("下次再写", ((EditText) again.findViewById(R.id.input)).getText().toString());
        assertEquals(1f, ((RatingBar) again.findViewById(R.id.star)).getRating(), 0);
    }

    @Test
    public void refusedCommentShowsTheServersMessageAndShortRepliesAreRefused() throws Exception {
        // Goods 9999 is refused; the screen still finishes and shows the refusal message as a
        // toast.
        FMCommentActivity comment = commentScreen("9999");
        ((EditText) comment.findViewById(R.id.input)).setText("这个商品不存在");
        comment.findViewById(R.id.commit).performClick();
        waitFor(comment::isFinishing);
        assertEquals("没有找到该商品", toastText());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FMReplyActivity.class)
                .putExtra("goodsId", "1002").putExtra("commentId", 1).putExtra("replyCommentId", 1).putExtra("replyToWho", "");
        FMReplyActivity reply = Robolectric.buildActivity(FMReplyActivity.class, intent).setup().get();
        assertEquals("回复 游客:", shown(reply.findViewById(R.id.tip)));
        ((EditText) reply.findViewById(R.id.reply_content)).setText("  好的  ");
        reply.findViewById(R.id.send).performClick();
        assertEquals("发帖字数不足，请重新描述您的内容", dialogMessage());
        // A refused reply must leave the screen open.
        assertFalse(reply.isFinishing());
    }
}
