package com.albetra;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetra.home.HomeActivity;
import com.albetra.util.SettingsStore;
import com.albetra.util.StatisticsManager;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.cache.CacheManager;
import com.android.Mobi.fmutils.request.JsonPostRequest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the system's part for the app under Robolectric: opens the activity an intent names,
 * runs the services the app starts, waits for answers, and reads what a screen shows.
 */
public class AppDriver {
    /** The controller of the activity opened last, to pause, resume or destroy it. */
    public static ActivityController<? extends Activity> controller;

    /** The intent services started by idle that have not stopped themselves yet. */
    private static final List<Service> running = new ArrayList<>();

    /**
     * Creates, starts and resumes the activity the intent names. The system's sticky connectivity
     * broadcast is there first, as on a device.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull("no activity was started", intent);
        Application app = RuntimeEnvironment.getApplication();
        if (app.registerReceiver(null, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)) == null) {
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return (T) controller.get();
    }

    /** Opens the main group after the introduction was seen, and waits for the start info and the home page. */
    public static FmTmActivityGroup openGroup() throws Exception {
        SettingsStore.putSetting("introductionShown", true);
        FmTmActivityGroup group = open(new Intent(RuntimeEnvironment.getApplication(), FmTmActivityGroup.class));
        waitUntil(() -> FmTmApplication.getInstance().getStartInfo() != null
                && !FmTmApplication.getInstance().<HomeActivity>getHomeActivity().isProgressVisible());
        return group;
    }

    /** Sends a request from this device to the server stand-in and returns its reply's content. */
    public static JSONObject ask(String fid, String body) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        FmTmApplication.getInstance().requestQueue.add(new JsonPostRequest(RequestFactory.buildUrl(
                RuntimeEnvironment.getApplication(), fid, FmTmApplication.getInstance().getFmUtil()), body,
                new JsonRequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        reply[0] = response;
                    }
                }));
        waitUntil(() -> reply[0] != null);
        return reply[0].optJSONObject("resContent");
    }

    /** Robolectric makes an application per test: singletons made in an earlier test drop theirs. */
    public static void forgetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] {CityStateManager.class, StatisticsManager.class, CacheManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the request cache with it, bound to this test's application: left unset, the first queue made
        // took it, such as a page of a banner that an earlier test's Home still auto-scrolls
        org.robolectric.util.ReflectionHelpers.setStaticField(RequestFactory.class, "appContext", RuntimeEnvironment.getApplication());
    }

    /** The next activity the app started, from any of its screens or receivers. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Destroys the services that stopped themselves, as a device does before it handles later
     * messages, runs the main looper's due work and starts the services the app asked for since.
     */
    public static void idle() throws Exception {
        for (Service service : new ArrayList<>(running)) {
            if (shadowOf(service).isStoppedBySelf()) {
                running.remove(service);
                service.onDestroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            List<ShadowApplication.Wrapper> earlier = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
            Service service = Robolectric.buildService(type, intent).create().get();
            // Robolectric hands a sticky broadcast to a receiver inside registerReceiver; a device
            // posts it, so the receivers a service registers get it after its onCreate (and only
            // they: every screen and service here shares the application's context).
            for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
                Intent sticky = RuntimeEnvironment.getApplication().registerReceiver(null, receiver.intentFilter);
                if (!earlier.contains(receiver) && sticky != null) {
                    receiver.broadcastReceiver.onReceive(receiver.context, sticky);
                }
            }
            if (service instanceof IntentService) {
                running.add(service);
            }
            service.onStartCommand(intent, 0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles until done holds (requests answer on the main looper), at most 10 s. */
    public static void waitUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Presses and releases Back on the activity's window. */
    public static void pressBack(Activity activity) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Lets pictures and late answers arrive for a while. */
    public static void settle(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The showing dialog that shows the text, if any. */
    public static Dialog dialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** The texts a view shows on the screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the view as the screen shows it into a PNG file. */
    public static void picture(View view, File file) throws Exception {
        if (view.getWidth() == 0) {
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
