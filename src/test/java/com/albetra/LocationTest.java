/*
 * Tests how the activity group reacts to a location fix. A fix in a city other than the start
 * info's city offers a switch: yes changes the city in the app and on the server, and no keeps the
 * city and is not asked again. A failed fix offers the settings screen and locates again on
 * resume. locateIn writes province, city and address into the preferences named by
 * LocationClient.PREFS. returnIn opens the group, changes the fix, destroys the group and opens it
 * again, then waits for the offer. setUp calls AppDriver.forgetSingletons before each test.
 */
package com.albetra;

import static com.albetra.AppDriver.ask;
import static com.albetra.AppDriver.dialog;
import static com.albetra.AppDriver.next;
import static com.albetra.AppDriver.open;
import static com.albetra.AppDriver.openGroup;
import static com.albetra.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.location.LocationClient;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The location service's fix, the offer to switch to the located city, and a failed fix. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    @Before public void setUp() throws Exception {
        AppDriver.forgetSingletons();
    }

    /**
     * The address is the city followed by 人民广场, a string that the failed-fix test later looks for
     * in the gps setting.
     */
    private static void locateIn(String province, String city) {
        RuntimeEnvironment.getApplication().getSharedPreferences(LocationClient.PREFS, Context.MODE_PRIVATE).edit()
                .putString("province", province).putString("city", city).putString("address", city + "人民广场").commit();
    }

    private static Dialog offer(String text) throws Exception {
        // waitUntil only takes a condition, so the dialog is looked up once more after the wait to
        // return it.
        waitUntil(() -> dialog(text) != null);
        return dialog(text);
    }

    /** The user comes back to the app in another city while it still holds the start info. */
    private static Dialog returnIn(String province, String city) throws Exception {
        openGroup();
        locateIn(province, city);
        // The first group is destroyed so that the new one starts with the changed fix while the
        // application still holds the start info.
        AppDriver.controller.pause().stop().destroy();
        open(new Intent(RuntimeEnvironment.getApplication(), FmTmActivityGroup.class));
        return offer("定位到您在" + city + "，是否切换到该城市？");
    }

    @Test public void aFixInAnotherProvinceOffersItsCityAndYesSwitches() throws Exception {
        // rightButton accepts: the location becomes 上海市, and the start info's city then turns to
        // 上海 with cityId 2.
        returnIn("上海市", "上海市").findViewById(R.id.rightButton).performClick();
        assertEquals("上海市", FmTmApplication.getInstance().getLocation().getCity());
        waitUntil(() -> "上海".equals(FmTmApplication.getInstance().getStartInfo().getUserInfo().getCity()));
        assertEquals(2, FmTmApplication.getInstance().getStartInfo().getUserInfo().getCityId());
        // The server's check start must also give 上海, so the switch was sent to the server and not
        // only kept in the app.
        assertEquals("上海", ask("start", "{\"model\":\"check\"}").getJSONObject("userInfo").getString("city"));
    }

    @Test public void noKeepsTheCityAndTheOfferIsNotRepeated() throws Exception {
        returnIn("上海市", "上海市").findViewById(R.id.leftButton).performClick();
        // A second restart with the same fix gets a 300 ms settle instead of a wait, because no
        // offer should appear.
        AppDriver.controller.pause().stop().destroy();
        open(new Intent(RuntimeEnvironment.getApplication(), FmTmActivityGroup.class));
        AppDriver.settle(300);
        assertNull(dialog("定位到您在上海市，是否切换到该城市？"));
        // The city stays 北京, the one the start info held before the offer.
        assertEquals("北京", FmTmApplication.getInstance().getStartInfo().getUserInfo().getCity());
    }

    @Test public void aFailedFixOffersTheSettingsAndLocatesAgainOnReturn() throws Exception {
        locateIn("", "");
        openGroup();
        // Moving the main looper's clock 30 seconds forward lets delayed work run before the
        // prompt is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Dialog prompt = offer(RuntimeEnvironment.getApplication().getString(R.string.please_open_network));
        prompt.findViewById(R.id.leftButton).performClick();
        // leftButton in this prompt must start the system settings, which is read from the next
        // started intent's action.
        assertEquals("android.settings.SETTINGS", next().getAction());
        locateIn("北京市", "北京市");
        // Pause then resume plays the return from settings, and the resume must locate again with
        // the new fix.
        AppDriver.controller.pause().resume();
        AppDriver.idle();
        assertNotNull(FmTmApplication.getInstance().getLocation());
        // The gps setting holding the new address shows that the fix was stored.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("gps", "").contains("人民广场"));
    }
}
