/*
 * Shows the user's own forum posts from the "myPostList" request in a pull-to-refresh list, paged
 * 25 at a time. onViewCreated builds a request queue, image loader, dialog and handler, wires the
 * views, then loadInitialData picks a source: rows kept from an earlier showing, a page request
 * when the network state is 211, or else a cached response file, with the offline empty layout as
 * the fallback. pageIndex, pageCount, posts and nextPage are shared by PostLoadTask, requestPage
 * and onPostListLoaded. updateList and showEmptyState each make one of listRefresh and
 * scrollRefresh visible and hide the other.
 */
package com.albetra.mine.forum;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.CachedImageLoader;
import com.android.Mobi.fmutils.request.PostRequest;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.emojicon.EmojiconTextView;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CollectionPostEntity;
import com.albetra.entity.CollectionPostListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 论坛-我的发帖
 */
public class MyForumMyPostFragment extends Fragment {

    final static String TAG = MyForumMyPostFragment.class.getSimpleName();
    private View rootView;
    /**
     * Holds the empty-state layouts; shown by showEmptyState and hidden by updateList, the reverse
     * of listRefresh.
     */
    PullToRefreshScrollView scrollRefresh;
    PullToRefreshListView listRefresh;
    private MyForumMyPostFragment.PostAdapter adapter;

    String cacheKey;
    MyForumMyPostFragment.PostLoadTask loadTask;
    /**
     * Created in initHandler with this fragment; PostLoadTask posts message 3 to it when the
     * requested index is out of range.
     */
    Handler handler;
    MyForumActivity activity;
    RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private LinearLayout collectionEmptyLayout;
    private LinearLayout exchangeEmptyLayout;
    private LinearLayout onlineEmptyLayout;
    private LinearLayout offlineEmptyLayout;

