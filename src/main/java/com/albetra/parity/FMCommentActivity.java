/*
 * Lets the user rate a product and write a comment, then posts both to the commentSubmit endpoint.
 * onCreate reads the goods id, name and image from the launching intent, which
 * FMFrindCommentActivity.goComment fills, and initViews restores the unsent text and rating that
 * exit saved into the application object. Submitting from the button or the menu goes through
 * validateAndSubmit before submitComment queues the JSON post with CommentPostCallback. Leaving by
 * the back key, the back button or the home item all route through exit, so the draft is kept for
 * the next visit.
 */
package com.albetra.parity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.android.Mobi.fmutils.image.BitmapHelper;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.DialogUtils;
import com.albetra.view.TextToast;

import org.json.JSONObject;

import java.util.regex.Pattern;

public class FMCommentActivity extends BaseActionBarActivity implements View.OnClickListener {
    RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private BitmapHelper bitmapHelper;
    private String imageUrl;
    private String goodsId;
    private String goodsName;
    private NetworkImageView imageView;
    private TextView numView;
    CharSequence content;
    EditText et_input;
    int from;
    /**
     * Starts at 5, but initViews overwrites it with the application's stored page size, the value
     * exit uses to keep the last chosen rating.
     */
    int grade = 5;
    /**
     * Stays 0 when the application has no start info; submitComment then leaves fmUid out of the
     * body.
     */
    private int fmUid = 0;
    private float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
    private Bitmap bitmap = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.comment);
        // The queue must exist before the image loader, which is built on it, and before any
        // submit.
        this.requestQueue = RequestFactory.newRequestQueue(this);
        this.imageLoader = new UriImageLoader(this.requestQueue, null);
        this.bitmapHelper = FmTmApplication.getInstance().getBitmapCache();
        FmTmApplication.getInstance().addActivity(this);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main);
        if (FmTmApplication.getInstance().getStartInfo() != null) {
            this.fmUid = FmTmApplication.getInstance().getStartInfo().getUserInfo().getFmuid();
        }
        Intent intent = getIntent();
        this.from = intent.getIntExtra("from", -1);
        this.imageUrl = intent.getStringExtra("imageUrl");
        this.goodsId = intent.getStringExtra("goodsId");
        this.goodsName = intent.getStringExtra("goodsName");
        initViews();
        setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.FMCommentActivity_title)));
    }

    private void initViews() {
        Button button = (Button) findViewById(R.id.back);
        ((Button) findViewById(R.id.commit)).setOnClickListener(this);
        this.imageView = (NetworkImageView) findViewById(R.id.image);
        TextView textView = (TextView) findViewById(R.id.name);
        this.numView = (TextView) findViewById(R.id.num);
        this.et_input = (EditText) findViewById(R.id.input);
        // Restores the text saved by exit, so an unsent comment reappears when the screen is
        // opened again.
        if (!TextUtils.isEmpty(FmTmApplication.getInstance().getLastTag())) {
            this.et_input.setText(FmTmApplication.getInstance().getLastTag());
        }
        int screenWidth = FmTmApplication.getInstance().getScreenWidth();
        // A width of 1080 or more, or exactly 540, gets a 14sp name text; other widths keep the
        // layout's size.
        if (screenWidth >= 1080 || screenWidth == 540) {
            textView.setTextSize(14.0f);
        }
        this.imageView.setDefaultImageResId(R.drawable.wares_loading);
        // With no URL, the failure placeholder replaces the loading one and no load starts.
        if (TextUtils.isEmpty(this.imageUrl)) {
            this.imageView.setDefaultImageResId(R.drawable.wares_load_fail);
        } else {
            this.imageView.setImageUrl(this.imageUrl, this.imageLoader);
        }
        textView.setText(this.goodsName);
        this.et_input.addTextChangedListener(new CommentTextWatcher(this));
        this.et_input.setOnEditorActionListener(new CommentEditorActionListener(this));
        RatingBar ratingBar = (RatingBar) findViewById(R.id.star);
        // The rating bar opens at the grade that exit last stored.
        this.grade = FmTmApplication.getInstance().getPageSize();
        ratingBar.setRating((float) this.grade);
        ratingBar.setOnRatingBarChangeListener(new RatingBarListener(this, ratingBar));
    }

    private void submitComment() {
        JsonPostRequest jsonPostRequest;
        // Example: goodsId 42, grade 4 and text Nice bag give
        // {"goodsId":"42","grade":4,"message":"Nice bag"}. A signed-in user adds ,"fmUid":N before
        // the closing brace. JSONObject.quote supplies the quotes around the message and escapes
        // it.
        if (this.fmUid == 0) {
            jsonPostRequest = new JsonPostRequest(RequestFactory.buildUrl(this, "commentSubmit", FmTmApplication.getInstance().getFmUtil()), "{\"goodsId\":\"" + this.goodsId + "\",\"grade\":" + this.grade + ",\"message\":" + JSONObject.quote(this.et_input.getText().toString()) + "}", new CommentPostCallback(this));
        } else {
            jsonPostRequest = new JsonPostRequest(RequestFactory.buildUrl(this, "commentSubmit", FmTmApplication.getInstance().getFmUtil()), "{\"goodsId\":\"" + this.goodsId + "\",\"grade\":" + this.grade + ",\"message\":" + JSONObject.quote(this.et_input.getText().toString()) + ",\"fmUid\":" + this.fmUid + "}", new CommentPostCallback(this));
        }
        // The fixed tag names this screen's post on the queue, and the request is flagged for
        // caching.
        jsonPostRequest.setTag((Object) "FMCommentActivity_post");
        jsonPostRequest.setShouldCache(true);
        this.requestQueue.add(jsonPostRequest);
    }

    // Only letters, digits and CJK ideographs are accepted
    private boolean isValidText(String str) {
        return Pattern.compile("^[A-Za-z0-9一-龥]+$").matcher(str).matches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. Back goes through exit so the draft and rating are saved,
        // and returning true stops the default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        exit();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
                validateAndSubmit();
                return;
            case R.id.back:
                exit();
                return;
            default:
                return;
        }
    }

    /**
     * Empty text shows a prompt, and 1 to 3 characters open the too-short dialog. Text of 4 or
     * more characters must start with a letter, digit or CJK ideograph. Example: ab gets the
     * dialog, !great gets the first-character toast and great is submitted.
     */
    private void validateAndSubmit() {
        String obj = this.et_input.getText().toString();
        if (TextUtils.isEmpty(obj)) {
            TextToast.makeTextToast(this, getString(R.string.FMCommentActivity_input_comment), 0).show();
        } else if (obj.length() > 3) {
            if (isValidText(obj.substring(0, 1))) {
                submitComment();
            } else {
                TextToast.makeTextToast(this, getString(R.string.FMCommentActivity_first_limit), 0).show();
            }
        } else {
            DialogUtils.showContentTooShortDialog(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final void resetState() {
        this.et_input.setText((CharSequence) null);
        this.grade = 5;
        FmTmApplication.getInstance().removeActivity(this);
    }

    @Override
    public void exit() {
        // Empty text stores null as the last tag so the next visit starts blank; otherwise the
        // current text is kept.
        if (this.et_input.getText() == null || TextUtils.isEmpty(this.et_input.getText())) {
            FmTmApplication.getInstance().setLastTag(null);
        } else {
            FmTmApplication.getInstance().setLastTag(this.et_input.getText().toString());
        }
        // Saves the rating for the next visit; a grade equal to the stored value is not written
        // again.
        if (this.grade != FmTmApplication.getInstance().getPageSize()) {
            FmTmApplication.getInstance().setPageSize(this.grade);
        }
        super.exit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the activity's own queue, created in onCreate.
        this.requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.comment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // 16908332 is android.R.id.home, the action bar's up item, treated like back.
            case 16908332:
                exit();
                return true;
            case R.id.submit:
                validateAndSubmit();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void changeSkin() {
    }
}
