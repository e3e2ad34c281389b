/*
 * Opens the activity group, switches to the welfare tab and reads the colour of its user-info
 * panel. It then registers the sky skin, applies it through ThemeManager and reads the same view
 * again. The second read is on the activity already showing, so applying the skin must recolour
 * live views, and the chosen name must also land in the settings preferences.
 */
package com.albetra.skin;

import static com.albetra.AppDriver.openGroup;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.albetra.AppDriver;
import com.albetra.FmTmActivityGroup;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A skin applied through the theme manager recolours the showing tab and is remembered. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * Runs both before and after each test, so forgetSingletons clears state on entry and on exit.
     */
    @Before @After public void freshInstall() throws Exception {
        AppDriver.forgetSingletons();
    }

    @Test public void aNewSkinRecoloursTheWelfareTabAndIsSaved() throws Exception {
        FmTmActivityGroup group = openGroup();
        group.findViewById(R.id.group_bottom_welfare).performClick();
        // Lets the tab switch finish before the current activity is read.
        AppDriver.idle();
        Activity welfare = group.getLocalActivityManager().getCurrentActivity();
        int panel = ((ColorDrawable) welfare.findViewById(R.id.rlayout_welfare_user_info).getBackground()).getColor();
        assertEquals(Color.parseColor("#0096d3"), panel);

        // The skin's folder under files/skins is registered as "sky", the same name given to
        // createSkin and applySkin.
        FmTmApplication.getInstance().getSkinPaths().put("sky", group.getFilesDir() + "/skins/sky");
        ThemeManager.getInstance().applySkin(new SkinFactory().createSkin("sky"), "sky");
        panel = ((ColorDrawable) welfare.findViewById(R.id.rlayout_welfare_user_info).getBackground()).getColor();
        assertEquals(Color.parseColor("#33bdf5"), panel);
        assertEquals("sky", group.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("skinName", null));
    }
}
