/*
 * Runs minimal subclasses of the app's base screens through Robolectric lifecycles. It checks that
 * the action bar shows the middle view and follows the skin's primary colour. Each screen must
 * hear exactly one skin change while alive and none after destroy, and a tab page must keep the
 * status bar's height as its top padding across pause and resume.
 */
package com.albetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.albetra.skin.DefaultSkin;
import com.albetra.skin.SkinConfig;
import com.albetra.skin.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The base screens' contract: middle title view, skin changes, exit, tab pages under the status bar. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    public static class TitleScreen extends BaseActionBarActivity {
        int skinChanges;

        @Override public void changeSkin() {
            skinChanges++;
        }
    }

    public static class TabPage extends BaseActivity {
        View top;
        int themeUpdates;

        @Override public void onPageShown() {
            if (top == null) {
                top = new View(this);
                setContentView(top);
            }
            // Points the inherited contentView at the same view on every showing. The test expects
            // that view's top padding to stay at one status-bar height after a pause and resume.
            contentView = top;
        }

        @Override public void onThemeUpdated() {
            themeUpdates++;
        }
    }

    static class RedSkin extends SkinConfig {
        @Override public void applyTheme(String skin) {
            // Only the primary colour changes, so the bar turning Color.RED shows that it follows
            // primaryColor.
            primaryColor = "#ff0000";
        }
    }

    @Test public void anActionBarScreenShowsItsTitleFollowsTheSkinAndExits() {
        ActivityController<TitleScreen> controller = Robolectric.buildActivity(TitleScreen.class).setup();
        TitleScreen screen = controller.get();
        View title = FmTmApplication.getInstance().createTitleView("比价");
        screen.setMiddleView(title);
        assertSame(title, screen.getSupportActionBar().getCustomView());
        assertEquals("比价", ((TextView) title).getText().toString());
        // This is the default skin's bar colour, read before any applySkin.
        assertEquals(Color.parseColor("#33bdf5"), ((ColorDrawable) screen.getActionBarBackground()).getColor());

        ThemeManager.getInstance().applySkin(new RedSkin(), "fm_default");
        assertEquals(1, screen.skinChanges);
        assertEquals(Color.RED, ((ColorDrawable) screen.getActionBarBackground()).getColor());

        screen.exit();
        assertTrue(screen.isFinishing());
        // After destroy the count must stay at 1. Putting DefaultSkin back also leaves the shared
        // ThemeManager as other tests expect.
        controller.destroy();
        ThemeManager.getInstance().applySkin(new DefaultSkin(), "fm_default");
        assertEquals(1, screen.skinChanges);
    }

    @Test public void aTabPageIsPaddedOnceBelowTheStatusBarAndHearsThemeUpdates() {
        ActivityController<TabPage> controller = Robolectric.buildActivity(TabPage.class).setup();
        TabPage page = controller.get();
        int statusBar = FmTmApplication.getInstance().getStatusBarHeight(page);
        assertTrue(statusBar > 0);
        assertEquals(statusBar, page.top.getPaddingTop());
        controller.pause().resume();
        assertEquals(statusBar, page.top.getPaddingTop());

        ThemeManager.getInstance().applySkin(new RedSkin(), "fm_default");
        assertEquals(1, page.themeUpdates);
        // The second applySkin checks that the destroyed page stopped listening, and it restores
        // the default skin for later tests.
        controller.pause().stop().destroy();
        ThemeManager.getInstance().applySkin(new DefaultSkin(), "fm_default");
        assertEquals(1, page.themeUpdates);
    }
}
