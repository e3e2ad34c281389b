// Stand-in for the Dianle (DevInit) offer-wall SDK: keeps the app and user ids; its wall has no offers and grants nothing.
package com.mobiqfeib;

import android.content.Context;
import android.widget.Toast;

public class DevInit {
    private static String appId, userId;

    public static void initGoogleContext(Context context, String id) {
        appId = id;
    }

    public static void setCurrentUserID(Context context, String id) {
        userId = id;
    }

    public static void showOffers(Context context) {
        Toast.makeText(context, appId != null ? "Dianle: no offers for user " + userId : "Dianle: no app id", Toast.LENGTH_SHORT).show();
    }
}
