/*
 * Shows a product's comments split by rating, loading pages from the productComment endpoint.
 * onCreate takes the goods details and per-rating counts from the intent and derives the middle
 * count. It then fills the tab menu and queues the first request for the starting tab; results
 * arrive through CommentListCallback and the static refreshHandler. The showXxxList methods switch
 * the visible RefreshLayout and rebuild that tab's adapter. The refreshXxxList methods re-read an
 * entity after its list changes and drop the footer spinner once everything is loaded. A reply
 * written elsewhere returns through onActivityResult and is added to the matching comment in the
 * current tab.
 */
package com.albetra.parity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.android.Mobi.fmutils.image.BitmapHelper;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMFrindCommentListEntity;
import com.albetra.entity.FMFrindCommentListInfoEntity;
import com.albetra.entity.SimpleReplyEntity;
import com.albetra.view.CustomCommentMenusView;
import com.albetra.view.CustomDialog;
import com.albetra.view.ProgressDialog;
import com.albetra.view.progress.RefreshLayout;
import com.albetra.view.progress.SpinnerDrawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a product's comments in four tabs chosen by commentType: 0 good, 1 middle, 2 bad, 3 all. Each
 * tab has its own ListView, adapter, entity, loaded-size field and footer flag. Only one
 * RefreshLayout is visible at a time.
 */
