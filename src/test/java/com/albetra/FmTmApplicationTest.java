/*
 * Tests the application object that the screens read from. The cases cover login state taken from
 * the start info's user, the first push registration, one shared key-value store, picture sizes
 * parsed from addresses, the activity list and the skin applied at start. setUp casts the
 * Robolectric application to FmTmApplication, so values set through one call are read back through
 * the others. start wraps a userInfo JSON fragment in an object and parses it into a StartEntity
 * with fastjson.
 */
package com.albetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.albetra.entity.StartEntity;
import com.albetra.skin.ThemeManager;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the screens read from the application: login state and start info, handed-on values, the activity list, the skin. */
@RunWith(RobolectricTestRunner.class)
public class FmTmApplicationTest {

    private FmTmApplication app;

    @Before public void setUp() {
        app = (FmTmApplication) RuntimeEnvironment.getApplication();
    }

    private static StartEntity start(String userInfo) {
        return JSON.parseObject("{\"userInfo\":" + userInfo + "}", StartEntity.class);
    }

    @Test public void loginStateIsTheStartInfosUserHavingAnFmuid() {
        assertEquals(0, app.getLoginState());
        app.setStartInfo(start("{\"fmuid\":0,\"jiaid\":\"guest1\",\"cityId\":1,\"city\":\"北京\"}"));
        // An fmuid of 0 counts as logged out, even with a jiaid and a city present.
        assertEquals(0, app.getLoginState());
        assertEquals("北京", app.getCity2());

        StartEntity user = start("{\"fmuid\":7,\"jiaid\":\"j7\",\"cityId\":1,\"city\":\"北京\",\"points\":30}");
        // A user with a non-zero fmuid turns the state to 1, and that user's fmuid and points are
        // read back through the application.
        app.setStartEntity(user);
        assertEquals(1, app.getLoginState());
        assertEquals(7, app.getFmuid());
        assertEquals(30, app.getStartInfo().getUserInfo().getPoints());

        // A logout screen clears the user's fmuid.
        user.getUserInfo().setFmuid(0);
        // Changing the held user in place changes the result, so getLoginState follows the current
        // start info on every call.
        assertEquals(0, app.getLoginState());
        app.setStartInfo(null);
        // Without start info, getFmuid falls back to 0 and getCity2 to an empty string instead of
        // failing.
        assertEquals(0, app.getFmuid());
        assertEquals("", app.getCity2());
    }

    @Test public void theFirstStartInfoRegistersThePushAliasAndTagsOnce() {
        app.setStartInfo(start("{\"fmuid\":7,\"jiaid\":\"j7\",\"cityId\":10,\"jpushregister\":0}"));
        SharedPreferences jpush = app.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        assertEquals("j7", jpush.getString("alias", null));
        // The tags are ch_0000 and ct_ followed by the cityId, which is 10 here.
        assertEquals(new HashSet<String>(Arrays.asList("ch_0000", "ct_10")), jpush.getStringSet("tags", null));
        // The stand-in answered success: the user is marked registered (and the server told).
        assertEquals(1, app.getStartInfo().getUserInfo().getJpushregister());

        // A second start info for a different user leaves the alias as j7, so the registration is
        // made only once.
        app.setStartInfo(start("{\"fmuid\":8,\"jiaid\":\"j8\",\"cityId\":11}"));
        assertEquals("j7", jpush.getString("alias", null));
    }

    @Test public void screensHandOnValuesThroughOneStore() {
        // putCache and putStringValue write to one store: each value comes back through the other
        // getter, and a key that was never set gives null.
        app.putCache("exchangebc", "[\"a\"]");
        assertEquals("[\"a\"]", app.getStringValue("exchangebc"));
        app.putStringValue("HomeActivityRecommendList", "{}");
        assertEquals("{}", app.getCache("HomeActivityRecommendList"));
        assertNull(app.getStringValue("MineActivity"));
    }

    @Test public void aPicturesSizeIsReadFromItsAddress() {
        // The size is read from the last WxH pair in the address, with x in either case, so the
        // file name's 640X320 wins over the earlier 400x400 segment.
        assertArrayEquals(new int[] {640, 320}, app.parseImageSize("http://127.0.0.1:8765/img/topic_640x320.jpg"));
        assertArrayEquals(new int[] {640, 320}, app.getImageSize("http://host/400x400/banner_640X320.png"));
        // A name without a size, or with 0x0, falls back to {1, 1}.
        assertArrayEquals(new int[] {1, 1}, app.parseImageSize("http://host/img/banner.jpg"));
        assertArrayEquals(new int[] {1, 1}, app.parseImageSize("http://host/img/0x0.jpg"));
    }

    @Test public void removeActivityFinishesOneAndExitAppFinishesTheRest() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        app.addActivity(first);
        app.addActivity(second);
        // removeActivity finishes the activity it removes and leaves the other one running;
        // exitApp then finishes what is left.
        app.removeActivity(first);
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
        app.exitApp();
        assertTrue(second.isFinishing());
    }

    @Test public void theStoredSkinIsAppliedAtStart() {
        // Each getter gives one field of the skin applied at start: the primary and theme colours
        // agree, and the panel colour is separate.
        assertEquals("#33bdf5", ThemeManager.getInstance().getSkin().primaryColor);
        assertEquals("#33bdf5", ThemeManager.getInstance().getCurrentTheme().themeColor);
        assertEquals("#0096d3", ThemeManager.getInstance().getTheme().panelColor);
    }
}
