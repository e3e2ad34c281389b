/*
 * Lets the user write a comment with a star rating for a product and submit it. onCreate reads the
 * from, imageUrl, goodsId and goodsName extras and restores a saved draft text and rating from the
 * application object. It also wires text, editor-action, rating and image-click listeners. The
 * commit button validates the text in onClick before submitComment posts JSON to the
 * "commentSubmit" endpoint. Back and return go through saveDraftAndExit, which writes the text and
 * rating back to the application, while the static clearDraftAndExit resets them instead.
 */
package com.albetra.feimaor.parity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.BitmapLoader;
import com.android.Mobi.fmutils.cache.ImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.loader.NetworkImageLoader;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.circle.util.CircleUtils;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageToast;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 评论和回复界面
 */
public class FMCommentActivity extends Activity implements OnClickListener {
    /**
     * Static and shared by all instances; each onCreate overwrites it with a new CommentHandler.
     */
    public static Handler handler;
    RequestQueue taskRunner;

    ImageLoader imageLoader;
    private BitmapLoader imageCache;
    LoadingDialog loadingDialog;
    NetworkImageView productImage;
    EditText messageInput;
    TextView nameView;
    CharSequence textWatcherText;
    int fromSource;
    String imageUrl;
    /**
     * Starts at 5, but onCreate overwrites it with the value from the application's getMaxRetries,
     * and it is sent as the "grade" field.
     */
    int grade = 5;

    /**
     * Stays "0" when there is no session; otherwise it takes the session user's id, which may be
     * empty and then changes the shape of the submitted JSON.
     */
    private String fmUid = "0";

    private Bitmap draftBitmap = null;

