/*
 * Checks the WeChat callback activities and the analytics records. Each callback entry is opened
 * with a callback intent and must be finishing straight away. The wxapi class name must resolve to
 * an alias of WXEntryActivity. A tab click and the opening of two screens must leave the expected
 * rows in the record files of MobclickAgent and TCAgent. records reads such a file under the app's
 * files directory and gives an empty string when the file is absent, so a missing file fails the
 * contains checks instead of throwing.
 */
package com.albetra;

import static com.albetra.AppDriver.open;
import static com.albetra.AppDriver.openGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.albetra.mine.score.MyScoreActivity;
import com.albetra.mine.setting.FeedbackActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The WeChat and ad SDK callback entries, and the page and event records. */
@RunWith(RobolectricTestRunner.class)
public class EntryAndTrackingTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    private static String records(String file) throws Exception {
        File records = new File(RuntimeEnvironment.getApplication().getFilesDir(), file);
        return records.exists() ? new String(Files.readAllBytes(records.toPath()), "UTF-8") : "";
    }

    @Test public void theCallbackEntriesHandTheIntentOnAndClose() throws Exception {
        Intent callback = new Intent(Intent.ACTION_VIEW).putExtra("_wxapi_command_type", 1);
        // isFinishing right after open shows that each entry finished during its own start.
        assertTrue(open(new Intent(callback).setClass(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).isFinishing());
        assertTrue(open(new Intent(callback).setClass(RuntimeEnvironment.getApplication(), UMWXEntryActivity.class)).isFinishing());
        // WeChat answers through <package>.wxapi.WXEntryActivity
        ResolveInfo wechat = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(callback).setClassName("com.albetra", "com.albetra.wxapi.WXEntryActivity"), 0);
        // The entry found for the fixed wxapi name is an alias whose target is WXEntryActivity, so
        // a callback sent to that name reaches it.
        assertEquals(WXEntryActivity.class.getName(), wechat.activityInfo.targetActivity);
    }

    @Test public void screensAndTabSwitchesAreRecorded() throws Exception {
        FmTmActivityGroup group = openGroup();
        group.findViewById(R.id.group_bottom_circle).performClick();
        // Records are tab-separated lines, and a click on the circle tab must leave an event row
        // named FeimaoForum.
        assertTrue(records(MobclickAgent.RECORD_FILE).contains("event\tFeimaoForum"));

        open(new Intent(group, FeedbackActivity.class));
        // Pausing the feedback screen must leave its page_end row, which the check expects to
        // carry a further tab-separated field after the name.
        AppDriver.controller.pause();
        open(new Intent(group, MyScoreActivity.class));
        AppDriver.controller.pause();
        String pages = records(TCAgent.RECORD_FILE);
        assertTrue(pages, pages.contains("page_start\tFeedbackActivity"));
        assertTrue(pages, pages.contains("page_end\tFeedbackActivity\t"));
        // MyScoreActivity is opened and paused in the same way, yet it must leave no page_start
        // row.
        assertFalse(pages, pages.contains("page_start\tMyScoreActivity"));
    }
}
