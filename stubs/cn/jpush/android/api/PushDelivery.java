// Stand-in for the JPush push service's side: hands a push broadcast to the app's receiver, as the service would.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushDelivery {

    /**
     * Sends action (one of JPushInterface.ACTION_*) with the given extras and the registration id
     * to the app's push receiver. Nothing is delivered while push is stopped: returns false then.
     */
    public static boolean deliver(Context context, String action, Bundle extras) {
        if (JPushInterface.isPushStopped(context)) {
            return false;
        }
        String pkg = context.getPackageName();
        Intent intent = new Intent(action).addCategory(pkg).setPackage(pkg);
        intent.putExtras(extras);
        intent.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, JPushInterface.getRegistrationID(context));
        context.sendBroadcast(intent);
        return true;
    }
}
