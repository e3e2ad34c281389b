// Stand-in for the Beiduo offer-wall SDK: keeps the app and user ids; its wall has no offers and grants nothing.
package com.bb.dd;

import android.content.Context;
import android.widget.Toast;

public class BeiduoPlatform {
    private static String appId, userId;

    public static void setAppId(Context context, String id, String secret) {
        appId = id;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void showOfferWall(Context context) {
        Toast.makeText(context, appId != null ? "Beiduo: no offers for user " + userId : "Beiduo: no app id", Toast.LENGTH_SHORT).show();
    }
}
