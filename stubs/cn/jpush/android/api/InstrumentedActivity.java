// Stand-in for JPush's InstrumentedActivity: a plain Activity base (the app makes the JPush calls itself).
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