    /**
     * End marker inflated in initViews and added under the list by updateList while fewer than 25
     * posts are held.
     */
    View footerView;
    ListView listView;
    ProgressDialog loadingDialog;
    private final String className="MyForumMyPostFragment";
    /**
     * Zero-based page written into the request body; onPostListLoaded treats 0 as a fresh first
     * page that clears posts and recomputes pageCount.
     */
    int pageIndex = 0;
    /**
     * -1 until a first page is parsed, then ceil(total / 25); PostLoadTask lets any index through
     * while it is -1.
     */
    int pageCount = -1;
    /**
     * Accumulates rows across pages and is cleared only on a page 0 result; as a field it outlives
     * the view, so a reused instance keeps it.
     */
    List<CollectionPostEntity> posts = new ArrayList<CollectionPostEntity>();
    int nextPage = 1;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The cast requires the host to be MyForumActivity; any other host throws
        // ClassCastException here.
        activity = (MyForumActivity)getActivity();
        adapter = new MyForumMyPostFragment.PostAdapter();
        requestQueue = RequestFactory.newRequestQueue(activity);
        imageLoader = new CachedImageLoader(requestQueue, FmTmApplication.getInstance().getImageCache());
        loadingDialog = new ProgressDialog(activity);
        // Order matters: loadInitialData can reach listView, footerView, the adapter and the empty
        // layouts, so handler and views must exist first.
        initHandler();
        initViews();
        loadInitialData();
    }


    private void initHandler() {
        handler = new MyForumMyPostHandler(MyForumMyPostFragment.this);
    }

    private void initViews() {

        scrollRefresh = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        listRefresh = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);

        footerView = LayoutInflater.from(activity).inflate(R.layout.view_end, null);

        listView = listRefresh.getRefreshableView();

        // Pulling the empty-state scroll view and pulling the list get separate listeners, each
        // given this fragment.
        scrollRefresh.setOnRefreshListener(new MyForumMyPostRefreshListener(this));
        listRefresh.setOnRefreshListener(new MyForumMyPostLoadMoreListener(this));
        listRefresh.setOnScrollListener(new MyForumMyPostScrollListener(this));
        listRefresh.setAdapter(adapter);
        listRefresh.setOnItemClickListener(new MyForumMyPostItemClickListener(this));


        collectionEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_collection_empty);
        exchangeEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_exchange_empty);
        onlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_empty);
        offlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_offline_empty);

        collectionEmptyLayout.setVisibility(View.GONE);
        exchangeEmptyLayout.setVisibility(View.GONE);
        onlineEmptyLayout.setVisibility(View.GONE);
        offlineEmptyLayout.setVisibility(View.GONE);
    }



    private void loadInitialData() {

        // Non-empty posts means this instance was shown before and kept its rows, so they are
        // redrawn without a new request.
        if (posts != null && posts.size() != 0) {

            updateList();
        } else if (FmTmApplication.getInstance().getNetworkState() == 211) {
            // 211: network available, load from the server

            requestPage(122, true);

        } else {
            boolean hasCache = false;
            String fileData = FileUtils.readFileString(className);
            if(!TextUtils.isEmpty(fileData)){
                hasCache = loadFromCache(fileData);
            }

            // A missing or empty file, or a response loadFromCache rejects, leaves the offline
            // empty layout showing.
            if(!hasCache){
                showEmptyState(false);
            }
        }


    }

    /**
     * Returns true only when a non-empty string parses to a non-null result with resCode 0 and
     * non-null content, which is then applied through onPostListLoaded; an empty post list still
     * counts as true.
     */
    boolean loadFromCache(String fileData) {
        if(!TextUtils.isEmpty(fileData)){
            BaseEntity<CollectionPostListEntity> resultEntity = JSON.parseObject(fileData, new MyForumMyPostTypeReference(
                    MyForumMyPostFragment.this));
            if(resultEntity != null && resultEntity.getResCode() == 0 && resultEntity.getResContent() != null){
                onPostListLoaded(resultEntity.getResContent());
                return true;
            }

        }

        return false;
    }

    /**
     * Hides the list and shows the scroll view; the collection and exchange layouts are always
     * hidden, and isOnline picks which of the other two is visible.
     */
    void showEmptyState(boolean isOnline) {
        listRefresh.setVisibility(View.GONE);
        scrollRefresh.setVisibility(View.VISIBLE);

        if(isOnline){
            collectionEmptyLayout.setVisibility(View.GONE);
            exchangeEmptyLayout.setVisibility(View.GONE);
            onlineEmptyLayout.setVisibility(View.VISIBLE);
            offlineEmptyLayout.setVisibility(View.GONE);
        }else{
            collectionEmptyLayout.setVisibility(View.GONE);
            exchangeEmptyLayout.setVisibility(View.GONE);
            onlineEmptyLayout.setVisibility(View.GONE);
            offlineEmptyLayout.setVisibility(View.VISIBLE);
        }

    }

    private void onPostListLoaded(CollectionPostListEntity postListEntity) {

        // Page 0 restarts the list. Example: total 60 gives 60 / 25D = 2.4, ceil 3, so pageCount 3
        // and the footer is turned on; total 25 gives pageCount 1 and no footer change.
        if (pageIndex == 0) {
            posts.clear();
            pageCount = (int) Math.ceil(postListEntity.getTotal() / 25D);
            if (pageCount > 1) {
                if (listView.getFooterViewsCount() < 2) listRefresh.setFooterVisibity(true);
            }
        }
        List<CollectionPostEntity> tempData = postListEntity.getPostlist();

        // An empty or null later page leaves the list as it is; an empty first page shows the
        // empty state, online or offline by the current network state.
        if (null != tempData && tempData.size() > 0) {
            posts.addAll(tempData);
            updateList();
            if (tempData.size() < 25) {
            }
        } else if (pageIndex == 0) {
            showEmptyState(FmTmApplication.getInstance().getNetworkState() == 211);
        }

    }

    private void updateList() {
        // Fewer than 25 rows means everything fits on one page, so the end marker is added; the
        // footer-count check keeps repeated calls from stacking copies once two footers exist.
        if (posts.size() < 25) {
            if (listView.getFooterViewsCount() < 2) listView.addFooterView(footerView, null, false);
        }
        scrollRefresh.setVisibility(View.GONE);
        listRefresh.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();

    }
    private void requestPage(int networkType, boolean isFirst) {

        // Body carries the current pageIndex, e.g. pageIndex 2 gives {"pageIndex":2}, so callers
        // set pageIndex before calling.
        String params = "{\"pageIndex\":" + pageIndex + "}";
        PostRequest request = new PostRequest(RequestFactory.buildUrl(activity,
                "myPostList", FmTmApplication.getInstance().getSessionId()), params, new MyForumMyPostRequestCallback(this, isFirst, networkType));
        request.setTag((Object) "myPostList");
        request.setCacheTime(TimeUnit.DAYS, 2000);
        requestQueue.add(request);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
        TCAgent.onPageStart(getActivity(), this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
        TCAgent.onPageEnd(getActivity(), this.getClass().getSimpleName());
    }

    /**
     * Runs loadPage off the main thread; the result is always null and no onPostExecute is
     * defined.
     */
    class PostLoadTask extends AsyncTask<Integer, Void, String[]> {


        @Override
        protected String[] doInBackground(Integer... params) {
            return loadPage(params);
        }

        // params[0]: page index, params[1]: request state
        protected String[] loadPage(Integer... params) {
            // Only index 0 and indexes below pageCount are requested, or any index while pageCount
            // is still -1. For example, with 3 pages, index 3 instead sends message 3 to the
            // handler with the state as its obj.
            if ((pageCount > 0 && params[0] < pageCount) || pageCount == -1 || params[0] == 0) {
                // Set before requestPage because the request body is built from pageIndex.
                pageIndex = params[0];
                requestPage(params[1], false);

                // For state 122 the request is enqueued first, then pageIndex and nextPage go back
                // to 0 and 1; e.g. params (2, 122) sends page 2 and leaves pageIndex 0.
                if (params[1] == 122) {
                    pageIndex = 0;
                    nextPage = 1;
                }

            } else {
                handler.obtainMessage(3, params[1]).sendToTarget();
            }
            return null;
        }
    }
    private static class PostViewHolder {
        ImageView boutiqueIcon;
        ImageView hotIcon;
        EmojiconTextView titleText;
        ImageView picIcon;
        TextView authorText;
        TextView timeText;
        TextView replyCountText;
        View bottomLine;
    }


    private class PostAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return posts.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            PostViewHolder holder = null;

            // A null convertView means a new row is inflated and its holder attached; otherwise
            // the holder is taken from the recycled row's tag.
            if (view == null) {
                holder = new PostViewHolder();
                view = View.inflate(activity, R.layout.item_post_simple, null);

                holder.boutiqueIcon = (ImageView) view.findViewById(R.id.image_boutique);
                holder.hotIcon = (ImageView) view.findViewById(R.id.image_hot);
                holder.titleText = (EmojiconTextView) view.findViewById(R.id.text_post_title);
                holder.picIcon = (ImageView) view.findViewById(R.id.image_pic);
                holder.authorText = (TextView) view.findViewById(R.id.text_post_by);
                holder.timeText = (TextView) view.findViewById(R.id.text_post_from_or_time);
                holder.replyCountText = (TextView) view.findViewById(R.id.text_post_reply);
                holder.bottomLine = view.findViewById(R.id.bottom_line);

                view.setTag(holder);
            } else {
                holder = (PostViewHolder) view.getTag();
            }

            CollectionPostEntity post = posts.get(position);

            // bit 1: hot, bit 2: boutique
            int postType = post.getPosttype();
            // Example: posttype 3 shows both icons, 2 only the boutique icon, 0 neither; each
            // branch sets visibility so a recycled row keeps nothing from its last post.
            if (1 == (postType & 1)) {
                holder.hotIcon.setVisibility(View.VISIBLE);
            } else {
                holder.hotIcon.setVisibility(View.GONE);
            }
            if (2 == (postType & 2)) {
                holder.boutiqueIcon.setVisibility(View.VISIBLE);
            } else {
                holder.boutiqueIcon.setVisibility(View.GONE);
            }

            holder.titleText.setText(post.getPostTitle());


            if (1 == post.getPicExist()) {
                holder.picIcon.setVisibility(View.VISIBLE);
            } else {
                holder.picIcon.setVisibility(View.GONE);
            }

            String fromFormat = getResources().getString(R.string.from);
            String from = String.format(fromFormat, post.getPostTypeName());

            holder.authorText.setText(from);
            holder.timeText.setText(post.getPostTime());

            // Appending an empty string passes text, since setText with an int would look up a
            // string resource instead.
            holder.replyCountText.setText(post.getReplyNum() + "");


            return view;
        }

    }

}
