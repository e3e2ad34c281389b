package com.albetra.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.FmTmApplication;
import com.albetra.entity.StartEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * What the Mine pages' tests share: a request sent with the app's own device identity (as the
 * screens send theirs), a login as the login screen stores it, and waiting for async results.
 */
public final class MineSession {
    private MineSession() {
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Posts one request for this device and gives back the reply. */
    public static JSONObject post(String fid, String body) throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        final FMutilsError[] error = new FMutilsError[1];
        FmTmApplication app = FmTmApplication.getInstance();
        RequestQueue queue = RequestFactory.newRequestQueue(app);
        JsonPostRequest request = new JsonPostRequest(app, fid, body, app.getFmUtil(), new JsonRequestCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                reply[0] = response;
            }

            @Override
            public void onErrorResponse(FMutilsError e) {
                error[0] = e;
            }
        });
        request.setSkipCache(true);
        queue.add(request);
        waitFor(() -> reply[0] != null || error[0] != null);
        queue.stop();
        assertTrue(String.valueOf(error[0]), error[0] == null);
        return reply[0];
    }

    /** The reply's content, failing on any resCode but 0. */
    public static JSONObject content(String fid, String body) throws Exception {
        JSONObject reply = post(fid, body);
        assertEquals(reply.toString(), 0, reply.getInt("resCode"));
        return reply.optJSONObject("resContent");
    }

    /** Logs this device in and keeps the user in the start info, as the login screen does. */
    public static void login(String account, String password) throws Exception {
        JSONObject user = content("userlogin", "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}");
        FmTmApplication.getInstance().setStartInfo(JSON.parseObject("{\"userInfo\":" + user + "}", StartEntity.class));
    }

    /** Taps a row as the list hands it out (position counts the list's header rows). */
    public static void clickRow(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    /** The texts a row shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView) {
            if (view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The texts of every row a list's adapter holds, header and footer rows left out. */
    public static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<List<String>>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(texts(adapter.getView(i, null, list)));
        }
        return out;
    }
}
