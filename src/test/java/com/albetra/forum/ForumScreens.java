/*
 * Helpers the forum tests share to drive screens under Robolectric. texts and rows flatten what
 * views and list adapters show into one "|"-separated string, which tests then search with
 * contains, and rowWith finds a layout child by that string. logIn posts a login request and
 * stores the returned fmuid in the application's start info. pickPicture walks through the picture
 * button's popup and the gallery result, and postDetail opens a post. Every step that waits polls
 * through waitFor, so assertions run only after the asynchronous reply or state change has been
 * seen.
 */
package com.albetra.forum;

import static com.albetra.mine.MineSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.StartEntity;
import com.albetra.entity.StartUserInfoEntity;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.request.JsonPostRequest;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** What the forum tests do as a user: wait for answers, read what shows, log in, pick a picture. */
final class ForumScreens {

    /** The texts of a view and its visible children, in order. */
    static String texts(View view) {
        // A TextView is returned without its own visibility being checked; a hidden one is dropped
        // only by its parent's check below. Its text is followed by "|" so neighbouring texts stay
        // apart, e.g. a title "A" and an author "B" give "A|B|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // A hidden group gives "", and so does any view that is neither a group nor a TextView,
        // such as an ImageView.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited in index order, so the string follows layout order. Only
                // VISIBLE passes this check, so both GONE and INVISIBLE children are skipped.
                if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                    all.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return all.toString();
    }

    /** The child of a layout that shows the text. */
    static View rowWith(ViewGroup rows, String text) {
        // Returns the first child whose flattened text contains the text, so a short text that
        // matches several rows picks the topmost. A ListView has children only after layout, which
        // is why ThemesTest measures and lays out its list first.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        // Failing with the whole layout's text shows in the report what was there instead.
        throw new AssertionError(text + " not in " + texts(rows));
    }

    /** The texts of every row a list's adapter gives, header and footers included. */
    static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        // Asks the adapter for every position rather than the ListView's children, so rows that
        // are off screen or were never laid out are included. For a list with headers, the adapter
        // counts the header views first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return all.toString();
    }

    /** Logs this device in through the server stand-in and keeps the user as the app keeps it. */
    static void logIn(String account, String password) throws Exception {
        FmTmApplication app = FmTmApplication.getInstance();
        JSONObject[] reply = new JSONObject[1];
        // The account and password go into the JSON body as they are, so they must hold no quote
        // or backslash for the body to stay valid JSON.
        RequestFactory.newRequestQueue(app).add(new JsonPostRequest(RequestFactory.buildUrl(app, "userlogin", app.getFmUtil()),
                "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}", new JsonRequestCallback<JSONObject>() {
                    @Override public void onResponse(JSONObject response) {
                        reply[0] = response;
                    }
                }));
        // Waits until the callback stores the reply; only onResponse fills the slot.
        waitFor(() -> reply[0] != null);
        StartUserInfoEntity user = new StartUserInfoEntity();
        // Only the fmuid under resContent is kept. A reply without resContent or fmuid throws
        // JSONException here.
        user.setFmuid(reply[0].getJSONObject("resContent").getInt("fmuid"));
        StartEntity start = new StartEntity();
        start.setUserInfo(user);
        // Replaces the whole start info, so any other start data the application held is dropped.
        app.setStartInfo(start);
    }

    /** Picks a one-pixel picture from the gallery through the screen's picker. */
    static void pickPicture(Activity screen, View pictureButton) throws Exception {
        pictureButton.performClick();
        // The button is expected to open a popup whose first child is the gallery choice; the cast
        // fails if the popup's content view is not a ViewGroup.
        ViewGroup sheet = (ViewGroup) shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        sheet.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Checks that the started activity is a gallery pick before answering it.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File file = new File(screen.getCacheDir(), "dot.png");
        // The decoded Base64 bytes become a file in the cache dir that the screen can read back
        // through a file Uri.
        Files.write(file.toPath(), Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT));
        // Delivers the result under the same intent the screen started, so the screen's
        // onActivityResult sees its own request code.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Runs the posted main-thread work so that the screen has handled the picture before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until either the all-floors data arrives or the screen finishes; the second outcome is
     * how a missing post ends, as in aMissingPostIsReportedAndLeft.
     */
    static ForumPostDetailActivity postDetail(int postId) throws InterruptedException {
        ForumPostDetailActivity detail = Robolectric.buildActivity(ForumPostDetailActivity.class,
                new Intent().putExtra("postId", postId)).setup().get();
        waitFor(() -> detail.allPostData != null || detail.isFinishing());
        return detail;
    }
}
