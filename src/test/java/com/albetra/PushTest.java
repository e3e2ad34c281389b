/*
 * Tests the unread-message dot on the group's red-dot view, push message and notification
 * handling, and push registration at start. logIn and the reply post go through AppDriver.ask
 * before the group opens, so the server already holds this device's login and the reply. Push
 * events are handed in with PushDelivery.deliver and then run on an idled looper. The registration
 * test checks the alias and tags in the jpush preferences, then polls the server's check start
 * until it reports jpushregister as 1.
 */
package com.albetra;

import static com.albetra.AppDriver.ask;
import static com.albetra.AppDriver.next;
import static com.albetra.AppDriver.openGroup;
import static com.albetra.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.PushDelivery;

import com.albetra.entity.StartUserInfoEntity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/** The unread-message dot, push messages and notifications, and the push registration. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    private static View redDot(FmTmActivityGroup group) {
        return group.findViewById(R.id.image_red_dot);
    }

    /** This device logs in, as the login screen does. */
    private static void logIn(String account, String password) throws Exception {
        ask("userlogin", "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}");
    }

    @Test public void aReplyToTheUsersPostLightsTheDot() throws Exception {
        logIn("xiaoming", "123456");
        // A reply by fmuid 102 to post 1 must light the dot for the logged-in xiaoming once the
        // group has opened.
        ask("postSubmit", "{\"fmuid\":102,\"postId\":1,\"postDetail\":\"同问\"}");
        FmTmActivityGroup group = openGroup();
        assertEquals(1, FmTmApplication.getInstance().getLoginState());
        waitUntil(() -> redDot(group).getVisibility() == View.VISIBLE);
    }

    @Test public void aPushMessageLightsTheDotAndAnOpenedNotificationOpensTheApp() throws Exception {
        logIn("daren", "654321");
        FmTmActivityGroup group = openGroup();
        // After a 300 ms settle the start has run, so the hidden dot shows daren has nothing
        // unread before the push.
        AppDriver.settle(300);
        assertEquals(View.GONE, redDot(group).getVisibility());
        // A received message with an empty bundle is enough to show the dot.
        PushDelivery.deliver(group, JPushInterface.ACTION_MESSAGE_RECEIVED, new Bundle());
        AppDriver.idle();
        assertEquals(View.VISIBLE, redDot(group).getVisibility());

        PushDelivery.deliver(group, JPushInterface.ACTION_NOTIFICATION_OPENED, new Bundle());
        AppDriver.idle();
        Intent open = next();
        assertEquals(FmTmActivityGroup.class.getName(), open.getComponent().getClassName());
        // The opened notification restarts the group with exactly NEW_TASK and CLEAR_TOP and no
        // other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
    }

    @Test public void theStartRegistersAliasAndTagsAndReportsIt() throws Exception {
        openGroup();
        StartUserInfoEntity user = FmTmApplication.getInstance().getStartInfo().getUserInfo();
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE);
        assertEquals(user.getJiaid(), push.getString("alias", null));
        // ct_1 carries the cityId of this start's user, which is 1.
        assertEquals(new HashSet<String>(Arrays.asList("ch_0000", "ct_1")), push.getStringSet("tags", null));
        assertEquals(1, user.getJpushregister());
        // The server can learn of the registration after the local flag is already set, so it is
        // polled up to 50 times, 20 ms apart, about one second, before the final check.
        for (int i = 0; i < 50 && ask("start", "{\"model\":\"check\"}").getJSONObject("userInfo").getInt("jpushregister") != 1; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, ask("start", "{\"model\":\"check\"}").getJSONObject("userInfo").getInt("jpushregister"));
    }
}
