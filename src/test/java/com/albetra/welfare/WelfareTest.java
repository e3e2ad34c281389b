/*
 * End-to-end Robolectric tests of the Welfare tab inside FmTmActivityGroup, run against a
 * ServerStandIn rule. Each test opens the group through AppDriver and may register a fresh account
 * and install it as the application's start user. It then taps the bottom tab and waits for the
 * task list and the scrolling text. Screens the tab starts for a result go through the group, so
 * their intents come from the group's shadow and their results are handed back to the tab by
 * calling onActivityResult directly. Singletons are dropped before and after each test so no cache
 * links two tests.
 */
package com.albetra.welfare;

import static com.albetra.AppDriver.open;
import static com.albetra.AppDriver.openGroup;
import static com.albetra.AppDriver.texts;
import static com.albetra.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.albetra.AppDriver;
import com.albetra.FmTmActivityGroup;
import com.albetra.FmTmApplication;
import com.albetra.WebViewActivity;
import com.albetra.entity.StartUserInfoEntity;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.mine.account.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelfareTest {
    /**
     * One instance is both the class rule and, through the field below, the per-test rule, so
     * JUnit applies it around the whole class and around each test.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * Set by welfare() or by tests that open the group themselves; answer() and network() read it,
     * so it must be set before they are called.
     */
    private FmTmActivityGroup group;

    /** Each test is a fresh install, logged out: the request cache (and its no-repeat marks) of an earlier one is dropped. */
    @Before public void freshInstall() throws Exception {
        AppDriver.forgetSingletons();
        AppDriver.ask("userlogout", "{}"); // the server remembers a login of this device from an earlier test
    }

    @After public void leaveNoCache() throws Exception {
        // Dropped again afterwards so a later test class does not start with this test's
        // singletons.
        AppDriver.forgetSingletons();
    }

    /** The Welfare tab, once its task list has come. */
    private WelfareActivity welfare(boolean newUser) throws Exception {
        group = openGroup();
        if (newUser) {
            newUser();
        }
        group.findViewById(R.id.group_bottom_welfare).performClick();
        // After the bottom tab is clicked, the group's local activity manager holds the Welfare
        // screen as its current activity.
        WelfareActivity welfare = (WelfareActivity) group.getLocalActivityManager().getCurrentActivity();
        shadowOf(welfare).setParent(group); // the group hosts it; Robolectric's hosting leaves the parent out
        // Both the task list entity and the scrolling text array are filled only after the server
        // answers, so waiting on both means the tab is fully loaded.
        waitUntil(() -> welfare.taskListEntity != null && welfare.scrollText.getTextArray() != null);
        return welfare;
    }

    /** A new user of this device, logged in as the login screen leaves it (fresh wallet, no check-in yet). */
    private static void newUser() throws Exception {
        // nanoTime makes each account name unique, so every call registers a new user on the
        // shared server.
        JSONObject user = AppDriver.ask("register", "{\"account\":\"w" + System.nanoTime() + "\",\"password\":\"secret1\"}");
        // The register reply is converted with fastjson into the start-info user, which is where
        // the login screen would leave it.
        FmTmApplication.getInstance().getStartInfo().setUserInfo(JSON.parseObject(user.toString(), StartUserInfoEntity.class));
    }

    /** The task row with this title. */
    private static View task(WelfareActivity welfare, String title) {
        // Scans the rows of llayout_task by title text. A missing title fails with an
        // AssertionError that names it.
        ViewGroup tasks = (ViewGroup) welfare.findViewById(R.id.llayout_task);
        for (int i = 0; i < tasks.getChildCount(); i++) {
            if (title.equals(((TextView) tasks.getChildAt(i).findViewById(R.id.text_task_title)).getText().toString())) {
                return tasks.getChildAt(i);
            }
        }
        throw new AssertionError("no task " + title);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> titles(WelfareActivity welfare) {
        List<String> titles = new ArrayList<String>();
        ViewGroup tasks = (ViewGroup) welfare.findViewById(R.id.llayout_task);
        for (int i = 0; i < tasks.getChildCount(); i++) {
            titles.add(((TextView) tasks.getChildAt(i).findViewById(R.id.text_task_title)).getText().toString());
        }
        return titles;
    }

    /** Answers the screen the tab started for a result, as the system hands it back to the tab. */
    private void answer(WelfareActivity welfare, Activity started) throws Exception {
        // get (not peek) removes the request, so each started screen is answered once, with its
        // own request code, result code and result intent.
        ShadowActivity.IntentForResult asked = shadowOf(group).getNextStartedActivityForResult();
        welfare.onActivityResult(asked.requestCode, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    @Test public void theTabListsTasksAndExchangesThenShowsTheBalanceAfterLogin() throws Exception {
        WelfareActivity welfare = welfare(false);
        assertEquals(Arrays.asList("分享给好友", "给应用评分", "下载体验应用", "积分墙任务"), titles(welfare));
        assertTrue(welfare.scrollText.getTextArray().contains("小明 兑换了 10 元话费"));

        welfare.findViewById(R.id.text_welfare_login_now).performClick();
        // peek leaves the request queued so answer() can take it after the login finishes.
        ShadowActivity.IntentForResult asked = shadowOf(group).peekNextStartedActivityForResult();
        LoginActivity login = open(asked.intent);
        ((EditText) login.findViewById(R.id.et_account)).setText("xiaoming");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Finishing is the sign that the login request came back and the screen set its result.
        waitUntil(login::isFinishing);
        answer(welfare, login);
        // The balance appears only after the tab hears the login result and reloads, hence the
        // wait; 2000 is the points this account holds on the server.
        waitUntil(() -> "2000".equals(text(welfare, R.id.text_welfare_point)));
        assertEquals("小明", text(welfare, R.id.text_welfare_name));
    }

    @Test public void signingInAddsTheDayAndItsPoints() throws Exception {
        WelfareActivity welfare = welfare(true);
        int before = Integer.parseInt(text(welfare, R.id.text_welfare_point));
        welfare.findViewById(R.id.rlayout_sign).performClick();
        SignActivity sign = open(shadowOf(group).peekNextStartedActivityForResult().intent);
        // A freshly registered user has no check-ins, so the streak reads 0 days.
        assertEquals("已连续签到0天", text(sign, R.id.text_sign_days));
        sign.findViewById(R.id.btn_sign).performClick();
        waitUntil(() -> sign.signed);
        // Once signed, the loading dialog must already be dismissed.
        assertFalse(sign.loadingDialog.isShowing());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已连续签到1天", text(sign, R.id.text_sign_days));
        assertEquals("今天已签到", text(sign, R.id.btn_sign));
        // Saving the state and building a new SignActivity from the same intent and bundle mimics
        // a rotation. The button text must survive it.
        Bundle saved = new Bundle();
        sign.onSaveInstanceState(saved);
        SignActivity turned = Robolectric.buildActivity(SignActivity.class, sign.getIntent()).setup(saved).get();
        assertEquals("今天已签到", text(turned, R.id.btn_sign));
        // Back sets the result on the rebuilt screen, and answer() hands that result to the tab.
        AppDriver.pressBack(turned);
        answer(welfare, turned);
        // A check-in is worth 5 points here, matching the checkinPoints extra asserted further
        // down.
        waitUntil(() -> String.valueOf(before + 5).equals(text(welfare, R.id.text_welfare_point)));
        waitUntil(() -> welfare.findViewById(R.id.text_score).getVisibility() == View.GONE); // the badge now says signed
    }

    @Test public void ratingGrantsItsPointsOnce() throws Exception {
        WelfareActivity welfare = welfare(true);
        int before = Integer.parseInt(text(welfare, R.id.text_welfare_point));
        task(welfare, "给应用评分").performClick();
        waitUntil(() -> String.valueOf(before + 10).equals(text(welfare, R.id.text_welfare_point)));
        // The second tap must not pay again. After half a second of settling, the balance is still
        // the first payment.
        task(welfare, "给应用评分").performClick();
        AppDriver.settle(500);
        assertEquals(String.valueOf(before + 10), text(welfare, R.id.text_welfare_point));
    }

    @Test public void theDownloadTaskOpensItsPageInTheAppAfterItsTipWhoseShareIsReported() throws Exception {
        WelfareActivity welfare = welfare(true);
        task(welfare, "下载体验应用").performClick();
        // The download task shows a tip dialog first; only its right button opens the page.
        Dialog tip = AppDriver.dialog();
        assertEquals("在浏览器中下载", ((TextView) tip.findViewById(R.id.text_explain)).getText().toString());
        tip.findViewById(R.id.rightButton).performClick();
        Intent page = shadowOf(group).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page learns which screen opened it through the from extra.
        assertEquals("WelfareActivity", page.getStringExtra("from"));
        assertTrue(page.getStringExtra("url").endsWith("/page/task/3"));

        // The points are read straight from the server, because the share is credited there
        // without the tab reloading.
        int before = AppDriver.ask("tasklist", null).getInt("points");
        WebViewActivity web = open(page);
        shadowOf(web).clickMenuItem(R.id.action_web_share);
        ListView platforms = ((AlertDialog) AppDriver.dialog()).getListView();
        platforms.performItemClick(platforms, 0, 0); // Sina Weibo
        int after = before;
        // Polls at most 50 times with 100 ms of settling each, about 5 s, and stops as soon as the
        // points change.
        for (int i = 0; i < 50 && after == before; i++) {
            AppDriver.settle(100);
            after = AppDriver.ask("tasklist", null).getInt("points");
        }
        assertEquals(before + 5, after); // the server heard of the share and paid the daily share task
    }

    @Test public void theOfferWallNeedsALoginThenOpensAfterItsTipAndGrantsNothing() throws Exception {
        WelfareActivity welfare = welfare(false);
        task(welfare, "积分墙任务").performClick();
        // A logged-out tap on the offer wall starts the login screen for a result instead of the
        // wall.
        ShadowActivity.IntentForResult login = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        newUser();
        // The result intent is null: the tab acts on the request code and RESULT_OK alone, and the
        // user is already installed by newUser.
        welfare.onActivityResult(login.requestCode, Activity.RESULT_OK, null);
        Dialog tip = AppDriver.dialog();
        assertEquals("以任务页说明为准", ((TextView) tip.findViewById(R.id.text_explain)).getText().toString());
        tip.findViewById(R.id.rightButton).performClick();
        // The offer provider's refusal reaches the user as a toast, and no points are granted.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("DOW: no offers for user "));
    }

    @Test public void aServerFailureIsToldAndTheListStaysEmpty() throws Exception {
        group = openGroup();
        // The preference is written before the tab is opened, so the tab's first request goes to a
        // local address where it fails.
        group.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", "http://127.0.0.1:9/service40.action?").commit();
        group.findViewById(R.id.group_bottom_welfare).performClick();
        WelfareActivity welfare = (WelfareActivity) group.getLocalActivityManager().getCurrentActivity();
        waitUntil(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        // On failure no task rows are added and the progress overlay is hidden.
        assertEquals(0, ((ViewGroup) welfare.findViewById(R.id.llayout_task)).getChildCount());
        assertEquals(View.GONE, welfare.findViewById(R.id.rlayout_prog).getVisibility());
    }

    @Test public void signingInWhileLoggedOutAsksForALoginThenOpensTheSignScreen() throws Exception {
        WelfareActivity welfare = welfare(false);
        welfare.findViewById(R.id.rlayout_sign).performClick();
        ShadowActivity.IntentForResult login = shadowOf(group).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        newUser();
        welfare.onActivityResult(login.requestCode, Activity.RESULT_OK, null);
        // The sign screen is started only after the tab has processed the login, asynchronously,
        // so the test waits for it.
        waitUntil(() -> shadowOf(group).peekNextStartedActivityForResult() != null);
        Intent sign = shadowOf(group).getNextStartedActivityForResult().intent;
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        // The tab passes the user's check-in count and the points per check-in to the sign screen
        // as extras; a new user has 0 and 5.
        assertEquals(0, sign.getIntExtra("checkinCnt", -1));
        assertEquals(5, sign.getIntExtra("checkinPoints", -1));
    }

    @Test public void aSecondSignInTheSameDayIsRefusedByTheServer() throws Exception {
        welfare(true);
        // Both sign screens are opened directly with a bare intent, not through the tab.
        SignActivity first = open(new Intent(group, SignActivity.class));
        first.findViewById(R.id.btn_sign).performClick();
        waitUntil(() -> first.signed);
        SignActivity stale = open(new Intent(group, SignActivity.class)); // opened before the first one signed
        stale.findViewById(R.id.btn_sign).performClick();
        // The refusal comes from the server, which already holds today's check-in, and arrives as
        // a toast.
        waitUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, stale.signed);
        // A refused sign leaves the screen unsigned, with the button still offering to sign.
        assertEquals("立即签到", text(stale, R.id.btn_sign));
    }

    /** The system's word on the mobile network, as the group's connectivity receiver hears it. */
    private void network(boolean connected) throws Exception {
        // Wi-Fi is cleared so that only the mobile entry decides connectivity. The broadcast plus
        // idle lets the group's receiver run before the caller goes on.
        ConnectivityManager manager = (ConnectivityManager) group.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_MOBILE, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        group.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle();
    }

    @Test public void offlineTheTabOffersARefreshThatLoadsTheTasksOnceOnline() throws Exception {
        group = openGroup();
        // The network is cut before the tab opens, so its first load sees no connection.
        network(false);
        group.findViewById(R.id.group_bottom_welfare).performClick();
        WelfareActivity welfare = (WelfareActivity) group.getLocalActivityManager().getCurrentActivity();
        AppDriver.idle();
        assertEquals(View.VISIBLE, welfare.findViewById(R.id.text_offline_refresh).getVisibility());
        assertEquals(View.GONE, welfare.findViewById(R.id.llayout_task).getVisibility());
        // Offline, the name line shows a placeholder in place of a user ID.
        assertEquals("ID：联网刷新后显示", text(welfare, R.id.text_welfare_name));

        network(true);
        // A tap on refresh after connectivity returns is what loads the list; going online alone
        // is not relied on.
        welfare.findViewById(R.id.text_offline_refresh).performClick();
        waitUntil(() -> welfare.findViewById(R.id.llayout_task).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("分享给好友", "给应用评分", "下载体验应用", "积分墙任务"), titles(welfare));
        assertEquals(View.GONE, welfare.findViewById(R.id.text_offline_refresh).getVisibility());
    }
}
