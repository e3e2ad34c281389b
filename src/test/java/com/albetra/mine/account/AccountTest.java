package com.albetra.mine.account;

import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.MineEntity;
import com.albetra.entity.StartEntity;
import com.albetra.entity.StartUserInfoEntity;
import com.albetra.util.FileUtils;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /** A guest's start info, as the start request leaves it before anyone logs in. */
    @Before public void setUp() {
        // Every test starts as a guest whatever an earlier test logged in, which the
        // wrong-password test relies on when it expects login state 0.
        StartEntity start = new StartEntity();
        start.setUserInfo(new StartUserInfoEntity());
        FmTmApplication.getInstance().setStartInfo(start);
    }

    /**
     * Sets the field's text directly, without key events; the cast fails if the id is not an
     * EditText.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Goes through MineSession.waitFor, so it fails with "timed out" if the toast text does not
     * appear within 10 seconds.
     */
    public static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns right after the click without waiting; callers wait on finishing or a toast
     * themselves.
     */
    public static LoginActivity logIn(String account, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Registers through the login screen and skips completing the profile; the new user is logged in. */
    static int register() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // System.nanoTime makes each address new, so every call registers a new account.
        type(login, R.id.et_account, "u" + System.nanoTime() + "@example.com");
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.btn_register).performClick();
        // Registration answers asynchronously, and the completion screen is started only once it
        // has answered.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent complete = shadowOf(login).getNextStartedActivityForResult().intent;
        // Cancelling the completion screen is the skip; the fmuid comes from its intent and is 0
        // if the extra is missing.
        shadowOf(login).receiveResult(complete, Activity.RESULT_CANCELED, null);
        return complete.getIntExtra("fmuid", 0);
    }

    /** Picks a gallery picture through the action sheet and returns the cropped head, as the cropper would. */
    static void pickHead(Activity activity) throws InterruptedException {
        // The caller's tap opened the action sheet as the latest popup window; its first child is
        // the gallery choice.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) sheet.getContentView()).getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picked image URI is handed back, and the screen then starts the crop. The crop's
        // result carries a 200 by 200 bitmap in the data extra.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap head = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));
    }

    @Test public void logInWithPasswordKeepsTheUserForTheNextLaunch() throws Exception {
        // A cached start reply for the guest is written to the FmTmActivityGroup file first, so
        // the last check shows login rewrote it with the logged-in fmuid 101.
        BaseEntity<StartEntity> cached = new BaseEntity<StartEntity>();
        cached.setResContent(FmTmApplication.getInstance().getStartInfo());
        FileUtils.writeToFile("FmTmActivityGroup", JSON.toJSONString(cached));

        LoginActivity login = logIn("xiaoming", "123456");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, FmTmApplication.getInstance().getLoginState());
        StartUserInfoEntity user = FmTmApplication.getInstance().getStartInfo().getUserInfo();
        assertEquals("小明", user.getNickname());
        assertEquals(2000, user.getPoints());
        assertTrue(FileUtils.readFileString("FmTmActivityGroup").contains("\"fmuid\":101"));
    }

    /**
     * Covers a server refusal, then two checks made before any request (toasts read at once, the
     * progress dialog never shown), then a network failure through a local address where the
     * request fails.
     */
    @Test public void loginRefusesAWrongPasswordAndIncompleteInput() throws Exception {
        LoginActivity login = logIn("xiaoming", "wrong");
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertEquals(0, FmTmApplication.getInstance().getLoginState());

        type(login, R.id.et_password, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_account, "not-an-email");
        type(login, R.id.et_password, "secret1");
        // Register checks the account is an email address before sending anything.
        login.findViewById(R.id.btn_register).performClick();
        assertEquals("须为邮箱地址", ShadowToast.getTextOfLatestToast());
        assertFalse(login.progressDialog.isShowing());

        login.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", "http://127.0.0.1:1/service40.action?").commit();
        type(login, R.id.et_account, "xiaoming");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("登录失败");
        assertFalse(login.isFinishing());
    }

    @Test public void thirdPartyLoginSignsInWithThePlatformAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The Weibo button logs in with the platform account, whose nickname here is SinaWeibo.
        login.findViewById(R.id.btn_login_weibo).performClick();
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(1, FmTmApplication.getInstance().getLoginState());
        assertEquals("SinaWeibo", FmTmApplication.getInstance().getStartInfo().getUserInfo().getNickname());
    }

    @Test public void registerOpensCompletionAndLogsInWithTheCompletedName() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, "new" + System.nanoTime() + "@example.com");
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.btn_register).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent complete = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(CompleteNameAndHeadActivity.class.getName(), complete.getComponent().getClassName());
        // A fresh account gets an id above 101 and 102, the ids the other tests use.
        assertTrue(complete.getIntExtra("fmuid", 0) > 102);

        // Returning OK with a nickname from completion finishes the login with OK, stores the new
        // fmuid and puts the nickname into the start info.
        shadowOf(login).receiveResult(complete, Activity.RESULT_OK, new Intent().putExtra("nickname", "新朋友"));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(complete.getIntExtra("fmuid", 0), FmTmApplication.getInstance().getFmuid());
        assertEquals("新朋友", FmTmApplication.getInstance().getStartInfo().getUserInfo().getNickname());
    }

    @Test public void completionUploadsTheHeadAndSetsTheNickname() throws Exception {
        // A new user is registered so the nickname built from its fmuid is not already taken.
        int fmuid = register();
        Intent intent = new Intent().putExtra("fmuid", fmuid);
        CompleteNameAndHeadActivity activity = Robolectric.buildActivity(CompleteNameAndHeadActivity.class, intent).setup().get();
        // Tapping the head opens the action sheet that pickHead drives.
        activity.findViewById(R.id.image_head).performClick();
        pickHead(activity);
        String name = "头像" + fmuid;
        type(activity, R.id.et_nickname, name);
        activity.findViewById(R.id.btn_complete).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(name, result.getStringExtra("nickname"));
        assertTrue(result.getStringExtra("profilePic").matches("http://127\\.0\\.0\\.1:\\d+/img/up\\d+\\.png"));
    }

    @Test public void completionAsksForSomethingAndCanBeSkipped() throws Exception {
        CompleteNameAndHeadActivity activity = Robolectric.buildActivity(CompleteNameAndHeadActivity.class,
                new Intent().putExtra("fmuid", 102)).setup().get();
        // With neither nickname nor head set, the screen refuses without a request and stays open.
        activity.findViewById(R.id.btn_complete).performClick();
        assertEquals("请设置昵称或头像", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // a name someone else has is refused and the screen stays
        type(activity, R.id.et_nickname, "小明");
        activity.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(activity.progressDialog.isShowing());

        // Back asks for confirmation; its left button skips completion and finishes with
        // RESULT_CANCELED.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test public void forgottenPasswordMailIsSentToARegisteredAddressOnly() throws Exception {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(activity, R.id.et_email, "xiaoming@");
        activity.findViewById(R.id.btn_send_email).performClick();
        assertEquals("须为邮箱地址", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A well-formed but unregistered address is refused by the server, and the screen stays
        // open.
        type(activity, R.id.et_email, "nobody@example.com");
        activity.findViewById(R.id.btn_send_email).performClick();
        waitFor(() -> "该邮箱没有注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Surrounding spaces do not stop a registered address being accepted; the mail is sent and
        // the screen finishes.
        type(activity, R.id.et_email, " xiaoming@example.com ");
        activity.findViewById(R.id.btn_send_email).performClick();
        waitFor(activity::isFinishing);
        assertEquals("邮件已发送，请查收", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the account screen with a MineEntity passed as the entity extra, whose nickname is the
     * one the screen starts with.
     */
    static AccountManageActivity manage(String nickname) {
        MineEntity mine = new MineEntity();
        mine.setNickname(nickname);
        return Robolectric.buildActivity(AccountManageActivity.class,
                new Intent().putExtra("entity", mine)).setup().get();
    }

    /**
     * successCount rises by one per saved change, so the waits for 1, 2 and 3 follow the nickname,
     * the forum push switch and the head in turn.
     */
    @Test public void editAccountSavesNicknamePushFlagAndHead() throws Exception {
        int fmuid = register();
        AccountManageActivity activity = manage("old");
        String name = "改名" + fmuid;
        type(activity, R.id.et_nickname, name);
        activity.findViewById(R.id.btn_save_nickname).performClick();
        waitFor(() -> activity.successCount == 1);
        assertEquals(name, activity.nickname);

        activity.findViewById(R.id.image_switch_forum_push).performClick();
        waitFor(() -> activity.successCount == 2);
        // The switch's background resource shows the push flag was turned off.
        assertEquals(R.drawable.switch_off, shadowOf(activity.findViewById(R.id.image_switch_forum_push).getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.rlayout_head).performClick();
        pickHead(activity);
        waitFor(() -> activity.successCount == 3);
        assertTrue(activity.profilePic.contains("/img/up"));
        activity.onBackPressed();
        // Leaving after saved changes returns RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * The taken name 小明 is refused with the server's message; the field goes back to the entity's
     * nickname and no save is counted.
     */
    @Test public void aTakenNicknameIsRefusedWithTheServersMessageAndRolledBack() throws Exception {
        register();
        AccountManageActivity activity = manage("mine");
        type(activity, R.id.et_nickname, "小明");
        activity.findViewById(R.id.btn_save_nickname).performClick();
        waitForToast("该昵称已被使用");
        assertEquals("mine", ((EditText) activity.findViewById(R.id.et_nickname)).getText().toString());
        assertEquals(0, activity.successCount);
    }

    /**
     * register() leaves a logged-in user. Confirming logout with the dialog's left button finishes
     * the screen with OK and brings login state back to 0.
     */
    @Test public void logoutAfterConfirmLeavesAGuest() throws Exception {
        register();
        assertEquals(1, FmTmApplication.getInstance().getLoginState());
        AccountManageActivity activity = manage("me");
        activity.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.leftButton).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, FmTmApplication.getInstance().getLoginState());
    }
}