public class FMFrindCommentActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Static and replaced on every onCreate, so it refers to the handler of the latest instance
     * created.
     */
    public static Handler refreshHandler;
    boolean badRequested;
    ProgressBar allFooter;
    ProgressBar goodFooter;
    ProgressBar middleFooter;
    ProgressBar badFooter;
    CustomCommentMenusView menusView;
    RequestQueue requestQueue;
    private BitmapHelper bitmapHelper;
    RefreshLayout allRefreshLayout;
    RefreshLayout goodRefreshLayout;
    RefreshLayout averageRefreshLayout;
    RefreshLayout badRefreshLayout;
    String goodsId;
    private String goodsName;
    private String imageUrl;
    ProgressDialog loadingDialog;
    ListView totalList;
    ListView goodList;
    ListView middleList;
    ListView badList;
    FriendCommentAdapter allAdapter;
    FriendCommentAdapter goodAdapter;
    FriendCommentAdapter middleAdapter;
    FriendCommentAdapter badAdapter;
    FMFrindCommentListEntity allComments;
    FMFrindCommentListEntity goodComments;
    FMFrindCommentListEntity averageComments;
    FMFrindCommentListEntity badComments;
    /**
     * Counts come from the launching intent and feed the tab menu labels.
     */
    int totalCount;
    int goodCount;
    int averageCount;
    int badCount;
    boolean allRequested;
    boolean goodRequested;
    boolean averageRequested;
    int pageIndex = 0;
    int commentType = 0;
    boolean allLoaded = false;
    boolean goodLoaded = false;
    boolean averageLoaded = false;
    boolean refreshing = false;
    /**
     * Number of comments loaded in each tab's entity, set from the list size whenever that tab is
     * shown or refreshed.
     */
    int allSize = 0;
    int goodSize = 0;
    int middleSize = 0;
    int badSize = 0;
    /**
     * Each flag records whether that tab's spinner footer is attached, so the footer is added at
     * most once and removed only when present.
     */
    boolean allHasFooter = false;
    boolean goodHasFooter = false;
    boolean middleHasFooter = false;
    boolean badHasFooter = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.frind_comment);
        this.requestQueue = RequestFactory.newRequestQueue(this);
        this.bitmapHelper = FmTmApplication.getInstance().getBitmapCache();
        FmTmApplication.getInstance().addActivity(this);
        LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.main);
        Button button = (Button) findViewById(R.id.back);
        refreshHandler = new CommentMessageHandler(this);
        Intent intent = getIntent();
        this.goodsId = intent.getStringExtra("goodsId");
        this.goodsName = intent.getStringExtra("goodsName");
        this.imageUrl = intent.getStringExtra("imageUrl");
        this.goodCount = intent.getIntExtra("goodComment", 0);
        this.badCount = intent.getIntExtra("badComment", 0);
        this.totalCount = intent.getIntExtra("totalComment", 0);
        // The middle count is what remains of the total: total 20, good 12 and bad 3 give 5.
        this.averageCount = this.totalCount - this.goodCount - this.badCount;
        // With no good comments, the screen opens on the all tab instead of the empty good tab.
        if (this.goodCount == 0) {
            this.commentType = 3;
        }
        // Labels and counts go in the same order (good, middle, bad, all), so position n in both
        // lists belongs to commentType n.
        List<String> list = new ArrayList<>();
        List<String> list2 = new ArrayList<>();
        list.add(getString(R.string.FMFrindCommentActivity_goodcomment));
        list.add(getString(R.string.FMComparePriceActivity_middlecomment));
        list.add(getString(R.string.FMComparePriceActivity_badcomment));
        list.add(getString(R.string.FMComparePriceActivity_totalcomment));
        list2.add(this.goodCount + "");
        list2.add(this.averageCount + "");
        list2.add(this.badCount + "");
        list2.add(this.totalCount + "");
        this.menusView = (CustomCommentMenusView) findViewById(R.id.menusView);
        this.menusView.setMenusText(list, list2, this.commentType);
        this.menusView.setOnClickListener(new CommentMenuListener(this));
        // The request is queued before the RefreshLayout lookups below. The showXxxList methods
        // read those fields, so they must not run until onCreate has set them.
        loadComments(true);
        this.allRefreshLayout = (RefreshLayout) findViewById(R.id.all_refresh_layout);
        this.goodRefreshLayout = (RefreshLayout) findViewById(R.id.good_refresh_layout);
        this.averageRefreshLayout = (RefreshLayout) findViewById(R.id.average_refresh_layout);
        this.badRefreshLayout = (RefreshLayout) findViewById(R.id.bad_refresh_layout);
        setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.FMFrindComment_title)));
    }

    void loadComments(boolean z) {
        // Only an initial load creates a fresh loading dialog; the same flag is passed to the
        // callback.
        if (z) {
            this.loadingDialog = new ProgressDialog(this);
        }
        // The body reads goodsId, commentType and pageIndex at call time, so set the tab and page
        // before calling. author is always 1.
        JsonPostRequest jsonPostRequest = new JsonPostRequest(this, "productComment", "{\"goodsId\":\"" + this.goodsId + "\",\"commType\":" + this.commentType + ",\"pageIndex\":" + this.pageIndex + ",\"author\":1}", FmTmApplication.getInstance().getFmUtil(), new CommentListCallback(this, z));
        // The tag groups all of this screen's list requests on the queue under one name.
        jsonPostRequest.setTag((Object) "FMFrindCommentActivity_post");
        jsonPostRequest.setShouldCache(true);
        this.requestQueue.add(jsonPostRequest);
    }

    /**
     * Binds the four ListViews and opens the tab for the current commentType. A value outside 0 to 3
     * shows no tab.
     */
    final void showSelectedTab() {
        this.totalList = (ListView) findViewById(R.id.totalList);
        this.goodList = (ListView) findViewById(R.id.goodList);
        this.middleList = (ListView) findViewById(R.id.middleList);
        this.badList = (ListView) findViewById(R.id.badList);
        if (this.commentType == 0) {
            showGoodList();
        } else if (1 == this.commentType) {
            showMiddleList();
        } else if (2 == this.commentType) {
            showBadList();
        } else if (3 == this.commentType) {
            showAllList();
        }
    }

    /**
     * Makes the good tab's layout the visible one and rebuilds its adapter over goodComments' list
     * on each call.
     */
    final void showGoodList() {
        this.goodRefreshLayout.setVisibility(View.VISIBLE);
        this.averageRefreshLayout.setVisibility(View.GONE);
        this.badRefreshLayout.setVisibility(View.GONE);
        this.allRefreshLayout.setVisibility(View.GONE);
        this.goodSize = this.goodComments.getCommentList().size();
        // A footer spinner is added when the server total exceeds what is loaded. Example: a total
        // of 25 with 10 loaded adds it once, and refreshGoodList takes it off after the adapter
        // reaches 25. It is attached before setAdapter, which older ListView versions require.
        if (this.goodComments.getTotal() > this.goodSize && !this.goodHasFooter) {
            this.goodFooter = new ProgressBar(this);
            this.goodFooter.setIndeterminateDrawable(new SpinnerDrawable(this.goodFooter));
            this.goodList.addFooterView(this.goodFooter);
            this.goodHasFooter = true;
        }
        // The third argument differs per tab (1 all, 2 good, 3 middle, 4 bad) and is passed to the
        // adapter unchanged.
        this.goodAdapter = new FriendCommentAdapter(this, this.goodComments.getCommentList(), 2, this.goodsId);
        this.goodList.setAdapter(this.goodAdapter);
        this.goodList.setOnItemClickListener(new FirstListItemClickListener(this));
        this.goodRefreshLayout.setOnRefreshListener(new FirstListRefreshListener(this));
        this.goodList.setOnScrollListener(new FirstListScrollListener(this));
    }

    /**
     * Same rules as showGoodList, applied to the middle tab and averageComments.
     */
    final void showMiddleList() {
        this.goodRefreshLayout.setVisibility(View.GONE);
        this.averageRefreshLayout.setVisibility(View.VISIBLE);
        this.badRefreshLayout.setVisibility(View.GONE);
        this.allRefreshLayout.setVisibility(View.GONE);
        this.middleSize = this.averageComments.getCommentList().size();
        if (this.averageComments.getTotal() > this.middleSize && !this.middleHasFooter) {
            this.middleFooter = new ProgressBar(this);
            this.middleFooter.setIndeterminateDrawable(new SpinnerDrawable(this.middleFooter));
            this.middleList.addFooterView(this.middleFooter);
            this.middleHasFooter = true;
        }
        this.middleAdapter = new FriendCommentAdapter(this, this.averageComments.getCommentList(), 3, this.goodsId);
        this.middleList.setAdapter(this.middleAdapter);
        this.middleList.setOnItemClickListener(new SecondListItemClickListener(this));
        this.averageRefreshLayout.setOnRefreshListener(new SecondListRefreshListener(this));
        this.middleList.setOnScrollListener(new SecondListScrollListener(this));
    }

    /**
     * Same rules as showGoodList, applied to the bad tab and badComments, with its own listener
     * classes.
     */
    final void showBadList() {
        this.goodRefreshLayout.setVisibility(View.GONE);
        this.averageRefreshLayout.setVisibility(View.GONE);
        this.badRefreshLayout.setVisibility(View.VISIBLE);
        this.allRefreshLayout.setVisibility(View.GONE);
        this.badSize = this.badComments.getCommentList().size();
        if (this.badComments.getTotal() > this.badSize && !this.badHasFooter) {
            this.badFooter = new ProgressBar(this);
            this.badFooter.setIndeterminateDrawable(new SpinnerDrawable(this.badFooter));
            this.badList.addFooterView(this.badFooter);
            this.badHasFooter = true;
        }
        this.badAdapter = new FriendCommentAdapter(this, this.badComments.getCommentList(), 4, this.goodsId);
        this.badList.setAdapter(this.badAdapter);
        this.badList.setOnItemClickListener(new CommentItemClickListener(this));
        this.badRefreshLayout.setOnRefreshListener(new CommentRefreshListener(this));
        this.badList.setOnScrollListener(new FrindCommentScrollListener(this));
    }

    /**
     * Same rules as showGoodList, applied to the all tab, using totalList and allComments.
     */
    final void showAllList() {
        this.goodRefreshLayout.setVisibility(View.GONE);
        this.averageRefreshLayout.setVisibility(View.GONE);
        this.badRefreshLayout.setVisibility(View.GONE);
        this.allRefreshLayout.setVisibility(View.VISIBLE);
        this.allSize = this.allComments.getCommentList().size();
        if (this.allComments.getTotal() > this.allSize && !this.allHasFooter) {
            this.allFooter = new ProgressBar(this);
            this.allFooter.setIndeterminateDrawable(new SpinnerDrawable(this.allFooter));
            this.totalList.addFooterView(this.allFooter);
            this.allHasFooter = true;
        }
        this.allAdapter = new FriendCommentAdapter(this, this.allComments.getCommentList(), 1, this.goodsId);
        this.totalList.setAdapter(this.allAdapter);
        this.totalList.setOnItemClickListener(new FrindCommentItemClickListener(this));
        this.allRefreshLayout.setOnRefreshListener(new ThirdListRefreshListener(this));
        this.totalList.setOnScrollListener(new ThirdListScrollListener(this));
    }

    /**
     * Re-reads the loaded size and redraws the good tab; nothing else happens while goodAdapter is
     * null because the tab was never shown. Once the adapter's count reaches the server total, the
     * footer comes off and the flag is cleared, so a later showGoodList can add it again if the
     * total grows.
     */
    public void refreshGoodList() {
        this.goodSize = this.goodComments.getCommentList().size();
        if (this.goodAdapter != null) {
            this.goodAdapter.notifyDataSetChanged();
            if (this.goodAdapter.getCount() >= this.goodComments.getTotal() && this.goodHasFooter) {
                this.goodHasFooter = false;
                this.goodList.removeFooterView(this.goodFooter);
            }
        }
    }

    /**
     * Same as refreshGoodList, applied to the middle tab and averageComments.
     */
    public void refreshMiddleList() {
        this.middleSize = this.averageComments.getCommentList().size();
        if (this.middleAdapter != null) {
            this.middleAdapter.notifyDataSetChanged();
            if (this.middleAdapter.getCount() >= this.averageComments.getTotal() && this.middleHasFooter) {
                this.middleHasFooter = false;
                this.middleList.removeFooterView(this.middleFooter);
            }
        }
    }

    /**
     * Same as refreshGoodList, applied to the bad tab and badComments.
     */
    public void refreshBadList() {
        this.badSize = this.badComments.getCommentList().size();
        if (this.badAdapter != null) {
            this.badAdapter.notifyDataSetChanged();
            if (this.badAdapter.getCount() >= this.badComments.getTotal() && this.badHasFooter) {
                this.badHasFooter = false;
                this.badList.removeFooterView(this.badFooter);
            }
        }
    }

    /**
     * Same as refreshGoodList, applied to the all tab, totalList and allComments.
     */
    public void refreshAllList() {
        this.allSize = this.allComments.getCommentList().size();
        if (this.allAdapter != null) {
            this.allAdapter.notifyDataSetChanged();
            if (this.allAdapter.getCount() >= this.allComments.getTotal() && this.allHasFooter) {
                this.allHasFooter = false;
                this.totalList.removeFooterView(this.allFooter);
            }
        }
    }

    /**
     * setCancelable(false) leaves the OK button, handled by ExitDialogListener, as the way to
     * close the dialog.
     */
    void showErrorDialog(String str) {
        CustomDialog customDialog = new CustomDialog(this);
        customDialog.setCancelable(false);
        customDialog.setMessage(str);
        customDialog.setLeftButton(getString(R.string.ok), new ExitDialogListener(this));
        customDialog.show();
    }

    private void goComment() {
        // Without either an IMEI or a UDID, the compose screen is not opened; a notice with a
        // plain OK button appears instead.
        if (TextUtils.isEmpty(FmTmApplication.getInstance().getFmUtil().getImei()) && TextUtils.isEmpty(FmTmApplication.getInstance().getFmUtil().getUdid())) {
            CustomDialog customDialog = new CustomDialog(this);
            customDialog.setMessage(getString(R.string.no_imei_udid));
            customDialog.setLeftButton(getString(R.string.ok), (CustomDialog.LeftClickListener) null);
            customDialog.show();
            return;
        }
        Intent intent = new Intent(this, FMCommentActivity.class);
        // These extras are the ones FMCommentActivity.onCreate reads; from is set to 8.
        intent.putExtra("from", 8);
        intent.putExtra("goodsId", this.goodsId);
        intent.putExtra("goodsName", this.goodsName);
        intent.putExtra("imageUrl", this.imageUrl);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK, routed to exit and consumed.
        if (i != 4) {
            return super.onKeyDown(i, keyEvent);
        }
        exit();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                exit();
                return;
            default:
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The queue is stopped first. Then each adapter that was created gets refresh called and
        // its field cleared; tabs never shown have null adapters and are skipped.
        super.onDestroy();
        this.requestQueue.stop();
        if (this.allAdapter != null) {
            this.allAdapter.refresh();
            this.allAdapter = null;
        }
        if (this.goodAdapter != null) {
            this.goodAdapter.refresh();
            this.goodAdapter = null;
        }
        if (this.middleAdapter != null) {
            this.middleAdapter.refresh();
            this.middleAdapter = null;
        }
        if (this.badAdapter != null) {
            this.badAdapter.refresh();
            this.badAdapter = null;
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        List<FMFrindCommentListInfoEntity> list;
        FriendCommentAdapter friendCommentAdapter;
        // Only request code 1 with result code 1 is handled. The extras supply the id of the
        // comment replied to and the reply's fields.
        if (1 == i && 1 == i2) {
            Bundle extras = intent.getExtras();
            int i3 = extras.getInt("replyCommentId");
            // The reply goes into the list of the tab showing now, picked by commentType.
            switch (this.commentType) {
                case 0:
                    FriendCommentAdapter friendCommentAdapter2 = this.goodAdapter;
                    List<FMFrindCommentListInfoEntity> commentList = this.goodComments.getCommentList();
                    friendCommentAdapter = friendCommentAdapter2;
                    list = commentList;
                    break;
                case 1:
                    FriendCommentAdapter friendCommentAdapter3 = this.middleAdapter;
                    List<FMFrindCommentListInfoEntity> commentList2 = this.averageComments.getCommentList();
                    friendCommentAdapter = friendCommentAdapter3;
                    list = commentList2;
                    break;
                case 2:
                    FriendCommentAdapter friendCommentAdapter4 = this.badAdapter;
                    List<FMFrindCommentListInfoEntity> commentList3 = this.badComments.getCommentList();
                    friendCommentAdapter = friendCommentAdapter4;
                    list = commentList3;
                    break;
                case 3:
                    FriendCommentAdapter friendCommentAdapter5 = this.allAdapter;
                    List<FMFrindCommentListInfoEntity> commentList4 = this.allComments.getCommentList();
                    friendCommentAdapter = friendCommentAdapter5;
                    list = commentList4;
                    break;
                default:
                    friendCommentAdapter = null;
                    list = null;
                    break;
            }
            // Finds the first comment whose commid equals replyCommentId, appends the new reply to
            // its reply list, and passes the whole list and the id to the tab's adapter. If no
            // comment matches, nothing changes.
            Iterator<FMFrindCommentListInfoEntity> it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    FMFrindCommentListInfoEntity next = it.next();
                    if (next.getCommid() == i3) {
                        List<SimpleReplyEntity> replylist = next.getReplylist();
                        // Each reply field comes from the result extras: postBy, fmUid, replyTo,
                        // detail and commentId.
                        SimpleReplyEntity simpleReplyEntity = new SimpleReplyEntity();
                        simpleReplyEntity.setPostBy(extras.getString("postBy"));
                        simpleReplyEntity.setFmUid(extras.getInt("fmUid"));
                        simpleReplyEntity.setReplyTo(extras.getString("replyTo"));
                        simpleReplyEntity.setDetail(extras.getString("detail"));
                        simpleReplyEntity.setCommentId(extras.getInt("commentId"));
                        replylist.add(simpleReplyEntity);
                        next.setReplylist(replylist);
                        friendCommentAdapter.updateComments(list, i3);
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.fmfrindcomment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Opens the compose screen through goComment; 16908332, android.R.id.home, behaves
            // like back.
            case R.id.comment:
                goComment();
                return true;
            case 16908332:
                exit();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void changeSkin() {
    }

}
