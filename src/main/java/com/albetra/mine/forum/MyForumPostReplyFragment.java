/*
 * Lists the rows returned by the "replyForumList" request, each showing the poster's avatar,
 * level, role icons, time, detail text and reply title, paged 25 at a time. Setup in
 * onViewCreated, the choice between kept rows, a request when the network state is 211 and a
 * cached file, and the page bookkeeping in pageIndex, pageCount, posts and nextPage follow the
 * same flow as the my-posts list. Extra here: avatars load with rounded corners, a page under 25
 * rows switches the list to pull-from-start only, each request hooks the loading dialog's
 * dismissal, and tearing down the view zeroes the application's unread reply count and refreshes
 * the activity's red dot.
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
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.request.PostRequest;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.emojicon.EmojiconTextView;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ForumPostReplyEntity;
import com.albetra.entity.ForumPostReplyListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 论坛-我的回帖
 */
public class MyForumPostReplyFragment extends Fragment {

    final static String TAG = MyForumPostReplyFragment.class.getSimpleName();
    private View rootView;
    PullToRefreshScrollView scrollRefresh;
    /**
     * Shows the reply rows; updateList makes it visible and showEmptyState hides it in favour of
     * scrollRefresh.
     */
    PullToRefreshListView listRefresh;
    private MyForumPostReplyFragment.ReplyAdapter adapter;

    String cacheKey;
    MyForumPostReplyFragment.ReplyLoadTask loadTask;
    /**
     * Built in initHandler around this fragment; ReplyLoadTask sends it message 3 carrying the
     * request state when the index is out of range.
     */
    Handler handler;
    MyForumActivity activity;
    RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Read once per view creation and used for every avatar's rounded corners.
     */
    private float cornerRadius;

    private LinearLayout collectionEmptyLayout;
    private LinearLayout exchangeEmptyLayout;
    private LinearLayout onlineEmptyLayout;
    private LinearLayout offlineEmptyLayout;

    View footerView;
    ListView listView;
    ProgressDialog loadingDialog;
    private final String className="MyForumPostReplyFragment";
    /**
     * Zero-based page placed in the request body; a result arriving while it is 0 replaces posts
     * instead of appending.
     */
    int pageIndex = 0;
    /**
     * Unknown (-1) until the first page is parsed; afterwards ceil(total / 25).
     */
    int pageCount = -1;
    /**
     * Rows of every page loaded so far; being a field, it survives the view being destroyed when
     * the activity swaps fragments.
     */
    List<ForumPostReplyEntity> posts = new ArrayList<ForumPostReplyEntity>();
    int nextPage = 1;


    /**
     * Runs whenever the view is torn down, including when the activity swaps in the posts list;
     * the count drops to 0 and updateBadge then hides the dot on entry 0.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FmTmApplication.getInstance().setUnreadReplyCount(0);
        activity.updateBadge();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Throws ClassCastException unless hosted by MyForumActivity; onDestroyView later relies
        // on this field.
        activity = (MyForumActivity)getActivity();
        adapter = new MyForumPostReplyFragment.ReplyAdapter();
        requestQueue = RequestFactory.newRequestQueue(activity);
        imageLoader = new CachedImageLoader(requestQueue, FmTmApplication.getInstance().getImageCache());
        cornerRadius = FmTmApplication.getInstance().getCornerRadius();
        loadingDialog = new ProgressDialog(activity);
        initHandler();
        // loadInitialData may touch the list, footer and empty layouts, so initViews must run
        // before it.
        initViews();
        loadInitialData();
    }


    private void initHandler() {
        handler = new MyForumPostReplyHandler(MyForumPostReplyFragment.this);
    }

    private void initViews() {

        scrollRefresh = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        listRefresh = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);

        footerView = LayoutInflater.from(activity).inflate(R.layout.view_end, null);

        listView = listRefresh.getRefreshableView();

        // The scroll view wrapping the empty layouts and the list each get their own pull
        // listener.
        scrollRefresh.setOnRefreshListener(new MyForumPostReplyRefreshListener(this));
        listRefresh.setOnRefreshListener(new MyForumPostReplyLoadMoreListener(this));
        listRefresh.setOnScrollListener(new MyForumPostReplyScrollListener(this));
        listRefresh.setAdapter(adapter);
        listRefresh.setOnItemClickListener(new MyForumPostReplyItemClickListener(this));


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

            // No file, an empty one, or a rejected response ends on the offline empty layout.
            if(!hasCache){
                showEmptyState(false);
            }
        }


    }

    /**
     * True only when the string is non-empty and parses to a result with resCode 0 and content
     * present; that content is then applied through onPostListLoaded, even if its post list is
     * empty.
     */
    boolean loadFromCache(String fileData) {
        if(!TextUtils.isEmpty(fileData)){
            BaseEntity<ForumPostReplyListEntity> resultEntity = JSON.parseObject(fileData, new MyForumPostReplyTypeReference(
                    MyForumPostReplyFragment.this));
            if(resultEntity != null && resultEntity.getResCode() == 0 && resultEntity.getResContent() != null){
                onPostListLoaded(resultEntity.getResContent());
                return true;
            }

        }

        return false;
    }

