/*
 * Shows a product's comments in four switchable lists: all, good, bad and the user's own, chosen
 * by commentType values 0, 1, 2 and 3. onCreate reads the comment counts from the intent, works
 * out the neutral count and fills the menu view with labels and counts. It then calls
 * loadComments, which posts a "productComment" request for the current type and page.
 * initCommentLists binds the four pull lists and shows the one that matches commentType. Each
 * showXxxTab makes one list visible and rebuilds its adapter, the refreshXxx methods resync counts
 * and adapters, and onActivityResult adds a returned reply to its comment.
 */
package com.albetra.feimaor.parity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.BitmapLoader;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.circle.entity.CommentReply;
import com.albetra.feimaor.model.CommentData;
import com.albetra.feimaor.model.CommentItem;
import com.albetra.feimaor.view.CustomCommentMenusView;
import com.albetra.feimaor.view.DialogButtonListener;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;
import com.albetra.feimaor.view.RTPullListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商品好友评论 界面
 */
public class FMFrindCommentActivity extends Activity implements OnClickListener {
    /**
     * Static and shared by all instances; each onCreate replaces it with a handler for the newest
     * activity.
     */
    public static Handler handler;

    RequestQueue taskRunner;
    /**
     * One adapter per list, each created only when its showXxxTab runs, and all set to null in
     * onDestroy.
     */
    CommentAdapter myCommentsAdapter, allCommentsAdapter, goodCommentsAdapter, badCommentsAdapter;
    private BitmapLoader imageCache;
    LoadingDialog loadingDialog;

    String goodsId;
    private String goodsName;
    private String imageUrl;

    /**
     * Each list's data must be assigned before its showXxxTab or refreshXxx method runs, because
     * those call getComments without a null check.
     */
    CommentData myCommentsData, allCommentsData, goodCommentsData, badCommentsData;
    /**
     * good, bad and total come from the intent, and neutral is derived from them in onCreate.
     */
    int totalComments, goodComments, neutralComments, badComments;
    /**
     * Sent as pageIndex in every loadComments request and starts at 0.
     */
    int pageIndex = 0;
    /**
     * Selects the request's commType, the list that initCommentLists shows and the branch that
     * onActivityResult takes.
     */
    int commentType = 0;
    boolean allRefreshing = false;
    boolean goodRefreshing = false;
    boolean badRefreshing = false;
    boolean myRefreshing = false;
    RTPullListView allCommentsListView;
    RTPullListView goodCommentsListView;
    RTPullListView badCommentsListView;
    RTPullListView myCommentsListView;

    /**
     * Each count is the size of its list's loaded comments and is updated in showXxxTab and
     * refreshXxx.
     */
    int myCommentsCount = 0;
    int allCommentsCount = 0;
    int goodCommentsCount = 0;
    int badCommentsCount = 0;

