/*
 * Tests the two prompts the activity group can show at start. The upgrade dialog for version 3.30
 * lists its texts, and its upgrade button downloads a package, ends in a process kill and starts
 * the installer. The rating dialog appears on the tenth start once the update is declined, and its
 * buttons either stop the counting or open the market page. ratingPrompt prepares that state
 * through the settings and review preferences, with the last entry time set to now, and returns
 * the dialog once it is shown. setUp calls AppDriver.forgetSingletons before each test.
 */
package com.albetra;

import static com.albetra.AppDriver.dialog;
import static com.albetra.AppDriver.next;
import static com.albetra.AppDriver.openGroup;
import static com.albetra.AppDriver.texts;
import static com.albetra.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import com.albetra.util.StatisticsManager;
import com.albetra.view.SoftCommentDialog;
import com.albetra.view.UpgradeDialog;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The update prompt with its download, and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class PromptTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    @Before public void setUp() throws Exception {
        AppDriver.forgetSingletons();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The start of an app that was opened nine times before, with the update already declined. */
    private static Dialog ratingPrompt() throws Exception {
        // version 330 is the value that noTip stores in a later test, so the upgrade prompt stays
        // away and the rating prompt can show.
        prefs("settings").edit().putString("version", "330").putBoolean("isUpdate", true).commit();
        // entertimes holds the current time in the yyyy-MM-dd HH:mm:ss form, and enternumber 9
        // makes this start the tenth.
        prefs("review").edit().putString("entertimes", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .putInt("enternumber", 9).commit();
        openGroup();
        waitUntil(() -> dialog() instanceof SoftCommentDialog);
        return dialog();
    }

    @Test public void theUpdatePromptDownloadsAndInstallsTheNewVersion() throws Exception {
        openGroup();
        waitUntil(() -> dialog() instanceof UpgradeDialog);
        List<String> shown = texts(dialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("新版本 3.30", "比价更快")));
        // The third text shown in the dialog must begin with the digit 1.
        assertTrue(shown.toString(), shown.get(2).startsWith("1"));
        dialog().findViewById(R.id.upgrade).performClick();
        // The process kill comes after the download, so the install intent can be read once it has
        // happened.
        waitUntil(() -> ShadowProcess.wasKilled(Process.myPid()));
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path names the downloaded file, which must not be empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }

    @Test public void notRemindingKeepsThisVersionQuiet() throws Exception {
        openGroup();
        waitUntil(() -> dialog() instanceof UpgradeDialog);
        dialog().findViewById(R.id.noTip).performClick();
        // noTip stores the offered version, 330, in the settings.
        assertEquals("330", prefs("settings").getString("version", ""));
        AppDriver.controller.pause().stop().destroy();
        // The start info is cleared before reopening, so the check covers a new start with version
        // 330 stored.
        FmTmApplication.getInstance().setStartInfo(null);
        openGroup();
        AppDriver.settle(300);
        assertFalse(dialog() instanceof UpgradeDialog);
    }

    @Test public void theTenthLaunchAsksForARatingAndDecliningEndsTheCounting() throws Exception {
        ratingPrompt().findViewById(R.id.text_not_to_comment).performClick();
        // Declining stores action 2 in the review preferences.
        assertEquals(2, prefs("review").getInt("action", 0));
        prefs("statistics").edit().putInt("searchtimes", 39).commit();
        StatisticsManager.getInstance().incrementSearchTimes();
        // After declining, incrementSearchTimes leaves the count unchanged: 39 stays 39.
        assertEquals(39, prefs("statistics").getInt("searchtimes", 0));
    }

    @Test public void rateOpensTheAppsPageInTheMarket() throws Exception {
        ratingPrompt().findViewById(R.id.text_to_comment).performClick();
        // Rating starts a market details intent for this package.
        assertEquals("market://details?id=com.albetra", next().getDataString());
    }
}