    /**
     * Swaps the list for the scroll view and shows the online or offline empty layout; collection
     * and exchange stay hidden either way.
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

    private void onPostListLoaded(ForumPostReplyListEntity postListEntity) {

        // A result while pageIndex is 0 starts over. Example: total 30 gives 30 / 25D = 1.2, ceil
        // 2 pages, so the footer is turned on; total 10 gives one page and leaves it.
        if (pageIndex == 0) {
            posts.clear();
            pageCount = (int) Math.ceil(postListEntity.getTotal() / 25D);
            if (pageCount > 1) {
                if (listView.getFooterViewsCount() < 2) listRefresh.setFooterVisibity(true);
            }
        }
        List<ForumPostReplyEntity> tempData = postListEntity.getPostlist();

        // Null or empty rows on a later page change nothing; on page 0 they bring up the empty
        // state matching the current network state.
        if (null != tempData && tempData.size() > 0) {
            posts.addAll(tempData);
            updateList();
            // A page shorter than 25, e.g. 12 rows, is the last one, so the list drops pull-up
            // loading and keeps only pull-down refresh.
            if (tempData.size() < 25) {
                listRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else if (pageIndex == 0) {
            showEmptyState(FmTmApplication.getInstance().getNetworkState() == 211);
        }

    }

    private void updateList() {
        // Adds the end marker while all rows fit in under one page; the footer count check stops
        // extra copies once two footers are present.
        if (posts.size() < 25) {
            if (listView.getFooterViewsCount() < 2) listView.addFooterView(footerView, null, false);
        }
        scrollRefresh.setVisibility(View.GONE);
        listRefresh.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();

    }

    private void requestPage(int networkType, boolean isFirst) {

        // The body is built from the current pageIndex, e.g. 0 gives {"pageIndex":0}.
        String params = "{\"pageIndex\":" + pageIndex + "}";
        // Each request binds a dismiss listener for this fragment to the shared loading dialog.
        loadingDialog.setOnDismissListener(new MyForumPostReplyDismissListener(this));
        PostRequest request = new PostRequest(RequestFactory.buildUrl(activity,
                "replyForumList", FmTmApplication.getInstance().getSessionId()), params, new MyForumPostReplyRequestCallback(this, isFirst, networkType));
        request.setTag((Object) "replyForumList");
        request.setCacheTime(TimeUnit.DAYS, 2000);
        requestQueue.add(request);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops this queue; onViewCreated creates a fresh one if the instance is shown again.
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
     * Background task whose loadPage may enqueue a request or message the handler; it always
     * returns null and has no onPostExecute.
     */
    class ReplyLoadTask extends AsyncTask<Integer, Void, String[]> {


        @Override
        protected String[] doInBackground(Integer... params) {
            return loadPage(params);
        }

