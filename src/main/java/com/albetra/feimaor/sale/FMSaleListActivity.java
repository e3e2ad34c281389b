/*
 * Shows a paged list of promotional products. onCreate restores the session and the type, main and
 * detail ids from a saved Bundle or the launching Intent. It then either rebinds a saved SaleList
 * or posts a "promotionProducts" request whose SaleListCallback is told whether a loading dialog
 * is up. bindSaleList turns saleListEntity into the ListView with a one-time header, a spinning
 * footer while more pages remain, and an optional floating ad view, and refreshAdapter updates
 * that same adapter when more data arrives. The static handler, the static helpers that take the
 * activity, and fields such as footerShown, totalPages and pageIndexStart are state shared with
 * the SaleList* helper classes, each of which is constructed with this activity.
 */
package com.albetra.feimaor.sale;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.bitmap.BitmapLoader;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.entity.SaleList;
import com.albetra.feimaor.model.StartEntity;
import com.albetra.feimaor.util.CacheManager;
import com.albetra.feimaor.util.PreferenceStore;
import com.albetra.feimaor.view.CustomStorkeView;
import com.albetra.feimaor.view.CustomTwinkleView;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;
import com.albetra.feimaor.view.SuspensionView;

/**
 * @remark 促销品列表
 */

public class FMSaleListActivity extends Activity implements View.OnClickListener
{
    /**
     * Static, so each onCreate replaces it with a SaleListHandler bound to the newest instance,
     * and nothing in this class sets it back to null.
     */
    public static Handler handler;
    
    RequestQueue requestQueue;
    BitmapLoader bitmapLoader;
    
    private RelativeLayout rootLayout;
    
    private BroadcastReceiver receiver;
    
    // 下面是传进来的参数
    private int fromPage, typeIndex;
    /**
     * Read in onCreate and written back in onSaveInstanceState; whether mainId and detailId are
     * empty decides which request body loadSaleList builds.
     */
    private String mainId, detailId;
    String typeId;
    
    // 下面是SaleList本身的数据
    ListView listView;
    SaleListAdapter adapter;
    SaleList saleListEntity;
    LoadingDialog loadingDialog;
    /**
     * bindSaleList and refreshAdapter compare totalPages with saleListEntity.getPageIndex() to
     * decide whether the loading footer stays; both reset itemCount from the product list size.
     */
    int totalPages, itemCount;
    boolean hasMore;
    LinearLayout footerView;
    
    /**
     * These initializers run when the activity object is constructed, before onCreate, so the
     * application's util must already be available at that point.
     */
    int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
    private int screenHeight = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;
    private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
    
    /**
     * Sent as "pageIndex" in every request body built by loadSaleList; it starts at 0.
     */
    int pageIndexStart = 0;
    
    boolean hasFooter = false;
    /**
     * True only while footerView is attached to the list, so the footer is added at most once and
     * removed only when it is really there.
     */
    boolean footerShown = false;
    /**
     * Guards the balance header so repeated binds do not stack extra header rows.
     */
    private boolean headerAdded = false;
    private CustomStorkeView titleView;
    /**
     * Stays "" when there is no session; an empty value turns off both the floating ad in
     * bindSaleList and the twinkle in onResume.
     */
    String sessionId = "";
    
    // 悬浮窗口相关变量
    SuspensionView suspensionView; // 悬浮窗口
    CustomTwinkleView twinkleView; // 闪光View
    
    public static boolean isRunning = false;
    Bitmap cachedBitmap;
    
    /**
     * Clears only the flag and leaves the footer view attached, so the next bindSaleList that sees
     * more pages inflates and adds another footer.
     */
    static void clearFooterShown(FMSaleListActivity activity)
    {
        activity.footerShown = false;
    }
    
    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        
        // requestWindowFeature has to be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sale_list);
        
        bitmapLoader = FeimaorApplication.getInstance().getImageLoader();
        requestQueue = NetworkUtil.newRequestQueue(this);
        
