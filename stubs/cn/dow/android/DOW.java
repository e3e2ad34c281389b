// Stand-in for the Domob (DOW) offer-wall SDK: keeps the user id; its wall has no offers and grants nothing.
package cn.dow.android;

import android.content.Context;
import android.widget.Toast;

public class DOW {
    private static DOW instance;
    private boolean ready;
    private String userId;

    public static synchronized DOW getInstance(Context context) {
        if (instance == null) {
            instance = new DOW();
        }
        return instance;
    }

    public void init() {
        ready = true;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void show(Context context) {
        Toast.makeText(context, ready ? "DOW: no offers for user " + userId : "DOW: not initialised", Toast.LENGTH_SHORT).show();
    }
}
