/*
 * Lists the user's comments page by page and opens the price comparison screen for a tapped
 * comment. onCreate sets up the layout with a header row and calls loadData, which posts a
 * "myComment" request with a CommentLoadCallback. showCommentList binds the first page and adds a
 * loading footer when more pages exist. refreshCommentList updates the list after later pages and
 * removes the footer once all items are present. commentData, commentAdapter and footerShown hold
 * the state these steps share.
 */
package com.albetra.feimaor.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.android.Mobi.fmutils.image.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.CommentData;
import com.albetra.feimaor.model.CommentItem;
import com.albetra.feimaor.parity.FMComparePriceActivity;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;

public class FMMyCommentActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
    /**
     * Read once at construction from the application's display metrics and used to size the top
     * bar background.
     */
    private int screenWidth = FeimaorApplication
            .getInstance().getUtil().getDisplayMetrics().widthPixels;
    private float density = FeimaorApplication
            .getInstance().getUtil().getDisplayMetrics().density;
	
	ListView commentList;
	/**
	 * Page sent in the next request. It starts at 0 and is not saved across recreation.
	 */
	int pageIndex=0;
	RequestQueue requestManager;
	BitmapLoader imageLoader;
	
	/**
	 * Static, so each onCreate replaces it with a CommentHandler bound to the newest instance.
	 */
	public static Handler handler;
	CommentAdapter commentAdapter;
	LoadingDialog loadingDialog;
	
	int commentCount;

	boolean loading;
	boolean footerShown=false;
	boolean refreshing=false;

	LinearLayout footer;
	CommentData commentData;

	/**
	 * Clearing the flag lets the next showCommentList call add another footer, while any footer
	 * already attached stays in the list.
	 */
	static void resetFooter(FMMyCommentActivity activity) {
		activity.footerShown = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fmmycomment);
		
		requestManager = NetworkUtil.getRequestQueue(this);
        imageLoader = FeimaorApplication.getInstance().getImageLoader();
        FeimaorApplication.getInstance().addActivity(this);
		
		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        root.setLayoutParams(new RelativeLayout.LayoutParams(FeimaorApplication
                .getInstance().getScreenWidth(), FeimaorApplication
                .getInstance().getScreenHeight()));
        
        RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
        
        Bitmap bg = imageLoader.loadBitmap(R.drawable.px_bg_480);
		if (bg != null) {
			root.setBackgroundDrawable(new BitmapDrawable(bg));
		}	
		
        
        // The top bar bitmap is scaled to full screen width by 45 dp, which is 90 px tall at
        // density 2.
        Bitmap topBg = imageLoader.loadScaledBitmap(R.drawable.px_top_720, screenWidth, (int)(45 * density));
		if (topBg != null) {
			topBar.setBackgroundDrawable(new BitmapDrawable(topBg));
		}	
        
		handler = new CommentHandler(this);
		
		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		commentList = (ListView) findViewById(R.id.list_view);
		
		RelativeLayout emptyLayout = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.comment_header, null);
		// The header takes list position 0, which onItemClick skips and offsets by one. It is
		// added before any adapter is set.
		commentList.addHeaderView(emptyLayout);
		
		loadData(true);
			
	}	

	final void loadData(boolean defaultLoading) {

		// When defaultLoading is false, any earlier loadingDialog reference is left in place
		// instead of being cleared, unlike in FMMyCollectActivity.
		if (defaultLoading) {
			this.loadingDialog = new LoadingDialog(this);
		} 
		
		// With pageIndex 0 the body is {"pageIndex":0}, and every request carries the same tag.
		String params = "{\"pageIndex\":"+pageIndex+"}";

		final ApiRequest msgRequest =
				new ApiRequest(NetworkUtil.getUrl(this, "myComment", FeimaorApplication.getInstance().getUtil()),
					params,
					new CommentLoadCallback(this,  defaultLoading));
		msgRequest.setTag((Object) "myComm_post");
        msgRequest.prepare();
        requestManager.add(msgRequest);

	}

	/**
	 * 首次加载完成后显示列表
	 */
	static void showCommentList(FMMyCommentActivity activity) {
		((RelativeLayout) activity.findViewById(R.id.loading_layout)).setVisibility(View.GONE);
		activity.commentCount = activity.commentData.getItems().size();
		((Button) activity.findViewById(R.id.back_button)).setOnClickListener(activity);
		// The footer is added before setAdapter and only once while footerShown stays true; for
		// example, totalCount 25 with pageSize 10 adds it.
		if (activity.commentData.getTotalCount() > activity.commentData.getPageSize() && !activity.footerShown) {
			activity.footerShown = true;
			activity.footer = (LinearLayout) LayoutInflater.from(
					activity.getApplicationContext()).inflate(R.layout.loading_footer, null);
			ImageView loadingImage = (ImageView) activity.footer.findViewById(R.id.loading_image);
			Animation loadingAnim = AnimationUtils.loadAnimation(activity, R.anim.loading);
			loadingAnim.setInterpolator(new LinearInterpolator());
			loadingImage.startAnimation(loadingAnim);
			activity.commentList.addFooterView(activity.footer);
		}
		activity.commentAdapter = new CommentAdapter(activity, activity.commentData.getItems());
		activity.commentList.setAdapter(activity.commentAdapter);
		activity.commentList.setOnItemClickListener(activity);
		activity.commentList.setOnScrollListener(new CommentScrollListener(activity));
	}

	/**
	 * 加载更多后刷新列表，全部加载完时移除底部视图
	 */
	static void refreshCommentList(FMMyCommentActivity activity) {
		activity.commentCount = activity.commentData.getItems().size();
		activity.commentAdapter.notifyDataSetChanged();
		// With 30 of 30 items loaded, the footer is removed; with 20 of 30 loaded, it stays.
		if (activity.commentCount >= activity.commentData.getTotalCount() && activity.footerShown) {
			activity.commentList.removeFooterView(activity.footer);
			activity.footerShown = false;
		}
	}

	/**
	 * 错误提示对话框
	 */
	static void showErrorDialog(FMMyCommentActivity activity, String message) {
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.addButton(activity.getString(R.string.px_all_confirm), new CommentErrorListener(activity));
		dialog.show();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			FeimaorApplication.getInstance().finishActivity(this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back_button:
			FeimaorApplication.getInstance().finishActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With 10 items, positions 1 to 10 map to indexes 0 to 9. Position 0 is the header and
		// position 11 is the footer, and both are ignored.
		if (position == 0)
			return;

		if (position > commentData.getItems().size() && footerShown)
			return;
		
		Intent intent = new Intent(this, FMComparePriceActivity.class);
		String id2 = ((CommentItem)commentData.getItems().get(position-1)).getGoodsId();
		intent.putExtra("goodsId", id2);
		startActivity(intent);
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();	
	}

	static void closeActivity(FMMyCommentActivity activity) {
		FeimaorApplication.getInstance().finishActivity(activity);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue obtained in onCreate; the adapter reference is then dropped.
		requestManager.stop();
		
		if (commentAdapter != null) {
			commentAdapter = null;
		}

	}
}
