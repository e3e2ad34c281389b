/*
 * Covers the main group's bottom bar, which swaps the tab activity hosted through its
 * LocalActivityManager and shows that tab's window in group_main_view. Scan starts an activity of
 * its own instead of a tab, and tab switches are refused until the start info exists. Back needs
 * two presses to leave, and a client data error in the start reply leaves the user only a way out.
 * Helpers read the current hosted activity and the first child of the content area, so assertions
 * can compare both the class and the exact view object.
 */
package com.albetra;

import static com.albetra.AppDriver.next;
import static com.albetra.AppDriver.open;
import static com.albetra.AppDriver.openGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.albetra.compare.FMCaptureActivity;
import com.albetra.forum.ForumActivity;
import com.albetra.home.HomeActivity;
import com.albetra.mine.MineActivity;
import com.albetra.welfare.WelfareActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The bottom bar switches the hosted tab, Scan opens the scanner, Back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * The LocalActivityManager's current activity is the tab the group is showing.
     */
    private static Class<?> shown(FmTmActivityGroup group) {
        return group.getLocalActivityManager().getCurrentActivity().getClass();
    }

    /**
     * The first child of group_main_view is the hosted tab's window; tests compare it by identity
     * to see whether a tab was rebuilt.
     */
    private static View content(FmTmActivityGroup group) {
        return ((ViewGroup) group.findViewById(R.id.group_main_view)).getChildAt(0);
    }

    /**
     * Idles after the click so work the click posted, such as starting a tab, has run before the
     * assertions.
     */
    private static void tap(FmTmActivityGroup group, int id) throws Exception {
        group.findViewById(id).performClick();
        AppDriver.idle();
    }

    @Test public void theBottomBarSwitchesTabsAndScanOpensTheScanner() throws Exception {
        FmTmActivityGroup group = openGroup();
        // The group opens on Home.
        assertEquals(HomeActivity.class, shown(group));
        View home = content(group);
        tap(group, R.id.group_bottom_circle);
        assertEquals(ForumActivity.class, shown(group));
        tap(group, R.id.group_bottom_welfare);
        assertEquals(WelfareActivity.class, shown(group));
        tap(group, R.id.group_bottom_mine);
        assertEquals(MineActivity.class, shown(group));

        // Scan starts the scanner activity but leaves the hosted tab unchanged, so Mine is still
        // shown.
        tap(group, R.id.group_bottom_scan);
        assertEquals(FMCaptureActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(MineActivity.class, shown(group));
        tap(group, R.id.group_bottom_home); // the group shows Home's kept window again, Home resumed
        // The same view object means Home's window was kept and brought back rather than built
        // again.
        assertSame(home, content(group));
        assertEquals(HomeActivity.class, shown(group));
        // Bottom-bar state 1 goes with Home here, and 4 with Welfare below.
        assertEquals(1, group.bottomView.getState());

        // the exchange store, opened by a tab through the group, closes with 112 to ask for the Welfare tab
        group.onActivityResult(0, 112, null);
        assertEquals(WelfareActivity.class, shown(group));
        assertEquals(4, group.bottomView.getState());

        // rebuilt while the scanner is open, the group shows the tab that it showed
        tap(group, R.id.group_bottom_scan);
        // Saving while the scanner is open and building a new group from that bundle shows
        // Welfare, the last tab shown, not the default Home.
        Bundle saved = new Bundle();
        group.onSaveInstanceState(saved);
        assertEquals(WelfareActivity.class, shown(Robolectric.buildActivity(FmTmActivityGroup.class).setup(saved).get()));
    }

    @Test public void tabsWaitForTheStartInfoButScanDoesNot() throws Exception {
        // Points the app at a local port where the test expects nothing to answer, so no start
        // info loads.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", "http://127.0.0.1:9/service40.action?").commit();
        FmTmActivityGroup group = open(new Intent(RuntimeEnvironment.getApplication(), FmTmActivityGroup.class));
        AppDriver.waitUntil(() -> ShadowToast.showedToast(group.getString(R.string.network_error)));
        tap(group, R.id.group_bottom_circle);
        // The tab switch is refused with the home_tip toast and Home stays hosted; Scan below
        // still opens.
        assertEquals(group.getString(R.string.home_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class, shown(group));
        tap(group, R.id.group_bottom_scan);
        assertEquals(FMCaptureActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test public void backOnceWarnsAndBackAgainLeavesTheApp() throws Exception {
        FmTmActivityGroup group = openGroup();
        // First Back only warns, and the process is not killed.
        AppDriver.pressBack(group);
        assertEquals(group.getString(R.string.reback_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Second Back kills the process and finishes the group.
        AppDriver.pressBack(group);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(group.isFinishing());
    }

    @Test public void aClientDataErrorInTheStartReplyOnlyLetsTheUserLeave() throws Exception {
        FmTmActivityGroup group = openGroup();
        // Feeds a reply with resCode 99 straight to the handler, without going through the server.
        group.handleStartInfo("{\"resCode\":99,\"errmsg\":\"\"}", false);
        AppDriver.idle();
        Dialog error = AppDriver.dialog(group.getString(R.string.client_data_error));
        // The error dialog cannot be cancelled, so Back does not dismiss it; its left button kills
        // the process.
        assertFalse(shadowOf(error).isCancelable());
        error.findViewById(R.id.leftButton).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