    private String goodsId, goodsName;
    private float screenDensity = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fm_comment_activity);

        taskRunner = NetworkUtil.newRequestQueue(FMCommentActivity.this);
        // A network image loader on this activity's own queue, used only for the product image;
        // imageCache holds the application's shared bitmap loader.
        imageLoader = new NetworkImageLoader(taskRunner, null);
        imageCache = FeimaorApplication.getInstance().getImageLoader();
        FeimaorApplication.getInstance().addActivity(this);

        RelativeLayout activityMain = (RelativeLayout) findViewById(R.id.activityMain);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight());
        activityMain.setLayoutParams(rlp);

        handler = new CommentHandler(this);
        if (FeimaorApplication.getInstance().getSession() != null) {
            fmUid = FeimaorApplication.getInstance().getSession().getUser().getFmUid();
        }
        
        Intent i = FMCommentActivity.this.getIntent();
        fromSource = i.getIntExtra("from", -1);
        imageUrl = i.getStringExtra("imageUrl");
        goodsId = i.getStringExtra("goodsId");
        goodsName = i.getStringExtra("goodsName");
        
        Button backBtn = (Button) findViewById(R.id.btn_return);
        Button commitBtn = (Button) findViewById(R.id.btn_commit);

        backBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        
        productImage = (NetworkImageView) findViewById(R.id.product_image);
        TextView nameTextView = (TextView) findViewById(R.id.tv_product_name);
        nameView = (TextView) findViewById(R.id.item_name);
        messageInput = (EditText) findViewById(R.id.message);
        
        
        // Restores the draft text that saveDraft stored through setOldPassword, if it is not
        // empty.
        if (!TextUtils.isEmpty(FeimaorApplication.getInstance().getOldPassword())) {
        	messageInput.setText(FeimaorApplication.getInstance().getOldPassword());
        }
        
        int sreenWidth = FeimaorApplication.getInstance().getScreenWidth();
        // Only widths of 1080 or more, or exactly 540, get 14sp; for example, a 720-pixel-wide
        // screen keeps the size from the XML.
        if (sreenWidth >= 1080 || sreenWidth == 540) {
			nameTextView.setTextSize(14.0f);
		}

        // The image choice runs in order: an empty URL shows df_face01; no-image mode shows
        // df_face00 and adds a click listener; otherwise the URL is loaded with fm_enty_iconbg as
        // the placeholder.
        productImage.setDefaultImageResId(R.drawable.fm_enty_iconbg);
        if (TextUtils.isEmpty(imageUrl)) {
            productImage.setDefaultImageResId(R.drawable.df_face01);
        }else if (FeimaorApplication.getInstance().isNoImageState()) {
        	productImage.setDefaultImageResId(R.drawable.df_face00);
        	productImage.setOnClickListener(new ImageClickListener(this));
		}else {
        	productImage.setImageUrl(imageUrl, imageLoader);
		}

        nameTextView.setText(goodsName);

        /** 文本框相应键盘的点击事件 */
        messageInput.addTextChangedListener(new CommentTextWatcher(this));
        messageInput.setOnEditorActionListener(new CommentEditorActionListener(this));

        RatingBar rat = (RatingBar) findViewById(R.id.ratingbar);
        // The bar and grade both start from the stored application value; CommentRatingListener
        // receives the bar itself along with the activity.
        grade = FeimaorApplication.getInstance().getMaxRetries();
        rat.setRating(grade);
        rat.setOnRatingBarChangeListener(new CommentRatingListener(this,rat));
    }

    /**
     * 提交评论
     */
    final void submitComment() {
        loadingDialog = new LoadingDialog(FMCommentActivity.this);
        String jsonParams = "";
        // JSONObject.quote escapes the text and adds the surrounding quotes, so message is
        // inserted unquoted below; for example, He said "hi" becomes "He said \"hi\"".
        String message = JSONObject.quote(messageInput.getText().toString());

        // With an empty fmUid the field is left out; otherwise fmUid is written without quotes, as
        // a number. For example, goodsId 12, grade 4, message Nice and fmUid 0 give
        // {"goodsId":"12","grade":4,"message":"Nice","fmUid":0}.
        if (TextUtils.isEmpty(fmUid)){
            jsonParams = "{\"goodsId\":\"" + goodsId + "\",\"grade\":" + grade + ",\"message\":" + message + "}";
        }else{
            jsonParams = "{\"goodsId\":\"" + goodsId + "\",\"grade\":" + grade + ",\"message\":" + message + ",\"fmUid\":" + fmUid + "}";
        }

        // Unlike the other screens' requests, this one gets its full URL from
        // NetworkUtil.getRequestUrl using the endpoint name.
        ApiRequest request = new ApiRequest(NetworkUtil.getRequestUrl(FMCommentActivity.this,"commentSubmit",FeimaorApplication.getInstance().getUtil()), jsonParams, new CommentResponseListener(this));
        request.setTag((Object) "FMCommentActivity_post");
        request.prepare();
        taskRunner.add(request);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = false;
        
        // Back saves the draft and then finishes; returning true stops the default back handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            result = super.onKeyDown(keyCode, event);
        } else {
        	saveDraftAndExit();
            result = true;
        }
        
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                saveDraftAndExit();
                break;
            case R.id.btn_commit:
                String content = messageInput.getText().toString();

                // Validation runs in order: empty text gets a toast; three characters or fewer
                // gets the short-content tip; a longer text is submitted only if its first
                // character matches the pattern. For example, "abcd" is submitted, "!abcd" is
                // rejected and "abc" gets the tip.
                if (TextUtils.isEmpty(content)) {
                    MessageToast.makeText(FMCommentActivity.this, getString(R.string.FM_COMMENT_CONTENT_NULL), Toast.LENGTH_SHORT).show();
                } else {
                    if (content.length() > 3) {
                        // Only the first character is checked; the rest of the text may contain
                        // anything.
                        String temp = content.substring(0, 1);
                        
                        // Accepts one or more ASCII letters or digits or characters from U+4E00 to
                        // U+9FA5, and here it is applied to a single character.
                        Pattern regex = Pattern.compile("^[A-Za-z0-9\u4e00-\u9fa5]+$");
                        Matcher matcher = regex.matcher(temp);
                        
                        if (!matcher.matches()) {
                            MessageToast.makeText(FMCommentActivity.this, getString(R.string.FM_COMMENT_CONTENT_RULE), Toast.LENGTH_SHORT).show();
                        } else {
                            submitComment();
                        }
                    } else {
                        CircleUtils.showShortContentTip(this);
                    }
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 清除已保存的评论内容和评分后退出
     */
    static void clearDraftAndExit(FMCommentActivity activity) {
        // Clears the stored text only if the field currently has text. The stored rating is reset
        // to 5 only when grade differs from it; for example, grade 3 with a stored 3 leaves 3
        // stored.
        if (activity.messageInput.getText() != null && !TextUtils.isEmpty(activity.messageInput.getText())) {
            FeimaorApplication.getInstance().setOldPassword((String) null);
        }
        if (activity.grade != FeimaorApplication.getInstance().getMaxRetries()) {
            FeimaorApplication.getInstance().setMaxRetries(5);
        }
        FeimaorApplication.getInstance().finishActivity(activity);
    }

    final void saveDraftAndExit() {
        saveDraft();
		FeimaorApplication.getInstance().finishActivity(this);
    }

    /**
     * Stores null for empty text and the full text otherwise, so the next onCreate restores
     * exactly what was left in the field.
     */
    final void saveDraft() {
    	/** 有数据时 保存评论内容数据 */
    	if (messageInput.getText() == null || TextUtils.isEmpty(messageInput.getText())) {
        	FeimaorApplication.getInstance().setOldPassword((String) null);
		}else {
        	FeimaorApplication.getInstance().setOldPassword(messageInput.getText().toString());
		}
    	
    	/** 保存评分数据 */
		if (grade != FeimaorApplication.getInstance().getMaxRetries()) {
			FeimaorApplication.getInstance().setMaxRetries(grade);
		}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the queued "commentSubmit" request and any image loads that are still pending on
        // this queue.
        taskRunner.cancelAll();
    }
}
