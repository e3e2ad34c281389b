/*
 * Shows replies to the user's comments as a paged pull-to-refresh list. It is built the same way
 * as the good-comment fragment but calls the replyCommentList endpoint. onViewCreated sets up the
 * queue, handler, views and listeners, then loadData either posts a page request or reads the
 * cached JSON file, depending on the app version code. parseResponse hands a good response to
 * appendComments, which resets the list and pageCount on page 0. LoadTask reads pageIndex and
 * pageCount to choose the next request or handler message 3. When its view is destroyed, it zeroes
 * the application's sub-tab counter and asks the activity to refresh the menu's red dot.
 */
package com.albetra.mine.comment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.emojicon.EmojiconTextView;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CommentReplyEntity;
import com.albetra.entity.CommentReplyListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyCommentReplyFragment extends Fragment {

    static final String TAG = MyCommentGoodFragment.class.getSimpleName();
    private final String className = "MyCommentReplyFragment";
    Handler handler;
    RequestQueue requestQueue;
    MyCommentActivity activity;
    PullToRefreshScrollView scrollRefresh;
    PullToRefreshListView listRefresh;
    View footerView;
    ListView listView;
    String pendingKey;
    LoadTask loadTask;
    ProgressDialog loadingDialog;
    /**
     * Page sent in the next request; at 0, appendComments clears replies and recomputes pageCount.
     */
    int pageIndex = 0;
    /**
     * Adapter data, kept across view recreation because the activity reuses this instance.
     */
    List<CommentReplyEntity> replies = new ArrayList<CommentReplyEntity>();
    int defaultPage = 1;
    private View rootView;
    private LinearLayout emptyCollectionView, emptyExchangeView, emptyOnlineView, emptyOfflineView;
    private ReplyCommentAdapter adapter;
    private ImageLoader imageLoader;
    private float cornerRadius;
    /**
     * 远程数据总部数
     */
    int pageCount = -1;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs when the activity swaps in the good-comment list. Zeroing the counter first
        // makes updateMenuSelection hide the dot on menu item 0.
        FmTmApplication.getInstance().setSubTab(0);// 设置消息显示小圆点
        activity.updateMenuSelection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // activity is set first because the queue, the dialog, the views and the dot refresh in
        // onDestroyView all use it; loadData needs initViews to have run.
        super.onViewCreated(view, savedInstanceState);
        activity = (MyCommentActivity) getActivity();
        adapter = new ReplyCommentAdapter();
        requestQueue = RequestFactory.newRequestQueue(activity);
        imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
        cornerRadius = FmTmApplication.getInstance().getScreenDensity();
        loadingDialog = new ProgressDialog(activity);
        initHandler();
        initViews();
        loadData();
    }

    private void initHandler() {
        handler = new MyCommentReplyHandler(this);
    }

    private void initViews() {
        scrollRefresh = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        listRefresh = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        footerView = LayoutInflater.from(activity).inflate(R.layout.view_end, null);
        footerView.setClickable(false);
        listView = listRefresh.getRefreshableView();
        scrollRefresh.setOnRefreshListener(new MyCommentReplyRefreshListener(this));
        listRefresh.setOnRefreshListener(new MyCommentReplyLoadMoreListener(this));
        listRefresh.setOnScrollListener(new MyCommentReplyScrollListener(this));
        listRefresh.setAdapter(adapter);
        listRefresh.setOnItemClickListener(new MyCommentReplyItemClickListener(this));
        emptyCollectionView = (LinearLayout) rootView.findViewById(R.id.llayout_online_collection_empty);
        emptyExchangeView = (LinearLayout) rootView.findViewById(R.id.llayout_online_exchange_empty);
        emptyOnlineView = (LinearLayout) rootView.findViewById(R.id.llayout_online_empty);
        emptyOfflineView = (LinearLayout) rootView.findViewById(R.id.llayout_offline_empty);
        // Every empty layout starts hidden until showEmptyState picks one.
        emptyCollectionView.setVisibility(View.GONE);
        emptyExchangeView.setVisibility(View.GONE);
        emptyOnlineView.setVisibility(View.GONE);
        emptyOfflineView.setVisibility(View.GONE);
    }

    private void loadData() {
        // Replies already held are redrawn without a request when the reused instance gets a new
        // view.
        if (replies == null || replies.size() == 0) {
            // Under version code 211 the first load goes to the network with method 122 and
            // pending true; otherwise the file named by className is parsed.
            if (FmTmApplication.getInstance().getVersionCode() == 211)
                requestComments(122, true);
            else {
                String json = FileUtils.readFileString(className);
                // With no usable cached response, the offline empty layout is shown.
                if (!parseResponse(json))
                    showEmptyState(false);
            }
        } else
            updateList();
    }

    /**
     * True only for non-empty JSON with result code 0 and non-null content, after those rows have
     * been appended.
     */
    boolean parseResponse(String json) {
        boolean parsed = false;
        if (!TextUtils.isEmpty(json)) {
            // The type reference preserves BaseEntity's generic content type for fastjson.
            BaseEntity<CommentReplyListEntity> bs = JSON.parseObject(json, new MyCommentReplyTypeReference(this));
            if (bs != null && bs.getResCode() == 0 && bs.getResContent() != null) {
                CommentReplyListEntity listEntity = bs.getResContent();
                appendComments(listEntity);
                parsed = true;
            }
        }
        return parsed;
    }

    void showEmptyState(boolean hint) {
        // The list gives way to the scroll view. hint chooses between the online and offline empty
        // layouts, never the collection or exchange ones.
        listRefresh.setVisibility(View.GONE);
        scrollRefresh.setVisibility(View.VISIBLE);
        if (hint) {
            emptyCollectionView.setVisibility(View.GONE);
            emptyExchangeView.setVisibility(View.GONE);
            emptyOnlineView.setVisibility(View.VISIBLE);
            emptyOfflineView.setVisibility(View.GONE);
        } else {
            emptyCollectionView.setVisibility(View.GONE);
            emptyExchangeView.setVisibility(View.GONE);
            emptyOnlineView.setVisibility(View.GONE);
            emptyOfflineView.setVisibility(View.VISIBLE);
        }
    }

    private void appendComments(CommentReplyListEntity listEntity) {
        if (pageIndex == 0) {
            replies.clear();
            // Casting to double avoids integer division: 51 replies give 2.04, rounded up to 3
            // pages.
            pageCount = (int) Math.ceil((double) listEntity.getTotal()
                    / 25);
            if (pageCount > 1 && listView.getFooterViewsCount() < 2)
                listRefresh.setFooterVisibity(true);
        }
        List<CommentReplyEntity> commentList = listEntity.getCommentList();
        // Non-empty pages are appended. An empty first page shows the empty state, and an empty
        // later page is ignored.
        if (commentList != null && commentList.size() > 0) {
            replies.addAll(commentList);
            updateList();
            if (commentList.size() < 25) {
            }
        } else {
            // Online empty layout under version code 211, offline otherwise.
            if (pageIndex == 0)
                showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211);
        }
    }

    private void updateList() {
        // Below 25 rows, for example 12, the list can only be pulled from its start, and the end
        // footer is added as a non-selectable row.
        if (replies.size() < 25) {
            listRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (listView.getFooterViewsCount() < 2)
                listView.addFooterView(footerView, null, false);
        }
        // Visibility swaps back from any empty state before the adapter redraws.
        scrollRefresh.setVisibility(View.GONE);
        listRefresh.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void requestComments(int method, boolean pending) {
        // For example, pageIndex 1 gives the body {"pageIndex":1}.
        String json = "{\"pageIndex\":" + pageIndex + "}";
        // Each call installs a fresh dismiss listener on the shared loading dialog.
        loadingDialog.setOnDismissListener(new MyCommentReplyDismissListener(this));
        JsonPostRequest request = new JsonPostRequest(RequestFactory.getUrl(activity,
                "replyCommentList", FmTmApplication.getInstance().getFmUtil()), json,
                new MyCommentReplyRequestCallback(this, pending, method));
        request.setTag((Object) "replyCommentList");
        request.setCacheTime(TimeUnit.DAYS, 2000);
        requestQueue.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A reused instance gets a new queue in its next onViewCreated.
        requestQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both analytics agents get a page start here, matched by a page end in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
        TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
        TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
    }

    /**
     * Cached child views of a row, stored in its tag for reuse.
     */
    private static class ReplyViewHolder {
        // 头像
        NetworkImageView avatar;
        // 评论者
        TextView postBy;
        // 评论对应的时间
        TextView time;
        // 评论者对应评论内容
        EmojiconTextView detail;
        // 评论商品
        TextView goodsName;
    }

    private class ReplyCommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReplyViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ReplyViewHolder();
                convertView = View.inflate(activity, R.layout.item_comment_reply, null);
                viewHolder.avatar = (NetworkImageView) convertView.findViewById(R.id.image_post_by_pic);
                viewHolder.postBy = (TextView) convertView.findViewById(R.id.text_post_by);
                viewHolder.time = (TextView) convertView.findViewById(R.id.text_time);
                viewHolder.detail = (EmojiconTextView) convertView.findViewById(R.id.text_post_detail);
                viewHolder.goodsName = (TextView) convertView.findViewById(R.id.text_good_name);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ReplyViewHolder) convertView.getTag();

            // Positions map one-to-one onto replies, whose size is the row count.
            final CommentReplyEntity reply = replies.get(position);
            // 回复类
            if (!TextUtils.isEmpty(reply.getPicurl())) {
                viewHolder.avatar.setDefaultImageResId(0);
                viewHolder.avatar.setmyTag(R.id.image_post_by_pic);
                viewHolder.avatar.setcornerImageUrl(reply.getPicurl(), imageLoader, cornerRadius);
            } else {
                viewHolder.avatar.setcornerImageUrl(null, imageLoader, cornerRadius);
                viewHolder.avatar.setDefaultImageResId(R.mipmap.default_user_head);
            }
            viewHolder.postBy.setText(reply.getPostBy());
            viewHolder.time.setText(reply.getDate());
            viewHolder.detail.setText(reply.getDetail());
            viewHolder.goodsName.setText(reply.getGoodsname());
            return convertView;
        }
    }

    /**
     * Decides on a background thread whether to request a page or send handler message 3; its
     * result is always null.
     */
    class LoadTask extends AsyncTask<Integer, Void, String[]> {

        @Override
        protected String[] doInBackground(Integer... params) {
            // params[0] is the page and params[1] is the method passed to the callback. A page
            // loads only while it is below pageCount, or while the total is still unknown (-1);
            // page 0, a reload, always loads. Otherwise message 3 is sent with the method.
            if ((pageCount > 0 && params[0] < pageCount) || pageCount == -1 || params[0] == 0) {
                // Set before the request, because requestComments builds the body from pageIndex.
                pageIndex = params[0];
                requestComments(params[1], false);
                // The body already holds the page, so this reset to page 0 changes only later
                // requests.
                if (params[1] == 122) {
                    pageIndex = 0;
                    defaultPage = 1;
                }
            } else
                handler.obtainMessage(3, params[1]).sendToTarget();// 提醒UI
            return null;
        }

    }

}