        // params[0]: page index, params[1]: request state
        protected String[] loadPage(Integer... params) {
            // Only index 0 and indexes below pageCount are requested, or any index while pageCount
            // is -1. With 3 pages, index 3 sends message 3 to the handler instead.
            if ((pageCount > 0 && params[0] < pageCount) || pageCount == -1 || params[0] == 0) {
                // pageIndex must be set before requestPage reads it into the body.
                pageIndex = params[0];
                requestPage(params[1], false);

                // With state 122 the page is requested first and only then are pageIndex and
                // nextPage put back to 0 and 1, e.g. params (1, 122) requests page 1 and leaves
                // pageIndex 0.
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

    private static class ReplyViewHolder{
        NetworkImageView avatarImage;
        TextView authorText;
        ImageView levelIcon;
        ImageView jobIcon;
        ImageView hostIcon;
        TextView timeText;
        EmojiconTextView detailText;
        EmojiconTextView originTitleText;
        TextView typeNameText;
    }

    private class ReplyAdapter extends BaseAdapter {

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
            ReplyViewHolder holder = null;

            if (view == null) {
                holder = new ReplyViewHolder();
                view = View.inflate(activity, R.layout.item_post_reply_of_my_forum, null);

                holder.avatarImage = (NetworkImageView) view.findViewById(R.id.image_post_by_pic);
                holder.authorText = (TextView) view.findViewById(R.id.text_post_by);
                holder.levelIcon = (ImageView) view.findViewById(R.id.image_post_level);
                holder.jobIcon = (ImageView) view.findViewById(R.id.image_job);
                holder.hostIcon = (ImageView) view.findViewById(R.id.image_host);
                holder.timeText = (TextView) view.findViewById(R.id.text_time);
                holder.detailText = (EmojiconTextView) view.findViewById(R.id.text_post_detail);
                holder.originTitleText = (EmojiconTextView) view.findViewById(R.id.text_origin_title);
                holder.typeNameText = (TextView) view.findViewById(R.id.text_type_name);


                view.setTag(holder);
            } else {
                holder = (ReplyViewHolder) view.getTag();
            }

            ForumPostReplyEntity post = posts.get(position);

            // A non-empty avatar URL clears the default image and loads a rounded image with
            // cornerRadius; otherwise the loader is given a null URL and the default head is set.
            if (!TextUtils.isEmpty(post.getPostByPic())) {
                holder.avatarImage.setDefaultImageResId(0);
                holder.avatarImage.setmyTag(R.id.image_post_by_pic);
                holder.avatarImage.setcornerImageUrl(post.getPostByPic(), imageLoader, cornerRadius);
            } else {
                holder.avatarImage.setcornerImageUrl(null, imageLoader, cornerRadius);
                holder.avatarImage.setDefaultImageResId(R.mipmap.default_user_head);
            }


            holder.authorText.setText(post.getPostBy());
            FmTmApplication.getInstance().setLevelIcon(
                    holder.levelIcon, post.getPostLv());

            // forumAdmin 1 shows the small keeper icon, 2 the big one, any other value hides the
            // icon.
            switch (post.getForumAdmin()) {
                case 1:
                    holder.jobIcon.setVisibility(View.VISIBLE);
                    holder.jobIcon.setBackgroundResource(R.mipmap.icon_house_keeper_small);
                    break;
                case 2:
                    holder.jobIcon.setVisibility(View.VISIBLE);
                    holder.jobIcon.setBackgroundResource(R.mipmap.icon_house_keeper_big);
                    break;
                default:
                    holder.jobIcon.setVisibility(View.GONE);
                    break;
            }

            // Only host value 1 shows the host icon; both branches set visibility for recycled
            // rows.
            if (1 == post.getHost()) {
                holder.hostIcon.setVisibility(View.VISIBLE);
            } else {
                holder.hostIcon.setVisibility(View.GONE);
            }

            holder.timeText.setText(post.getPostTime());

            holder.detailText.setText(post.getPostDetail());

            holder.originTitleText.setText(post.getReplyTitle());

            // R.string.from is a format string; the reply's post type name fills it.
            String fromFormat = getResources().getString(R.string.from);
            String from = String.format(fromFormat, post.getReplyPostTypeName());

            holder.typeNameText.setText(from);

            return view;
        }

    }

}
