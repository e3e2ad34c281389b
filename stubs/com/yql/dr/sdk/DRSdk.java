// Stand-in for the Dianru (DRSdk) offer-wall SDK: keeps the user id; its wall has no offers and grants nothing.
package com.yql.dr.sdk;

import android.content.Context;
import android.widget.Toast;

public class DRSdk {
    private static boolean ready;
    private static String userId;

    public static void initialize(Context context, boolean debug, String id) {
        ready = true;
        userId = id;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void showOfferWall(Context context, int type) {
        Toast.makeText(context, ready ? "Dianru: no offers (wall " + type + ") for user " + userId : "Dianru: not initialised", Toast.LENGTH_SHORT).show();
    }
}