    CustomCommentMenusView commentMenusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fm_comment_menu);

        taskRunner = NetworkUtil.newRequestQueue(FMFrindCommentActivity.this);
        imageCache = FeimaorApplication.getInstance().getImageLoader();
        FeimaorApplication.getInstance().addActivity(this);

        LinearLayout activityMain = (LinearLayout) findViewById(R.id.activityMain);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight());
        activityMain.setLayoutParams(rlp);

        /** 设置背景图片 */
        Bitmap bgBitmap = imageCache.getScaledBitmap(R.drawable.fm_top_day_bg, FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight());
        if (null != bgBitmap) {
            activityMain.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
        }

        Button backBtn = (Button) findViewById(R.id.btn_return);
        backBtn.setOnClickListener(this);

        /* 评论处理句柄 */
        handler = new FriendCommentHandler(this);

        Intent i = FMFrindCommentActivity.this.getIntent();
        goodsId = i.getStringExtra("goodsId");
        goodsName = i.getStringExtra("goodsName");
        imageUrl = i.getStringExtra("imageUrl");

        goodComments = i.getIntExtra("goodComment", 0);
        badComments = i.getIntExtra("badComment", 0);
        totalComments = i.getIntExtra("totalComment", 0);
        
        // The neutral count is whatever remains after good and bad are taken away; for example, 20
        // total, 12 good and 3 bad give 5. Missing extras default to 0, so 2 good with no total
        // gives -2.
        neutralComments = totalComments - goodComments - badComments;

        // With no good comments the screen starts on type 3, so the first request and the first
        // list shown are the user's own comments.
        if (goodComments == 0) {
            commentType = 3;
        }

        List<String> list1 = new ArrayList<String>();
        List<String> list2 = new ArrayList<String>();

        list1.add(getString(R.string.FM_COMMENT_MENUS_0));
        list1.add(getString(R.string.FM_COMMENT_MENUS_1));
        list1.add(getString(R.string.FM_COMMENT_MENUS_2));
        list1.add(getString(R.string.FM_COMMENT_MENUS_3));

        // The counts are turned into strings in the order good, neutral, bad and total, and paired
        // by position with the four labels in list1.
        list2.add(goodComments + "");/** 买家满意 */
        list2.add(neutralComments + "");/** 买家一般 */
        list2.add(badComments + "");/** 买家失望 */
        list2.add(totalComments + "");/** 全部评论 */

        commentMenusView = (CustomCommentMenusView) findViewById(R.id.myMenus);
        commentMenusView.setMenusText(list1, list2, commentType);
        commentMenusView.setOnClickListener(new MenusClickListener(this));
        loadComments(true);
    }

    /**
     * 从服务器加载评论数据
     */
    final void loadComments(boolean showLoadingDialog) {
        // When the flag is false, no new dialog is created and loadingDialog keeps any earlier
        // instance; the same flag is passed to CommentRequestListener.
        if (showLoadingDialog) {
            loadingDialog = new LoadingDialog(FMFrindCommentActivity.this);
        }

        StringBuilder sb = new StringBuilder(200);

        sb.append("{");
        // For example, goodsId 88, type 0 and page 0 give
        // {"goodsId":"88","commType":0,"pageIndex":0,"author":1}; author is always 1.
        sb.append("\"goodsId\":\"").append(goodsId).append("\",");
        sb.append("\"commType\":").append(commentType).append(",");
        sb.append("\"pageIndex\":").append(pageIndex).append(",");
        sb.append("\"author\":1");
        sb.append("}");

        String jsonParams = sb.toString();

        ApiRequest request = new ApiRequest(this, "productComment",jsonParams,FeimaorApplication.getInstance().getUtil(),new CommentRequestListener(this, showLoadingDialog));
        request.setTag((Object) "FMFrindCommentActivity_post");
        request.prepare();
        taskRunner.add(request);
    }

    /**
     * 初始化各评论列表并显示当前类型的列表
     */
    static void initCommentLists(FMFrindCommentActivity activity) {
        // The lists are found by literal numeric resource ids, so these must match the ids
        // generated for the layout.
        activity.myCommentsListView = (RTPullListView) activity.findViewById(2131165599);
        activity.allCommentsListView = (RTPullListView) activity.findViewById(2131165600);
        activity.goodCommentsListView = (RTPullListView) activity.findViewById(2131165601);
        activity.badCommentsListView = (RTPullListView) activity.findViewById(2131165602);
        ((Button) activity.findViewById(R.id.rightBtn)).setOnClickListener(activity);
        // Only the list for the current type gets an update time, written in the device locale's
        // date format, and is shown; the other lists stay without adapters or listeners until
        // their tab is shown.
        if (activity.commentType == 0) {
            activity.allCommentsListView.setUpdateTime(new Date().toLocaleString());
            activity.showAllCommentsTab();
        } else if (1 == activity.commentType) {
            activity.goodCommentsListView.setUpdateTime(new Date().toLocaleString());
            activity.showGoodCommentsTab();
        } else if (2 == activity.commentType) {
            activity.badCommentsListView.setUpdateTime(new Date().toLocaleString());
            activity.showBadCommentsTab();
        } else if (3 == activity.commentType) {
            activity.myCommentsListView.setUpdateTime(new Date().toLocaleString());
            activity.showMyCommentsTab();
        }
    }

    /**
     * 初始化全部评论列表
     */
    final void showAllCommentsTab() {
        // Each tab method hides the other three lists and then builds a new adapter from the
        // current data every time. The mode numbers passed to CommentAdapter are 2 for all, 3 for
        // good, 4 for bad and 1 for the user's own.
        allCommentsListView.setVisibility(View.VISIBLE);
        goodCommentsListView.setVisibility(View.GONE);
        badCommentsListView.setVisibility(View.GONE);
        myCommentsListView.setVisibility(View.GONE);

        // allCommentsData must be non-null here; the count is taken before the adapter is bound.
        allCommentsCount = allCommentsData.getComments().size();
        allCommentsAdapter = new CommentAdapter(this, allCommentsData.getComments(), 2, goodsId);
        allCommentsListView.setAdapter(allCommentsAdapter);
        allCommentsListView.setOnItemClickListener(new AllCommentsItemClickListener(this));
        allCommentsListView.setonRefreshListener(new AllCommentsRefreshListener(this));
        allCommentsListView.setListener(new AllCommentsLoadListener(this));
    }

    /**
     * 初始化好评列表
     */
    final void showGoodCommentsTab() {
        allCommentsListView.setVisibility(View.GONE);
        goodCommentsListView.setVisibility(View.VISIBLE);
        badCommentsListView.setVisibility(View.GONE);
        myCommentsListView.setVisibility(View.GONE);

        goodCommentsCount = goodCommentsData.getComments().size();
        goodCommentsAdapter = new CommentAdapter(this, goodCommentsData.getComments(), 3, goodsId);
        goodCommentsListView.setAdapter(goodCommentsAdapter);
        goodCommentsListView.setOnItemClickListener(new GoodCommentsItemClickListener(this));
        goodCommentsListView.setonRefreshListener(new GoodCommentsRefreshListener(this));
        goodCommentsListView.setListener(new GoodCommentsLoadListener(this));
    }

    /**
     * 初始化中差评列表
     */
    final void showBadCommentsTab() {
        allCommentsListView.setVisibility(View.GONE);
        goodCommentsListView.setVisibility(View.GONE);
        badCommentsListView.setVisibility(View.VISIBLE);
        myCommentsListView.setVisibility(View.GONE);

        badCommentsCount = badCommentsData.getComments().size();
        badCommentsAdapter = new CommentAdapter(this, badCommentsData.getComments(), 4, goodsId);
        badCommentsListView.setAdapter(badCommentsAdapter);
        badCommentsListView.setOnItemClickListener(new BadCommentsItemClickListener(this));
        badCommentsListView.setonRefreshListener(new BadCommentsRefreshListener(this));
        badCommentsListView.setListener(new BadCommentsLoadListener(this));
    }

    /**
     * 初始化我的评论列表
     */
    final void showMyCommentsTab() {
        allCommentsListView.setVisibility(View.GONE);
        goodCommentsListView.setVisibility(View.GONE);
        badCommentsListView.setVisibility(View.GONE);
        myCommentsListView.setVisibility(View.VISIBLE);

        myCommentsCount = myCommentsData.getComments().size();
        myCommentsAdapter = new CommentAdapter(this, myCommentsData.getComments(), 1, goodsId);
        myCommentsListView.setAdapter(myCommentsAdapter);
        myCommentsListView.setOnItemClickListener(new MyCommentsItemClickListener(this));
        myCommentsListView.setonRefreshListener(new MyCommentsRefreshListener(this));
        myCommentsListView.setListener(new MyCommentsLoadListener(this));
    }

    /**
     * The count is updated even when no adapter exists yet, but notifyDataSetChanged and
     * onRefreshed run only after showAllCommentsTab has created the adapter.
     */
    public final void refreshAllComments() {
        allCommentsCount = allCommentsData.getComments().size();
        if (null != this.allCommentsAdapter) {
            this.allCommentsAdapter.notifyDataSetChanged();
            this.allCommentsAdapter.getCount();
            this.allCommentsData.onRefreshed();
        }
    }

    /**
     * Same order as refreshAllComments, applied to the good-comment data and adapter.
     */
    public final void refreshGoodComments() {
        goodCommentsCount = goodCommentsData.getComments().size();
        if (null != this.goodCommentsAdapter) {
            this.goodCommentsAdapter.notifyDataSetChanged();
            this.goodCommentsAdapter.getCount();
            this.goodCommentsData.onRefreshed();
        }
    }

    /**
     * Same order as refreshAllComments, applied to the bad-comment data and adapter.
     */
    public final void refreshBadComments() {
        badCommentsCount = badCommentsData.getComments().size();
        if (null != this.badCommentsAdapter) {
            this.badCommentsAdapter.notifyDataSetChanged();
            this.badCommentsAdapter.getCount();
            this.badCommentsData.onRefreshed();
        }
    }

    /**
     * Same order as refreshAllComments, applied to the user's own comments.
     */
    public final void refreshMyComments() {
        myCommentsCount = myCommentsData.getComments().size();
        if (null != this.myCommentsAdapter) {
            this.myCommentsAdapter.notifyDataSetChanged();
            this.myCommentsAdapter.getCount();
            this.myCommentsData.onRefreshed();
        }
    }

    /**
     * 显示不可取消的提示对话框
     */
    static void showMessageDialog(FMFrindCommentActivity activity, String message) {
        MessageDialog dialog = new MessageDialog(activity);
        // Not cancelable, so the back key does not close it; only the OK button with
        // FriendCommentDialogListener does.
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setPositiveButton(activity.getString(R.string.FM_OK), new FriendCommentDialogListener(activity));
        dialog.show();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = false;
        
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            result = super.onKeyDown(keyCode, event);
        } else {
            // Back is consumed and the activity is closed through the application's
            // finishActivity.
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
            case R.id.btn_return:
                FeimaorApplication.getInstance().finishActivity(this);
                break;
            case R.id.rightBtn:
                // Writing a comment needs an IMEI or a UDID; when both are empty, a message dialog
                // is shown whose OK button has no listener.
                if (TextUtils.isEmpty(FeimaorApplication.getInstance().getUtil().getImei()) && TextUtils.isEmpty(FeimaorApplication.getInstance().getUtil().getUdid())) {
                    String message = getString(R.string.FM_NOT_UDID);
                    MessageDialog dialog = new MessageDialog(FMFrindCommentActivity.this);
                    dialog.setMessage(message);
                    dialog.setPositiveButton(getString(R.string.FM_OK), (DialogButtonListener) null);
                    dialog.show();
                } else {
                    // Passes from=8 together with goodsId, goodsName and imageUrl, the extras
                    // FMCommentActivity reads in its onCreate.
                    Intent i = new Intent(FMFrindCommentActivity.this, FMCommentActivity.class);
                    i.putExtra("from", 8);
                    i.putExtra("goodsId", goodsId);
                    i.putExtra("goodsName", goodsName);
                    i.putExtra("imageUrl", imageUrl);
                    // It is started with startActivity, not for a result, so the comment screen's
                    // result never reaches onActivityResult here.
                    startActivity(i);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    static void closeActivity(FMFrindCommentActivity activity) {
        FeimaorApplication.getInstance().finishActivity(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /* 中止所有的请求 **/
        taskRunner.cancelAll();

        if (null != myCommentsAdapter) {
            myCommentsAdapter = null;
        }
        if (null != allCommentsAdapter) {
            allCommentsAdapter = null;
        }
        if (null != goodCommentsAdapter) {
            goodCommentsAdapter = null;
        }
        if (null != badCommentsAdapter) {
            badCommentsAdapter = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 1 with resultCode 1 is handled. data must be non-null, and its extras
        // must contain replyCommentId, postBy, fmUid, replyTo, detail and commentId.
        if (1 == requestCode && 1 == resultCode) {
            Bundle bundle = data.getExtras();
            int id = bundle.getInt("replyCommentId");

            List<CommentItem> commentList = null;
            CommentAdapter commentAdapter = null;

            // Picks the list and adapter for the current type; a type outside 0 to 3 leaves
            // commentList null and the loop below would throw, and the chosen adapter must already
            // exist.
            switch (this.commentType) {
                case 0:
                    commentList = allCommentsData.getComments();
                    commentAdapter = allCommentsAdapter;

                    break;
                case 1:
                    commentList = goodCommentsData.getComments();
                    commentAdapter = goodCommentsAdapter;
                    break;
                case 2:
                    commentList = badCommentsData.getComments();
                    commentAdapter = badCommentsAdapter;

                    break;
                case 3:
                    commentList = myCommentsData.getComments();
                    commentAdapter = myCommentsAdapter;
                    break;
            }
            // 遍历回话列表，查找id为replyCommentId的评论
            for (CommentItem item : commentList) {
                if (item.getCommentId() == id) {
                    List<CommentReply> replyList = item.getReplies();
                    // replyCommentId names the parent comment, while the commentId extra is stored
                    // on the new reply itself.
                    CommentReply reply = new CommentReply();
                    reply.setPostBy(bundle.getString("postBy"));
                    reply.setFmUid(bundle.getInt("fmUid"));
                    reply.setReplyTo(bundle.getString("replyTo"));
                    reply.setDetail(bundle.getString("detail"));
                    reply.setCommentId(bundle.getInt("commentId"));
                    // 添加回复记录
                    replyList.add(reply);
                    item.setReplies(replyList);
                    // 刷新对应的回复列表
                    commentAdapter.refreshReplies(commentList, id);
                    break;
                }
            }
        }
    }
}
