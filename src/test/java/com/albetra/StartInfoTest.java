/*
 * Checks the start configuration the main group loads on each launch: that it comes fresh from the
 * server, is written to a cache file, leads to a device report, and is read from that cache when
 * the server cannot be reached. Each test opens the group against the shared ServerStandIn;
 * deviceReportsMissing asks that server directly through AppDriver.ask, so the device report is
 * checked on the server side rather than in the app.
 */
package com.albetra;

import static com.albetra.AppDriver.ask;
import static com.albetra.AppDriver.open;
import static com.albetra.AppDriver.openGroup;
import static com.albetra.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.albetra.entity.StartEntity;
import com.albetra.forum.ForumActivity;
import com.albetra.util.FileUtils;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The group loads the start configuration, reports the device, and falls back to its cached copy. */
@RunWith(RobolectricTestRunner.class)
public class StartInfoTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * Sends the server's "start" action with model "check" and reads userInfo.addDeviceInfo from
     * the reply; the test treats 0 as the device report having arrived.
     */
    private static int deviceReportsMissing() throws Exception {
        return ask("start", "{\"model\":\"check\"}").getJSONObject("userInfo").getInt("addDeviceInfo");
    }

    @Test public void theStartLoadsTheConfigurationAndReportsTheDevice() throws Exception {
        FmTmActivityGroup group = openGroup();
        StartEntity start = FmTmApplication.getInstance().getStartInfo();
        // A reply taken from the network is marked as not coming from the cache.
        assertFalse(start.isFromCache());
        assertEquals("北京", start.getUserInfo().getCity());
        // The reply is kept in a file named "FmTmActivityGroup"; finding the city field in it
        // shows the whole reply was written.
        assertTrue(FileUtils.readFileString("FmTmActivityGroup").contains("\"city\":\"北京\""));
        // The device report is sent only after the start info loads, so the test waits for the
        // group's flag before asking the server.
        waitUntil(() -> group.startInfoUploaded);
        // The server may record the report a moment later: up to 50 polls 20 ms apart, about one
        // second, before the final assertion.
        for (int i = 0; i < 50 && deviceReportsMissing() != 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, deviceReportsMissing());
        // City ID 1 is stored in the "city" preferences after the reply is handled, which can lag
        // behind the load, hence the wait.
        waitUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("city", Context.MODE_PRIVATE)
                .getInt("cityID", -1) == 1);
    }

    @Test public void eachLaunchAsksForTheStartInfoAgain() throws Exception {
        openGroup();
        // The first group is destroyed and the start info cleared, so the second launch cannot
        // reuse what the first one loaded.
        AppDriver.controller.pause().stop().destroy();
        FmTmApplication.getInstance().setStartInfo(null);
        openGroup();
        assertFalse(FmTmApplication.getInstance().getStartInfo().isFromCache());
    }

    @Test public void withoutTheServerTheCachedStartInfoServes() throws Exception {
        openGroup();
        AppDriver.controller.pause().stop().destroy();
        FmTmApplication.getInstance().setStartInfo(null);
        // The first openGroup filled the cache; now the settings point at a local port where the
        // test expects nothing to answer.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", "http://127.0.0.1:9/service40.action?").commit();
        FmTmActivityGroup group = open(new Intent(RuntimeEnvironment.getApplication(), FmTmActivityGroup.class));
        // The launch first reports the network error, then serves the cached copy.
        waitUntil(() -> ShadowToast.showedToast(group.getString(R.string.network_error)));
        waitUntil(() -> FmTmApplication.getInstance().getStartInfo() != null);
        assertTrue(FmTmApplication.getInstance().getStartInfo().isFromCache());
        // With the cached start info in place, tabs switch normally; TabsTest shows that with no
        // start info at all the Forum tab is refused.
        group.findViewById(R.id.group_bottom_circle).performClick();
        assertEquals(ForumActivity.class, group.getLocalActivityManager().getCurrentActivity().getClass());
    }
}
