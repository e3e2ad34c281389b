/*
 * Shows the consultation list for one product. onCreate sizes the root layout to the screen and
 * sets a background bitmap. It then creates a request queue owned by this activity, stores a new
 * handler in a static field, reads goodsId from the intent and posts a "QA" API request whose
 * response listener is given this activity. initAdviceList, showMessageDialog and closeActivity
 * are static and take the activity explicitly. onDestroy cancels whatever is still queued.
 */
package com.albetra.feimaor.parity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.BitmapLoader;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.AdviceData;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;

/**
 * 商品咨询 界面
 */
public class FMAdvisoryActivity extends Activity implements OnClickListener {

    RequestQueue taskRunner;
    AdviceAdapter adviceAdapter;
    private BitmapLoader imageLoader;
    LoadingDialog loadingDialog;
    AdviceData adviceList;

    private String goodsId;
    /**
     * Static, so all instances share it, and each onCreate replaces it with a handler for the
     * newest activity.
     */
    public static Handler handler;
    ListView adviceListView;
    
    /** 屏幕宽度 */
	private int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
	/** 屏幕密度 */
	private float screenDensity = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fm_draft_main);

        taskRunner = NetworkUtil.newRequestQueue(FMAdvisoryActivity.this);
        imageLoader = FeimaorApplication.getInstance().getImageLoader();
        FeimaorApplication.getInstance().addActivity(this);

		RelativeLayout activityMain = (RelativeLayout) findViewById(R.id.activityMain);
		// The root is sized in exact pixels from the application's screen width and height, not
		// from the XML layout params.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight());
		activityMain.setLayoutParams(rlp);
		
		/** 设置背景图片 */
		Bitmap bgBitmap = imageLoader.getBitmap(R.drawable.fm_top_night_bg);
		// getBitmap may return null, and then the layout keeps the background defined in XML.
		if (null != bgBitmap) {
			activityMain.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
		}
        
        handler = new DMActivityHandler(this);

        // If the extra is missing, goodsId is null and StringBuilder appends the text null, so the
        // request body becomes {"goodsId":"null"}.
        goodsId = getIntent().getStringExtra("goodsId");
        requestAdvisory();
    }

    final void requestAdvisory() {

        loadingDialog = new LoadingDialog(FMAdvisoryActivity.this);

        // The JSON is built by hand without escaping goodsId; for example, goodsId 123 produces
        // {"goodsId":"123"}.
        StringBuilder sb = new StringBuilder(200);

        sb.append("{");
        sb.append("\"goodsId\":\"").append(goodsId).append("\"");
        sb.append("}");
        String jsonParams = sb.toString();
        
        ApiRequest request = new ApiRequest(this, "QA", jsonParams, FeimaorApplication.getInstance().getUtil(), new AdviceResponseListener(this));
        // prepare is called before the tag is set and before the request is handed to the queue.
        request.prepare();
        request.setTag((Object) "Ad_post");
        
        if (loadingDialog != null) {
        	loadingDialog.setOnDismissListener(new AdviceDismissListener(this));
		}
        
        // The request runs on this activity's own queue, which onDestroy empties with cancelAll.
        taskRunner.add(request);
    }

    /**
     * 初始化咨询列表
     */
    static void initAdviceList(FMAdvisoryActivity activity) {
        ((Button) activity.findViewById(R.id.btn_return)).setOnClickListener(activity);
        // The list view and header layout are looked up by literal numeric resource ids, so these
        // must match the ids generated for the layouts.
        activity.adviceListView = (ListView) activity.findViewById(2131165216);
        // adviceList must be non-null when this runs, or getAdviceList throws a
        // NullPointerException.
        activity.adviceAdapter = new AdviceAdapter(activity, activity.adviceList.getAdviceList());
        RelativeLayout header = (RelativeLayout) LayoutInflater.from(activity).inflate(2130903136, null);
        // The header is added before setAdapter; older ListView versions throw
        // IllegalStateException if a header is added after an adapter is set.
        activity.adviceListView.addHeaderView(header);
        activity.adviceListView.setAdapter(activity.adviceAdapter);
    }

    /**
     * 显示不可取消的提示对话框
     */
    static void showMessageDialog(FMAdvisoryActivity activity, String message) {
        MessageDialog dialog = new MessageDialog(activity);
        // Because the dialog is not cancelable, the back key and outside touches do not close it;
        // only the OK button with AdviceDialogListener responds.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setPositiveButton(activity.getString(R.string.FM_OK), new AdviceDialogListener(activity));
        dialog.show();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = false;
        
        // Back is consumed by returning true, and the activity is closed through the application's
        // finishActivity instead of the default back handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            result = super.onKeyDown(keyCode, event);
        } else {
        	FeimaorApplication.getInstance().finishActivity(this);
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
            // Only the return button is handled; it is wired in initAdviceList, so it does nothing
            // until that has run.
            case R.id.btn_return:
            	FeimaorApplication.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    static void closeActivity(FMAdvisoryActivity activity) {
        FeimaorApplication.getInstance().finishActivity(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request still in this activity's queue, including the "Ad_post" request.
        taskRunner.cancelAll();
    }
}
