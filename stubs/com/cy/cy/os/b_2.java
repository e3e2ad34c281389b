// Stand-in for the Youmi offer-wall SDK's obfuscated class b_2: keeps the user id; its wall has no offers and grants nothing.
package com.cy.cy.os;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class b_2 {
    private static b_2 instance;
    private Context context;
    private String userId;

    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void a(String userId) {
        this.userId = userId;
    }

    /** Shows the offer wall. */
    public void d() {
        Toast.makeText(context, "Youmi: no offers for user " + userId, Toast.LENGTH_SHORT).show();
    }

    /** A WeChat entry intent: nothing for the stand-in to act on. */
    public void a(Intent intent) {
        Log.d("b_2", "intent " + intent);
    }
}
