/*
 * Shows hot posts as a paged list of 25 posts per page, with pull-to-refresh and loading at the
 * bottom. Each page is a POST carrying pageIndex, and FetchListener hands the reply to
 * parseResponse. For page 0, parseResponse clears the list and derives pageCount from the total,
 * and every page it accepts is appended to the list. Scrolling to the end while idle starts a
 * PageLoadTask for the next page. A failed page steps pageIndex back so the next scroll retries
 * it. Empty results switch to an online or offline empty view.
 */
package com.albetra.forum;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.Response.Listener;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ForumPostListEntity;
import com.albetra.entity.ForumStartHotpostEntity;
import com.albetra.util.FileUtils;
import com.albetra.util.Network;
import com.albetra.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Hot-post list screen; pageIndex, pageCount and posts are shared by the scroll listener,
 * PageLoadTask and parseResponse.
 */
public class MoreHotPostsActivity extends BaseActionBarActivity {

	PullToRefreshListView refreshList;

	ListView list;

	View footerView;

	RequestQueue requestQueue;

	ProgressDialog loadingDialog;

	Handler handler;

	PageLoadTask pageLoadTask;

	private String lastJson = null;

	/**
	 * Index of the page last requested, starting at 0; it is raised before a load and lowered
	 * again when that load fails.
	 */
	int pageIndex = 0;

	/**
	 * -1 means unknown until page 0 is parsed, and that value still allows loading.
	 */
	private int pageCount = -1;

	private int total;

	/**
	 * Backing list for the adapter and the item-click lookup; it is cleared only when page 0 is
	 * parsed.
	 */
	List<ForumStartHotpostEntity> posts;

	private PostAdapter adapter;

	PullToRefreshScrollView emptyRefresh;

	private LinearLayout onlineEmptyLayout;

