/*
 * Checks that the ad id and a saved JS callback value are read back from persistent storage once
 * each class's static in-memory copy is cleared, as after a process restart.
 */
package com.cy.cy.libs.info.store;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cy.cy.libs.adsbase.js.callback.JsStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The ad identity and the JS callback values the ad SDK keeps for its callers. */
@RunWith(RobolectricTestRunner.class)
public class IdentityStoreTest {

    @Test public void theIdAndACallbackValueOutlastARestart() {
        Context context = RuntimeEnvironment.getApplication();
        IdentityStore.setId(context, " ad-7f3 ");
        // With the cache cleared, getId must read storage again, and the expected value also
        // requires the surrounding spaces to have been dropped on save.
        ReflectionHelpers.setStaticField(IdentityStore.class, "cachedId", null); // a new process
        assertEquals("ad-7f3", IdentityStore.getId(context));

        JsStorage.saveValue(context, "callback", "onReward", 60000);
        ReflectionHelpers.setStaticField(JsStorage.class, "storage", null);
        assertEquals("onReward", JsStorage.getValue(context, "callback", null));
    }
}
