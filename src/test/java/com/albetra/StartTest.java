/*
 * Follows the launch path: the splash, which stores a push registration ID and moves on after a
 * fixed two-second delay; the introduction pager, shown only until the user leaves it once; then
 * the main group. The tests advance Robolectric's main-looper clock by set amounts so the splash
 * timer can be pinned to the millisecond. The last test checks that the manifest alias named after
 * the alarm component resolves to the splash.
 */
package com.albetra;

import static com.albetra.AppDriver.next;
import static com.albetra.AppDriver.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.albetra.util.SettingsStore;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher opens the splash (which registers with the push service), the introduction on the first run only, then the main group. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * Opens whatever activity the launcher intent resolves to, as a tap on the app icon would.
     */
    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test public void theSplashLeadsToTheIntroductionOnceThenStraightToTheTabs() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash stores the push service's registration ID in the "jpush" preferences; the
        // test waits until it is there.
        AppDriver.waitUntil(() -> splash.getSharedPreferences("jpush", Context.MODE_PRIVATE).contains("registrationId"));
        // Back does not cut the wait short: at 1900 ms the splash is still open and nothing has
        // been started, and only 100 ms later it finishes.
        AppDriver.pressBack(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        assertNull(next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());

        IntroduceActivity intro = open(next());
        ViewPager pager = (ViewPager) intro.findViewById(R.id.introduction);
        // The introduction has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to the middle page starts nothing; only skip or settling on the last page leaves.
        pager.setCurrentItem(1);
        AppDriver.idle();
        assertNull(next());
        // Skip starts the main group, finishes the introduction and saves introductionShown, which
        // makes the next launch bypass the introduction.
        pager.getChildAt(1).findViewById(R.id.skip).performClick();
        assertEquals(FmTmActivityGroup.class.getName(), next().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertTrue(SettingsStore.getSetting("introductionShown", false));

        // Second launch: after the splash's two seconds the next intent is the group itself, not
        // the introduction.
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(FmTmActivityGroup.class.getName(), next().getComponent().getClassName());
    }

    @Test public void settlingOnTheLastIntroductionPageEndsIt() throws Exception {
        IntroduceActivity intro = open(new Intent(RuntimeEnvironment.getApplication(), IntroduceActivity.class));
        ViewPager pager = (ViewPager) intro.findViewById(R.id.introduction);
        pager.setCurrentItem(2);
        // 60 steps of 16 ms is about a second of simulated frames, enough for computeScroll to
        // carry the pager to page 3 and settle there.
        for (int frame = 0; frame < 60; frame++) { // Robolectric draws no frames: the pager scrolls when drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        assertEquals(FmTmActivityGroup.class.getName(), next().getComponent().getClassName());
    }

    /**
     * FeimaorActivity is an alias in the manifest; resolving it shows that its target activity is
     * the splash.
     */
    @Test public void theAlarmsNameForTheAppOpensTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent(Intent.ACTION_MAIN).setComponent(
                new ComponentName(app.getPackageName(), "com.albetra.feimaor.FeimaorActivity"));
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().resolveActivity(alarm, 0).activityInfo.targetActivity);
    }
}