	private LinearLayout offlineEmptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_hot_posts);

		requestQueue = RequestFactory.newRequestQueue(this);

		posts = new ArrayList<ForumStartHotpostEntity>();

		setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.more_hot_posts)));

		loadingDialog = new ProgressDialog(this);

		initHandler();

		initViews();

		loadData();
	}

	@Override
	public void changeSkin() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			exit();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initHandler() {
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				switch (msg.what) {

				case 3:
					hideFooter();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	private void initViews() {
		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		footerView = LayoutInflater.from(this).inflate(R.layout.view_end, null);
		footerView.setClickable(false);

		list = refreshList.getRefreshableView();

		refreshList.setFooterVisibity(false);

		refreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (!Network.checkNetwork(MoreHotPostsActivity.this)) {
					refreshList.onRefreshComplete();
					FmTmApplication.getInstance().showNetUnconnectedTip();
					return;
				}
				// A refresh restarts from page 0, so parseResponse clears the list and recomputes
				// pageCount.
				pageIndex = 0;
				lastJson = null;
				requestPage();
			}
		});
		refreshList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {// 滚动状态
				// Fires when scrolling stops with the last adapter row, including header and
				// footer rows, visible.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// && binds tighter than ||. Example: with pageCount 3, pageIndex 1 loads page
					// 2, while pageIndex 2 falls through to the end footer.
					if (pageCount > 0 && pageIndex + 1 < pageCount || pageCount == -1) {
						// A task still running is not doubled, so pageIndex is raised only once
						// per load.
						if (pageLoadTask != null
								&& pageLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
							return;
						}
						pageLoadTask = new PageLoadTask();
						// pageIndex is raised here, before the task rechecks it; the 0 travels
						// along as the second parameter.
						pageLoadTask.execute(++pageIndex, 0);
					} else {
						// The end view is added only while fewer than two footers are attached, so
						// repeated scrolls do not stack it.
						if (list.getFooterViewsCount() < 2) {
							refreshList.setFooterVisibity(false);
							list.addFooterView(footerView, null, false);
						}
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// 滚动中
			}
		});

		emptyRefresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		emptyRefresh.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

				if (!Network.checkNetwork(MoreHotPostsActivity.this)) {
					emptyRefresh.onRefreshComplete();
					FmTmApplication.getInstance().showNetUnconnectedTip();
					return;
				}
				pageIndex = 0;
				lastJson = null;
				requestPage();
			}
		});

		adapter = new PostAdapter();
		refreshList.setAdapter(adapter);

		refreshList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Offsets the header row that the pull-to-refresh list puts at position 0.
				ForumStartHotpostEntity post = posts.get(position - 1);

				Intent intent = new Intent(MoreHotPostsActivity.this, ForumPostDetailActivity.class);
				intent.putExtra("postId", post.getPostId());
				startActivity(intent);
			}
		});

		onlineEmptyLayout = (LinearLayout) findViewById(R.id.llayout_online_empty);
		offlineEmptyLayout = (LinearLayout) findViewById(R.id.llayout_offline_empty);

		onlineEmptyLayout.setVisibility(View.GONE);
		offlineEmptyLayout.setVisibility(View.GONE);
	}

	/**
	 * Version code 211 loads from the network; other versions read only the file copy and show the
	 * offline empty view when it does not parse.
	 */
	private void loadData() {		
		
		if (FmTmApplication.getInstance().getVersionCode() == 211) {
			requestPage();
		}
		else
		{
			if (!parseResponse(FileUtils.readFileString("MoreHotPostsActivity")))
			{
				showEmptyState(false);
			}
		}
	}
	
	/**
	 * Page 0 resets the list and sets pageCount to ceil(total / 25), for example total 60 gives
	 * 2.4 and so 3 pages. A total of 0 gives pageCount 0, which later scrolls treat as the end. It
	 * returns true only when the page holds posts.
	 */
	boolean parseResponse(String json)
	{
		if(!TextUtils.isEmpty(json))
		{
			// 解析数据
			BaseEntity<ForumPostListEntity> response = JSON.parseObject(json,
					new TypeReference<BaseEntity<ForumPostListEntity>>() {
					});

			if (response != null) {
				if (response.getResCode() == 0 && response.getResContent() != null) {

					ForumPostListEntity data = response.getResContent();
					// refresh
					if (pageIndex == 0) {
						this.posts.clear();

						total = data.getTotal();

						pageCount = (int) Math.ceil(total / 25.0);

						// 底部添加”加载中（更多）“
						if (pageCount > 1) {
							if (list.getFooterViewsCount() < 1) {
								refreshList.setFooterVisibity(true);
							}
						} else {
							refreshList.setFooterVisibity(false);
						}
					}
					List<ForumStartHotpostEntity> posts = data.getHotpost();
					if (posts != null && posts.size() > 0) {
						this.posts.addAll(posts);
						showList();
						// A page shorter than 25 is taken as the last one: pull-from-end is turned
						// off and the end view is attached once.
						if (posts.size() < 25) {
							refreshList.setMode(Mode.PULL_FROM_START);
							if (list.getFooterViewsCount() < 2) {
								refreshList.setFooterVisibity(false);
								list.addFooterView(footerView, null, false);
							}
						}
						return true;
					} else {
						// An empty first page means there is really no data; the view counts as
						// online only for version code 211.
						if (pageIndex == 0) {
							// 没收到数据表示真的无数据，应该更新数据
							showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211);
						}
					}
				}
			}
		}
		return false;
	}

	// 真正显示列表
	private void showList() {
		emptyRefresh.setVisibility(View.GONE);
		refreshList.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Swaps the list for the scroll view holding the online or offline empty layout.
	 */
	void showEmptyState(boolean isOnline) {
		refreshList.setVisibility(View.GONE);
		emptyRefresh.setVisibility(View.VISIBLE);

		if (isOnline) {
			onlineEmptyLayout.setVisibility(View.VISIBLE);
			offlineEmptyLayout.setVisibility(View.GONE);
		} else {
			onlineEmptyLayout.setVisibility(View.GONE);
			offlineEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rechecks the page bound on a worker thread. In range, it commits pageIndex, posts the
	 * loading-footer change to the main thread and queues the request. Past the end, it sends
	 * message 3 to hide the footer.
	 */
	class PageLoadTask extends AsyncTask<Integer, Void, String[]> {
		final MoreHotPostsActivity activity = MoreHotPostsActivity.this;

		@Override
		protected String[] doInBackground(Integer... params) {
			return loadPage(params);
		}

		protected String[] loadPage(Integer... params) {

			if (pageCount > 0 && params[0] < pageCount || pageCount == -1) {
				pageIndex = params[0];
				handler.post(new Runnable() {

					@Override
					public void run() {
						refreshList.setFooterVisibity(true);
					}
				});
				requestPage();
			} else {
				handler.obtainMessage(3, params[1]).sendToTarget(); // 没有新增数据
			}
			return null;
		}
	}

	/**
	 * Hides the loading footer only when at least one footer is attached.
	 */
	public void hideFooter() {
		if (list.getFooterViewsCount() >= 1) {
			refreshList.setFooterVisibity(false);
		}
	}

	private void requestPage() {
		// For example, pageIndex 2 gives the body {"pageIndex":2}.
		String params = "{\"pageIndex\":" + pageIndex + "}";

		// Dismissing the dialog sends message 3, which retracts the loading footer.
		loadingDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.obtainMessage(3, 2).sendToTarget(); // 取消加载更多，弹回去
			}
		});
		JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(MoreHotPostsActivity.this, "forumHotPostList",FmTmApplication.getInstance().getFmUtil()), params, new FetchListener());

		// 设置缓存标签
		request.setTag("MoreHotPostsActivity");
		// 设置有效期
		request.setCacheExpiry(TimeUnit.DAYS, 2000);
		requestQueue.add(request);
	}

	class FetchListener implements Listener<String> {

		@Override
		public void onResponse(String json) {
			// Hides the loading footer and ends both refresh views before parsing, whatever the
			// outcome.
			handler.obtainMessage(3, 3).sendToTarget(); // 隐藏“更多”加载等待
			refreshList.onRefreshComplete();
			emptyRefresh.onRefreshComplete();
			if (parseResponse(json)) {
				return;
			}

			// 加载失败
			if (pageIndex > 0) {
				// Failure steps back, so the next scroll asks for the same page again; for
				// example, a failed page 2 leaves pageIndex at 1.
				pageIndex--;
			}
			// The empty view appears only when no posts are shown at all; otherwise the rows
			// already loaded stay.
			if (posts.size() == 0) {
				showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211);
			}
		}
	}
	
	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView boutiqueIcon;
		ImageView hotIcon;
		TextView titleText;
		ImageView picIcon;
		TextView byText;
		ImageView levelIcon;
		TextView fromTimeText;
		TextView replyText;
		View bottomLine;
	}

	private class PostAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return posts.size();
		}

		@Override
		public Object getItem(int position) {
			return posts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(MoreHotPostsActivity.this, R.layout.item_post_simple, null);

				holder = new ViewHolder();

				holder.boutiqueIcon = (ImageView) convertView.findViewById(R.id.image_boutique);

				holder.hotIcon = (ImageView) convertView.findViewById(R.id.image_hot);

				holder.titleText = (TextView) convertView.findViewById(R.id.text_post_title);

				holder.picIcon = (ImageView) convertView.findViewById(R.id.image_pic);

				holder.byText = (TextView) convertView.findViewById(R.id.text_post_by);

				holder.levelIcon = (ImageView) convertView.findViewById(R.id.image_post_level);

				holder.fromTimeText = (TextView) convertView.findViewById(R.id.text_post_from_or_time);

				holder.replyText = (TextView) convertView.findViewById(R.id.text_post_reply);

				holder.bottomLine = (View) convertView.findViewById(R.id.bottom_line);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ForumStartHotpostEntity post = posts.get(position);

			int posttype = post.getPosttype();
			if (1 == (posttype & 0x00000001)) {
				holder.hotIcon.setVisibility(View.VISIBLE);
			} else {
				holder.hotIcon.setVisibility(View.GONE);
			}

			if (2 == (posttype & 0x00000002)) {
				holder.boutiqueIcon.setVisibility(View.VISIBLE);
			} else {
				holder.boutiqueIcon.setVisibility(View.GONE);
			}

			holder.titleText.setText(post.getPostTitle());

			if (post.getPicExist() == 1) {
				holder.picIcon.setVisibility(View.VISIBLE);
			} else {
				holder.picIcon.setVisibility(View.GONE);
			}

			holder.byText.setText(post.getPostBy());

			FmTmApplication.getInstance().setLevelIcon(holder.levelIcon, post.getPostLv());

			String fromText = String.format(getResources().getString(R.string.from), post.getPostTypeName());
			holder.fromTimeText.setText(fromText);
			holder.replyText.setText("" + post.getReplyNum());

			// The last row hides its divider, and every other row shows it.
			if (position == posts.size() - 1) {
				holder.bottomLine.setVisibility(View.GONE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels pending page requests and stops the queue before the activity goes away.
		requestQueue.cancelAll();
		requestQueue.stop();
		super.onDestroy();
	}
}
