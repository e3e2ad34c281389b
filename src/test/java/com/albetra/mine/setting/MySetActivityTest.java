/*
 * Runs MySetActivity and FeedbackActivity under Robolectric. The first test toggles the scan
 * switches and checks what they write to the "settings" preferences. It flips the push switch off
 * and on through JPushInterface, picks a flash mode in a dialog, and clears a written cache file
 * twice, reading the toasts. The feedback tests go from the settings row to FeedbackActivity
 * through the started intent and send with the action_release menu item. One expects the screen to
 * finish; the other expects refusal toasts for blank text and a bad address, with the screen left
 * open.
 */
package com.albetra.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.ServerStandIn;
import com.albetra.mine.MineSession;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings as the Mine tab opens them: scanner and push switches, flash mode, clear cache, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MySetActivityTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    @Test public void switchesFlashModeAndClearCacheAreKept() throws Exception {
        MySetActivity activity = Robolectric.buildActivity(MySetActivity.class, new Intent()).setup().get();
        // The switches are read back from the "settings" preferences file that the screen writes
        // to.
        SharedPreferences prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        activity.findViewById(R.id.image_switch_scan_sound).performClick();
        activity.findViewById(R.id.image_switch_scan_shake).performClick();
        // The default passed is true, so these asserts pass only if the clicks stored false under
        // each key.
        assertFalse(prefs.getBoolean("scanSoundState", true));
        assertFalse(prefs.getBoolean("scanShakeState", true));
        // Two clicks on the push switch stop and then resume push, checked through JPushInterface
        // each time.
        activity.findViewById(R.id.image_switch_jpush_notify).performClick();
        assertTrue(JPushInterface.isPushStopped(activity));
        activity.findViewById(R.id.image_switch_jpush_notify).performClick();
        assertFalse(JPushInterface.isPushStopped(activity));

        TextView flashMode = (TextView) activity.findViewById(R.id.text_flash_mode);
        // The label starts on the first mode; after choosing auto and pressing ok it must read the
        // other one.
        assertEquals("常亮", flashMode.getText().toString());
        activity.findViewById(R.id.flashlight).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.auto).performClick();
        dialog.findViewById(R.id.ok).performClick();
        // Runs any tasks queued on the main looper, so work left by the ok click is done before
        // the label is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("自动", flashMode.getText().toString());

        File cached = new File(FmTmApplication.getInstance().getStorageDir(), "page.json");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes make the toast below report 2KB, 2048 / 1024 = 2.
            out.write(new byte[2048]);
        }
        // Clearing must both delete the file and report the freed size in a toast.
        activity.findViewById(R.id.rlayout_clear_cache).performClick();
        assertFalse(cached.exists());
        assertEquals("已清除2KB缓存", ShadowToast.getTextOfLatestToast());
        // A second clear finds nothing left and must show the nothing-to-clear toast instead of a
        // size.
        activity.findViewById(R.id.rlayout_clear_cache).performClick();
        assertEquals("没有缓存可清除", ShadowToast.getTextOfLatestToast());
    }

    @Test public void feedbackIsSentAndTheScreenCloses() throws Exception {
        MySetActivity settings = Robolectric.buildActivity(MySetActivity.class).setup().get();
        settings.findViewById(R.id.rlayout_feedback).performClick();
        // The intent started by the settings row is used to build FeedbackActivity, so the screen
        // gets whatever extras settings passes.
        Intent next = shadowOf(settings).getNextStartedActivity();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("扫码后希望显示更多超市的价格");
        ((EditText) activity.findViewById(R.id.et_email)).setText("me@example.com");
        shadowOf(activity).clickMenuItem(R.id.action_release);
        // Sending is asynchronous, so the test waits for the screen to finish instead of asserting
        // at once.
        MineSession.waitFor(activity::isFinishing);
    }

    @Test public void feedbackRefusesAnEmptyTextAndABadMail() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.et_feedback);
        EditText email = (EditText) activity.findViewById(R.id.et_email);
        // Text made only of spaces must be refused as empty even though the address is valid.
        text.setText("   ");
        email.setText("me@example.com");
        shadowOf(activity).clickMenuItem(R.id.action_release);
        assertEquals(activity.getString(R.string.can_not_be_null), ShadowToast.getTextOfLatestToast());
        text.setText("好用");
        // Valid text with an incomplete address must be refused with the address error instead.
        email.setText("me@");
        shadowOf(activity).clickMenuItem(R.id.action_release);
        assertEquals(activity.getString(R.string.FMCreateResultActivity_email_addr_error), ShadowToast.getTextOfLatestToast());
        // Neither refused send may close the screen.
        assertFalse(activity.isFinishing());
    }
}
