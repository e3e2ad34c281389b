// Stand-in for Android 15's SDK-sandbox check in ActivityThread.performLaunchActivity, which needs a system context Robolectric lacks: no intent is a sandbox activity's, so ActivityGroup tabs (LocalActivityManager) start.
package com.albetra;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
