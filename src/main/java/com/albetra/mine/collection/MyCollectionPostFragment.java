/*
 * Shows the user's collected posts in a pull-to-refresh list and lets them remove selected posts
 * or clear them all. Pages come from the "myCollect" request through a shared RequestQueue, or
 * from a cached JSON string read from a file, and both paths end in onListLoaded. The fields
 * postList, pageIndex, pageCount and selectedPosts are shared by the loading code, the adapter and
 * the removal code. onViewCreated must build the queue, image loader, dialog and handler before
 * the views are wired and the first load starts. setEditMode toggles selection, and
 * cancelCollection sends the ids held in selectedPosts.
 */
package com.albetra.mine.collection;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.emojicon.EmojiconTextView;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CollectionPostEntity;
import com.albetra.entity.CollectionPostListEntity;
import com.albetra.mine.forum.MyForumMyPostFragment;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyCollectionPostFragment extends Fragment {
    static final String TAG = MyForumMyPostFragment.class.getSimpleName();
    PullToRefreshScrollView scrollView;
    PullToRefreshListView pullListView;
    View footerView;
    MyCollectionActivity activity;
    RequestQueue requestQueue;
    Handler handler;
    ListView listView;
    String cacheKey;
    LoadTask loadTask;
    ProgressDialog loadingDialog;
    CollectionPostEntity pendingEntity;
    private ImageLoader dataManager;
    private LinearLayout onlineEmptyLayout;
    private LinearLayout offlineEmptyLayout;
    private LinearLayout collectionEmptyLayout;
    private LinearLayout exchangeEmptyLayout;
    private LinearLayout bottomLayout;
    private View rootView;
    private PostAdapter adapter;
    Button deleteButton;
    private Button clearButton;
    private final String className = "MyCollectionPostFragment";
    /**
     * Zero-based page index written into the request body; while it is 0, the next loaded result
     * replaces the list instead of being appended to it.
     */
    int pageIndex = 0;
    /**
     * Number of pages derived from the first page's total; -1 means no first page has arrived yet,
     * and LoadTask treats that as "any page may load".
     */
    int pageCount = -1;
    /**
     * Backing data for PostAdapter; onListLoaded appends each loaded page to it, and
     * removePendingPost removes from it.
     */
    List<CollectionPostEntity> postList = new ArrayList<CollectionPostEntity>();
    boolean editMode = false;
    /**
     * Posts ticked in edit mode; cancelCollection turns them into the id array it sends, and the
     * adapter checks membership here to draw each check box.
     */
    List<CollectionPostEntity> selectedPosts = new ArrayList<CollectionPostEntity>();
    /**
     * Stays false until setEditMode first runs; until then the adapter does not rewrite the check
     * box tags on bound rows.
     */
    private boolean editInitialized = false;
    /**
     * Reset to 1 whenever LoadTask runs a refresh with mode 122.
     */
    int startPage = 1;

    /**
     * Holds one row's child views and is stored as that row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private static class ViewHolder {

        ImageView boutiqueImage, hotImage, picImage, checkBox;
        EmojiconTextView titleText;
        TextView authorText, timeText, replyText;
        View bottomLine;
    }

    public MyCollectionPostFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_collections, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MyCollectionActivity) getActivity();
        adapter = new PostAdapter();
        requestQueue = RequestFactory.createQueue(activity);
        dataManager = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
        loadingDialog = new ProgressDialog(activity);
        initHandler();
        initViews();
        loadInitialData();
    }

    private void initHandler() {
        handler = new CollectionMessageHandler(this);
    }


    /**
     * Two containers share the screen: the scroll view hosts the empty-state layouts and the list
     * hosts the posts. refreshList and showEmptyState switch which one is visible, and all four
     * empty layouts start hidden here.
     */
    private void initViews() {
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        footerView = LayoutInflater.from(activity).inflate(R.layout.view_end, null);
        listView = pullListView.getRefreshableView();
        scrollView.setOnRefreshListener(new ScrollRefreshListener(this));
        pullListView.setOnRefreshListener(new ListRefreshListener(this));
        pullListView.setAdapter(adapter);
        pullListView.setOnItemClickListener(new PostItemClickListener(this));
        collectionEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_collection_empty);
        exchangeEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_exchange_empty);
        onlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_empty);
        offlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_offline_empty);
        collectionEmptyLayout.setVisibility(View.GONE);
        exchangeEmptyLayout.setVisibility(View.GONE);
        onlineEmptyLayout.setVisibility(View.GONE);
        offlineEmptyLayout.setVisibility(View.GONE);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomLayout);
        deleteButton = (Button) rootView.findViewById(R.id.del);
        clearButton = (Button) rootView.findViewById(R.id.clear);
        deleteButton.setOnClickListener(new OperateClickListener(this));
        clearButton.setOnClickListener(new EditClickListener(this));
    }

    /**
     * 清空收藏帖子
     */
    final void clearCollection() {
        // The dismiss listener is replaced before each request, so closing the dialog runs the
        // handling that belongs to the clear operation rather than an earlier one.
        loadingDialog.setOnDismissListener(new ClearCollectDismissListener(this));
        JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(activity, "clearCollect",
                FmTmApplication.getInstance().getFmUtil()), "{\"type\":2}", new MyCollectionPostRequestCallback(this));
        request.setTag("clearCollect");
        request.setShouldCache(true);
        requestQueue.add(request);
    }

    /**
     *  取消收藏
     */
    final void cancelCollection() {
        // Joins the selected ids with commas, so ids 5 and 9 give {"cancelPostArr":[5,9]}. An
        // empty selection sends an empty array. The ids are appended as they are, without quotes.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedPosts.size(); i++) {
            sb.append(selectedPosts.get(i).getPostId());
            if (i < selectedPosts.size() - 1) {
                sb.append(",");
            }
        }

        loadingDialog.setOnDismissListener(new MyCollectionPostDismissListener(this));
        String jsonPostCancel = "{" + "\"cancelPostArr\":" + "[" + sb.toString() + "]}";
        JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(activity, "cancelCollect",
                FmTmApplication.getInstance().getFmUtil()), jsonPostCancel, new DeleteCollectCallback(this));
        request.setTag("cancelCollect");
        request.setShouldCache(true);
        requestQueue.add(request);
    }

    /**
     * With no posts yet, version code 211 fetches from the network with mode 122 and a visible
     * dialog. Any other version reads the cached string stored under className, and if that cannot
     * be used it shows the offline empty state. A list that already has posts is only redrawn.
     */
    private void loadInitialData() {
        if (postList == null || postList.size() == 0) {
            if (FmTmApplication.getInstance().getVersionCode() == 211) {
                requestPage(122, true); //刷新的时候
            } else {
                String result = FileUtils.readFileString(className);
                if (!loadCachedList(result)) {
                    showEmptyState(false);
                }
            }
        } else {
            refreshList();
        }
    }

    /**
     * 读取缓存数据
     *
     * @param json 缓存数据
     * @return true为存在，false则不存在
     */
    boolean loadCachedList(String json) {
        if (!TextUtils.isEmpty(json)) {
            BaseEntity cached = JSON.parseObject(json, new CollectionPostListType(this));
            if (cached != null && cached.getResCode() == 0 && cached.getResContent() != null) {
                onListLoaded((CollectionPostListEntity) cached.getResContent());
                return true;
            }
        }
        return false;
    }

    final void showEmptyState(boolean isOnline) {
        // The activity is told the selection count is 0 with edit mode off. The scroll view then
        // replaces the list and shows the collection-empty layout when online, or the offline
        // layout otherwise; the exchange and online layouts stay hidden in both cases.
        activity.updateSelection(0,false);
        pullListView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        if (isOnline) {
            collectionEmptyLayout.setVisibility(View.VISIBLE);
            exchangeEmptyLayout.setVisibility(View.GONE);
            onlineEmptyLayout.setVisibility(View.GONE);
            offlineEmptyLayout.setVisibility(View.GONE);
        } else {
            collectionEmptyLayout.setVisibility(View.GONE);
            exchangeEmptyLayout.setVisibility(View.GONE);
            onlineEmptyLayout.setVisibility(View.GONE);
            offlineEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载数据的时候
     *
     * @param list 帖子数据
     */
    private void onListLoaded(CollectionPostListEntity list) {
        // For the first page the list is cleared and pageCount is computed as ceil(total / 25).
        // For example, a total of 51 gives 3 pages and a total of 0 gives 0. The paging footer is
        // shown only when there is more than one page and the list has fewer than two footers.
        if (pageIndex == 0) {
            postList.clear();
            pageCount = (int) Math.ceil(list.getTotal() / 25d);
            if (pageCount > 1 && listView.getFooterViewsCount() < 2) {
                pullListView.setFooterVisibity(true);
            }
        }
        List<CollectionPostEntity> newList = list.getPostlist();
        if (newList != null && newList.size() > 0) {
            postList.addAll(newList);
            refreshList();
            if (newList.size() < 25) {
            }
        } else {
            // An empty first page switches to the empty state, while an empty later page leaves
            // the posts already shown in place.
            if (pageIndex == 0) {
                showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211);
            }
        }
    }
    private void refreshList() {
        // The activity is sent the current count and edit mode. Fewer than 25 rows means
        // everything fits on one page, so pulling from the end is disabled and the end footer is
        // added. The footer count check stops it from being added again on later refreshes.
        activity.updateSelection(postList.size(),editMode);
        if (postList.size() < 25) {
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (listView.getFooterViewsCount() < 2) {
				listView.addFooterView(footerView, null, false);
			}
        }
        scrollView.setVisibility(View.GONE);
        pullListView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }


    private void requestPage(int loadingMode, boolean displayDialog) {
        // The body reads the pageIndex field, so callers must set pageIndex before calling this.
        // The loading mode and dialog flag are passed to PostListCallback, which receives the
        // response.
        String jsonMyCollect = "{" + "\"pageIndex\":" + pageIndex + ",\"type\":2" + "}";
        loadingDialog.setOnDismissListener(new MyCollectDismissListener(this));
        JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(activity, "myCollect",
                FmTmApplication.getInstance().getFmUtil()), jsonMyCollect, new PostListCallback(this, displayDialog, loadingMode));
        request.setTag("myCollect");
        // Cached responses for this tag stay valid for 2000 days.
        request.setCacheTimeout(TimeUnit.DAYS, 2000);
        requestQueue.add(request);
    }

    /**
     * params[0] is the page index and params[1] is the loading mode. requestPage only enqueues a
     * request, so the background thread just builds it, and the response arrives through the
     * queue's callback.
     */
    class LoadTask extends AsyncTask<Integer, Void, String[]> {

        @Override
        protected String[] doInBackground(Integer... params) {
            return loadPage(params);
        }

        protected String[] loadPage(Integer... params) {
            // Page 0 is always requested; a later page only while its index is below pageCount, or
            // while pageCount is still -1 because no first page has arrived yet. With pageCount 3,
            // indexes 0 to 2 load and index 3 falls through to message 3.
            if ((pageCount > 0 && params[0] < pageCount) || pageCount == -1 || params[0] == 0) {
                // pageIndex is assigned before requestPage because the JSON body is built from the
                // field. With mode 122, it is reset to 0 right after the request is enqueued, so
                // the paging state points back at the first page.
                pageIndex = params[0];
                requestPage(params[1], false);
                if (params[1] == 122) {
                    pageIndex = 0;
                    startPage = 1;

                }
            } else {
                // For a page past the end, message 3 is sent to the handler with the loading mode
                // as its object, so the UI thread can finish the pending refresh without a
                // request.
                handler.obtainMessage(3, params[1]).sendToTarget();
            }
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request so no callback runs after the fragment is destroyed.
        requestQueue.cancelAll();
    }
    /**
     * 编辑
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        editInitialized = true;
        deleteButton.setText(getString(R.string.delete));
        selectedPosts.clear();
        if (editMode){
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 移除当前帖子，列表为空时显示空视图
     */
    public void  removePendingPost(){
        postList.remove(pendingEntity );
        if (postList.size() == 0){
            pageCount = -1;
            pageIndex = 0;
            showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211);
        }else{
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Binds each position in postList to an item_post_simple row.
     */
    private class PostAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return postList.size();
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.item_post_simple, null);
                holder.boutiqueImage = (ImageView) convertView.findViewById(R.id.image_boutique);
                holder.hotImage = (ImageView) convertView.findViewById(R.id.image_hot);
                holder.titleText = (EmojiconTextView) convertView.findViewById(R.id.text_post_title);
                holder.picImage = (ImageView) convertView.findViewById(R.id.image_pic);
                holder.authorText = (TextView) convertView.findViewById(R.id.text_post_by);
                holder.timeText = (TextView) convertView.findViewById(R.id.text_post_from_or_time);
                holder.replyText = (TextView) convertView.findViewById(R.id.text_post_reply);
                holder.bottomLine = convertView .findViewById(R.id.bottom_line);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CollectionPostEntity post = postList.get(position);
            int postType = post.getPosttype();
            // posttype is read as bit flags: bit 1 shows the hot icon and bit 2 shows the boutique
            // icon. For example, 3 shows both and 0 shows neither.
            if (1 == (postType & 1)) {
                holder.hotImage.setVisibility(View.VISIBLE);
            } else {
                holder.hotImage.setVisibility(View.GONE);
            }
            if (2 == (postType & 2)) {
                holder.boutiqueImage.setVisibility(View.VISIBLE);
            } else {
                holder.boutiqueImage.setVisibility(View.GONE);
            }
            holder.titleText.setText(post.getPostTitle());
            if (1 == post.getPicExist()) {
                holder.picImage.setVisibility(View.VISIBLE);
            } else {
                holder.picImage.setVisibility(View.GONE);
            }
            // The "from" string resource is filled with the post's type name through
            // String.format.
            String from = String.format(getResources().getString(R.string.from), post.getPostTypeName());
            holder.authorText.setText(from);
            holder.timeText.setText(post.getPostTime());
            // Prefixing with an empty string turns the reply count into text instead of having it
            // treated as a resource id.
            holder.replyText.setText("" + post.getReplyNum());
            if (editInitialized) {
                // The tag is recomputed on every bind because recycled rows keep the tag from the
                // post they showed last.
                holder.checkBox.setTag(selectedPosts.contains(post) ? "check" : "");
            }
            // The check box is visible only in edit mode, and its drawable follows the "check" tag
            // set above.
            if (editMode) {
                String str = (String)holder.checkBox.getTag();
                holder.checkBox.setVisibility(View.VISIBLE);
                if ("check".equals(str)) {
                    holder.checkBox.setBackgroundResource(R.drawable.selected);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.be_selected);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start is reported to both analytics agents, matched by the page end calls in
        // onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
        TCAgent.onPageStart(getActivity(), this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
        TCAgent.onPageEnd(getActivity(), this.getClass().getSimpleName());
    }
}