        FeimaorApplication.getInstance().addActivity(this);
        rootLayout = (RelativeLayout) findViewById(R.id.type_root);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.type_header);
        Button backBtn = (Button) findViewById(R.id.header_back_btn);
        backBtn.setOnClickListener(this);
        
        // Decoded to screen width by the application's screen height; a null result leaves the
        // layout's own background in place.
        Bitmap rootBitmap = bitmapLoader.decodeResource(R.drawable.bg_img,
                screenWidth,
                FeimaorApplication.getInstance().getScreenHeight());
        if (rootBitmap != null)
            rootLayout.setBackgroundDrawable(new BitmapDrawable(rootBitmap));
        
        Bitmap headerBitmap = bitmapLoader.decodeResource(R.drawable.top_nav,
                screenWidth,
                (int)(45 * density));
        if (headerBitmap != null)
            headerLayout.setBackgroundDrawable(new BitmapDrawable(headerBitmap));
        
        // Restoring the session here, before sessionId is read below, lets a recreated activity
        // keep its session.
        if (bundle != null)
        {
            StartEntity se = (StartEntity) bundle.getSerializable("startEntity");
            FeimaorApplication.getInstance().setSession(se);
        }
        
        // With no session, sessionId keeps its "" default.
        if (FeimaorApplication.getInstance().getSession() != null)
            sessionId = FeimaorApplication.getInstance().getSession().getLoginInfo().getSessionId();
        
        CacheManager.getInstance().clear();
        
        // The application flag is cleared before the exit dialog is shown, so this activity uses
        // it up and later checks see false.
        if (FeimaorApplication.getInstance().isNetworkAvailable() == true)
        {
            FeimaorApplication.getInstance().setNetworkAvailable(false);
            FeimaorApplication.getInstance().showExitDialog(this);
        }
        
        Intent intent = getIntent();
        // Saved state takes priority over the Intent; a missing Intent extra gives -1 for from and
        // index and null for the three ids.
        if (bundle != null)
        {
            fromPage = bundle.getInt("from");
            typeIndex = bundle.getInt("index");
            mainId = bundle.getString("pmainid");
            typeId = bundle.getString("ptypeid");
            detailId = bundle.getString("pdetailid");
        }
        else
        {
            fromPage = intent.getIntExtra("from", -1);
            typeIndex = intent.getIntExtra("index", -1);
            mainId = intent.getStringExtra("pmainid");
            typeId = intent.getStringExtra("ptypeid");
            detailId = intent.getStringExtra("pdetailid");
        }
        
        // Replaces the shared static handler with one bound to this instance.
        handler = new SaleListHandler(this);
        titleView = (CustomStorkeView) findViewById(R.id.header_title);
        
        // 初始化数据
        if (bundle != null)
        {
            // A list saved by onSaveInstanceState is rebound with no network call; when none was
            // saved, it is fetched again with the loading dialog.
            saleListEntity = (SaleList) bundle.getSerializable("saleListEntity");
            if (saleListEntity != null)
            {
                // 绑定
                bindSaleList();
            }
            else
            {
                // 加载数据, 并带Loading
                loadSaleList(true);
            }
        }
        else
        {
            // 加载数据, 并带Loading
            loadSaleList(true);
        }
    }
    
    /**
     * @param showLoading 加载数据时是否显示Loading对话框
     *
     */
    final void loadSaleList(boolean showLoading)
    {
        // When loading silently the field is set to null instead of keeping an older dialog; the
        // same flag is passed to SaleListCallback.
        if (showLoading)
            loadingDialog = new LoadingDialog(this);
        else
            loadingDialog = null;
        
        String p = "";
        
        // With mainId "A", typeId "3", no detailId and pageIndexStart 0, the body is
        // {"promotshowtype":0,"pmainid":"A","ptypeid":3,"displaySortType":0,"pageIndex":0}.
        if (!TextUtils.isEmpty(mainId))
        {
            if (!TextUtils.isEmpty(detailId))
            {
                // ptypeid and pdetailid are joined in without quotes, so they must hold numeric
                // text for the body to be valid JSON; a null id becomes the literal null.
                p = "{\"promotshowtype\":0,\"pmainid\":\"" + mainId + "\",\"ptypeid\":" + typeId
                        + ",\"pdetailid\":" + detailId + ",\"displaySortType\":0,\"pageIndex\":"
                        + pageIndexStart + "}";
            }
            else
            {
                p = "{\"promotshowtype\":0,\"pmainid\":\"" + mainId + "\",\"ptypeid\":" + typeId
                        + ",\"displaySortType\":0,\"pageIndex\":" + pageIndexStart + "}";
            }
        }
        else
        {
            // Without mainId the request switches to promotshowtype 1 with distType 0, and
            // detailId is not sent.
            p = "{\"promotshowtype\":1,\"ptypeid\":" + typeId
                    + ",\"displaySortType\":0,\"distType\":0,\"pageIndex\":" + pageIndexStart + "}";
        }
        
        ApiRequest request = new ApiRequest(
                this, "promotionProducts",
                p,
                FeimaorApplication.getInstance().getUtil(),
                new SaleListCallback(this, showLoading));
        // The tag names this request, but onDestroy's cancelAll cancels everything in the queue
        // whatever its tag.
        request.setTag((Object) "FMSaleListActivity_post");
        request.prepare();
        
        requestQueue.add(request);
    }
    
    /**
     * 绑定促销列表到UI
     */
    final void bindSaleList()
    {
        // The floating ad appears only when the application is in video state, a session id exists
        // and the list carries ad info.
        if (FeimaorApplication.getInstance().isShowVideoState()
                && !TextUtils.isEmpty(sessionId)
                && saleListEntity.getAdInfo() != null)
        {
            // Ad state 51 suppresses the floating view; every other state allows it.
            boolean showSuspension = saleListEntity.getAdInfo().getState() != 51;
            
            // The null check means repeated binds create the twinkle and suspension views only
            // once per activity.
            if (suspensionView == null && showSuspension == true)
            {
                twinkleView = new CustomTwinkleView(FMSaleListActivity.this);
                twinkleView.setVisibility(View.GONE);
                rootLayout.addView(twinkleView);
                
                int sX = PreferenceStore.getInstance().getInt("FMSaleListActivity_SuspensionView_X");
                int sY = PreferenceStore.getInstance().getInt("FMSaleListActivity_SuspensionView_Y");
                // A stored value of -1 counts as no saved position; the defaults are x 0 and y 160
                // dp, which is 480 px at a density of 3.
                if (sX == -1)
                    sX = 0;
                
                if (sY == -1)
                    sY = (int) (160 * density);
                
                suspensionView = new SuspensionView(FMSaleListActivity.this, saleListEntity.getAdInfo());
                suspensionView.setShowLocation(sX, sY);
                rootLayout.addView(suspensionView);
                
                suspensionView.setOnClickListener(new SuspensionClickListener(this));
            }
        }
        
        // 绑定列表数据
        itemCount = saleListEntity.getProducts().size();
        // The type button and list are looked up again on every bind and keep the same listeners.
        Button typeBtn = (Button) findViewById(R.id.salelist_type);
        typeBtn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.type_list);
        
        // 添加底部Item...
        if (totalPages > saleListEntity.getPageIndex() && footerShown == false)
        {
            footerView = (LinearLayout) LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.listview_loading, null);
            ImageView spinnerImg = (ImageView) footerView.findViewById(R.id.loading_icon);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading);
            // A LinearInterpolator keeps the spinner turning at a constant speed instead of easing
            // at each cycle.
            anim.setInterpolator(new LinearInterpolator());
            spinnerImg.startAnimation(anim);
            listView.addFooterView(footerView);
            footerShown = true;
        }
        else if (totalPages <= saleListEntity.getPageIndex() && footerShown == true)
        {
            footerShown = false;
            listView.removeFooterView(footerView);
        }
        
        // The previous adapter is released before a new one wraps the current products and
        // summary.
        if (adapter != null)
        {
            adapter.release();
            adapter = null;
        }
        
        adapter = new SaleListAdapter(this,
                saleListEntity.getProducts(),
                saleListEntity.getSummary());
        
        // 添加头部VIEW
        if (headerAdded == false)
        {
            headerAdded = true;
            RelativeLayout balanceView = (RelativeLayout) LayoutInflater.from(this).inflate(
                    R.layout.view_balance_header,
                    null);
            listView.addHeaderView(balanceView);
        }
        
        // 更新页眉的标题
        titleView.setText(saleListEntity.getTitle());
        
        listView.setAdapter(adapter);
        
        // The scroll and touch listeners are replaced on each bind, and each new one is built with
        // this activity.
        listView.setOnScrollListener(new SaleListScrollListener(this));
        listView.setOnTouchListener(new SaleListTouchListener(this));
    }
    
    /**
     * 刷新列表
     *
     */
    public final void refreshAdapter()
    {
        // Needs saleListEntity to be non-null. Unlike bindSaleList, this never adds a footer, it
        // only removes one after the last page, and it does nothing to the list before the first
        // bind has created an adapter.
        itemCount = saleListEntity.getProducts().size();
        if (adapter != null)
        {
            if (totalPages <= saleListEntity.getPageIndex() && footerShown == true)
            {
                footerShown = false;
                listView.removeFooterView(footerView);
            }
            adapter.notifyDataSetChanged();
        }
    }
    
    // 显示提示对话框
    static void showErrorDialog(FMSaleListActivity activity, String message)
    {
        // Skipped while the activity is finishing, so no dialog is attached to a closing window.
        if (!activity.isFinishing())
        {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            // Because the dialog cannot be cancelled, only its confirm button, handled by
            // SaleListDialogListener, closes it.
            dialog.setButton(activity.getString(R.string.confirm), new SaleListDialogListener(activity));
            dialog.show();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Back is consumed and routed through the application's finishActivity instead of the
        // default Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            FeimaorApplication.getInstance().finishActivity(this);
            result = true;
        }
        else
            result = super.onKeyDown(keyCode, event);
        return result;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.header_back_btn:
                FeimaorApplication.getInstance().finishActivity(this);
                break;
            // Opens FMTypeActivity with the same from and index values, sliding it up over this
            // screen, which stays in place.
            case R.id.salelist_type:
                Intent intent = new Intent(FMSaleListActivity.this, FMTypeActivity.class);
                intent.putExtra("from", fromPage);
                intent.putExtra("index", typeIndex);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.stay);
                
                break;
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Runs on every resume; it needs a bound list with ad info, and returns early when there
        // is none.
        if (FeimaorApplication.getInstance().isShowVideoState()
                && !TextUtils.isEmpty(sessionId) && saleListEntity != null)
        {
            if (saleListEntity.getAdInfo() == null)
                return;
            
            switch (saleListEntity.getAdInfo().getState())
            {
                // Only ad states 3, 9 and 50 can trigger the twinkle; all others fall through to
                // break.
                case 3:
                case 9:
                case 50:
                    if (twinkleView != null)
                    {
                        String t = (String) twinkleView.getTag();
                        if (TextUtils.isEmpty(t) == false)
                        {
                            // A tag of "onClick" on a hidden view plays the twinkle once and then
                            // changes the tag to "gone", so later resumes do not replay it until
                            // the tag is set to "onClick" again.
                            if (t.equals("onClick") && twinkleView.getVisibility() == View.GONE)
                            {
                                twinkleView.setVisibility(View.VISIBLE);
                                twinkleView.twinkle();
                                twinkleView.setTag("gone");
                            }
                        }
                    }
                    
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels pending list requests and releases the floating view and adapter once the screen
        // is gone.
        requestQueue.cancelAll();
        
        if (suspensionView != null)
            suspensionView.release();
        
        if (adapter != null)
        {
            adapter.release();
            adapter = null;
        }
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // The receiver is registered in onStart and unregistered in onStop, so it only hears the
        // "com.albetra.feimaor" action while the screen is visible.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.albetra.feimaor");
        receiver = new SaleListReceiver(this);
        registerReceiver(receiver, filter);
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        unregisterReceiver(receiver);
    }
    
    static void closeActivity(FMSaleListActivity activity)
    {
        FeimaorApplication.getInstance().finishActivity(activity);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Saving the session lets onCreate put it back before it reads sessionId from it.
        bundle.putSerializable("startEntity", FeimaorApplication.getInstance().getSession());
        bundle.putInt("from", fromPage);
        bundle.putInt("index", typeIndex);
        bundle.putString("pmainid", mainId);
        bundle.putString("ptypeid", typeId);
        bundle.putString("pdetailid", detailId);
        
        // The list is saved only when its status is neither 1 nor 2; otherwise a recreated
        // activity fetches it again.
        if (saleListEntity != null && saleListEntity.getStatus() != 1 && saleListEntity.getStatus() != 2)
            bundle.putSerializable("saleListEntity", saleListEntity);
    }
}
