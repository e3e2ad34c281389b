/*
 * Drives one first launch from the launcher intent to the scanner, taking each next activity from
 * the intent the previous step started and passing every screen reached to show. The shared
 * ServerStandIn rule writes the server URL into the settings before the test body runs, so every
 * request the app makes goes to the local server. The steps must stay in this order: each next()
 * follows the timer or click that started that activity, and the idle and settle calls let the
 * splash delay and the server replies finish before texts are printed and pictures are saved. The
 * field shown numbers the saved files in the order the screens appear.
 */
package com.albetra;

import static com.albetra.AppDriver.dialog;
import static com.albetra.AppDriver.next;
import static com.albetra.AppDriver.open;
import static com.albetra.AppDriver.settle;
import static com.albetra.AppDriver.texts;
import static com.albetra.AppDriver.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app from its launcher intent against the server stand-in, as a first run: the splash,
 * the introduction's pages, then the main group and each tab. For each screen it prints the texts
 * it shows and saves a picture in target/screens. Not a test (its name lacks "Test"); run it with
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * One server process for the whole class; the instance rule below is the same object, so each
     * test's new application also gets the URL in its settings.
     */
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * Incremented before each screen is saved, so the first picture gets prefix 01, the second 02,
     * and so on.
     */
    private int shown;

    @Test public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent resolves to the app's entry activity, the splash, just as a tap on
        // the home-screen icon would.
        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show("splash", splash);
        // Moves the main looper's clock on by two seconds; StartTest shows the splash moves on
        // only once the full 2000 ms have passed, not at 1900 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // On a first run the splash starts the introduction, whose pager holds the pages walked
        // below.
        Activity intro = open(next());
        ViewPager pager = (ViewPager) intro.findViewById(R.id.introduction);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Jumps without animation so each page is in place at once; settle(100) then gives the
            // layout time before the picture is taken.
            pager.setCurrentItem(i, false);
            settle(100);
            show("intro page " + (i + 1), intro);
        }
        // Pressing skip on a page the pager holds ends the introduction and starts the main group,
        // which next() then picks up.
        pager.getChildAt(0).findViewById(R.id.skip).performClick();

        FmTmActivityGroup group = open(next());
        // Tabs refuse to switch until the start configuration exists (TabsTest checks this), so
        // the walk waits for it before touching the bottom bar.
        waitUntil(() -> FmTmApplication.getInstance().getStartInfo() != null);
        settle(1500);
        show("Home tab", group);
        // If a dialog over Home has a jump button, it is pressed before the tabs are tried;
        // dialog() is called again each time so it reads whatever dialog is current.
        if (dialog() != null && dialog().findViewById(R.id.jump) != null) {
            dialog().findViewById(R.id.jump).performClick();
        }
        tab(group, R.id.group_bottom_circle, "Forum tab");
        tab(group, R.id.group_bottom_welfare, "Welfare tab");
        tab(group, R.id.group_bottom_mine, "Mine tab");
        tab(group, R.id.group_bottom_home, "Home tab again");
        // Scan is not a tab: it starts an activity of its own, which next() picks up and show
        // records.
        group.findViewById(R.id.group_bottom_scan).performClick();
        show("Scan (its own activity)", open(next()));
    }

    /**
     * Clicks a bottom-bar button, waits 1500 ms for the hosted tab to load, then records the
     * group's window, which now shows that tab.
     */
    private void tab(FmTmActivityGroup group, int id, String name) throws Exception {
        group.findViewById(id).performClick();
        settle(1500);
        show(name, group);
    }

    /** Prints what the screen and a dialog over it show, and saves their pictures. */
    private void show(String name, Activity activity) throws Exception {
        shown++;
        // Runs of non-word characters become single dashes, then the name is lower-cased: the
        // third screen "intro page 2" becomes target/screens/03-intro-page-2, and "Scan (its own
        // activity)" becomes ...-scan-its-own-activity- with a trailing dash from the closing
        // parenthesis.
        String file = String.format("target/screens/%02d-%s", shown, name.replaceAll("\\W+", "-").toLowerCase());
        // The decor view is the root of the whole window, so the texts and the picture cover
        // everything the activity draws.
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getName() + "): " + file + ".png");
        System.out.println("   " + String.join(" | ", texts(root)));
        AppDriver.picture(root, new File(file + ".png"));
        // A dialog lives in a window of its own, so it is printed and saved separately under the
        // same name with a -dialog suffix.
        Dialog dialog = dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            System.out.println("   dialog: " + String.join(" | ", texts(window)) + " (" + file + "-dialog.png)");
            AppDriver.picture(window, new File(file + "-dialog.png"));
        }
        // The toast is printed once and then reset, so the next screen does not report the same
        // toast again.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }
}
