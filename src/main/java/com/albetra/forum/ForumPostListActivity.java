/*
 * Shows one forum theme's posts in three tabs: newest, hot and boutique. Each tab has its own
 * pull-to-refresh scroll view, list, theme header, pinned-post header and end-of-list footer. The
 * theme entity comes from the intent or from saved state, and it must be set before the views are
 * built because every header reads it. loadData either sends a paged POST request or reads a file
 * cache stored under the same per-tab key, and renderCache passes parsed cache data to
 * renderPosts, which fills postLists for currentTab and refreshes that tab's adapter. Per-tab
 * paging lives in pageIndexes and pageCounts, and PostListLoadTask uses them to decide whether
 * another page may be requested.
 */
package com.albetra.forum;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.emojicon.EmojiconTextView;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ForumStartHotthemeEntity;
import com.albetra.entity.PostListEntity;
import com.albetra.entity.PostListPostEntity;
import com.albetra.entity.PostListTopEntity;
import com.albetra.skin.ThemeManager;
import com.albetra.util.FileUtils;
import com.albetra.view.CustomDialog;
import com.albetra.view.ListInScroll;
import com.albetra.view.MiddleMenuInActionBar;
import com.albetra.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Views for each tab are held in parallel fields, while lists, adapters, postLists, pageIndexes
 * and pageCounts are indexed by the tab number in currentTab.
 */
public class ForumPostListActivity extends BaseActionBarActivity implements
		AdapterView.OnItemClickListener {
	private LinearLayout newestTopLayout;
	private LinearLayout hotTopLayout;
	private LinearLayout boutiqueTopLayout;

	RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private ScrollView newestScroll;
	private ScrollView hotScroll;
	private ScrollView boutiqueScroll;
	View newestFooter;
	View hotFooter;
	View boutiqueFooter;
	private RelativeLayout emptyNewest;
	private RelativeLayout emptyHot;
	private RelativeLayout emptyBoutique;
	private LinearLayout onlineEmptyNewest;
	private LinearLayout offlineEmptyNewest;
	private LinearLayout onlineEmptyHot;
	private LinearLayout offlineEmptyHot;
	private LinearLayout onlineEmptyBoutique;
	private LinearLayout offlineEmptyBoutique;
	private LinearLayout newestContent;
	private LinearLayout hotContent;
	private LinearLayout boutiqueContent;
	private LinearLayout newestHeader;
	private LinearLayout hotHeader;
	private LinearLayout boutiqueHeader;
	private NetworkImageView newestIcon;
	private NetworkImageView hotIcon;
	private NetworkImageView boutiqueIcon;
	private TextView newestName;
	private TextView hotName;
	private TextView boutiqueName;
	private TextView newestNum;
	private TextView hotNum;
	private TextView newestThemeDescp;
	private TextView hotThemeDescp;
	private TextView boutiqueThemeDescp;
	private TextView boutiqueThemeNum;
	ProgressDialog loadingDialog;
	private ImageView postButton;
	ForumStartHotthemeEntity theme;
	PullToRefreshScrollView newestRefresh;
	PullToRefreshScrollView hotRefresh;
	PullToRefreshScrollView boutiqueRefresh;
	Handler messageHandler;
	String lastKey;
	PostListLoadTask loadTask;
	private MiddleMenuInActionBar tabMenu;
	int currentTab = 0;// 0为最新帖，1为热帖，2为精华帖
	/**
	 * Page index last requested for each tab; page 0 is treated by renderPosts as a fresh load
	 * that clears the tab's list.
	 */
	int[] pageIndexes = { 0, 0, 0 };
	/**
	 * Page count for each tab, computed by renderPosts from the total; -1 means not yet known, and
	 * in that case PostListLoadTask lets any index through.
	 */
	private int[] pageCounts = { -1, -1, -1 };

	/**
	 * Filled in tab order by initViews, so lists.get(currentTab) is the visible tab's list.
	 */
	ArrayList<ListInScroll> lists = new ArrayList<ListInScroll>();
	private ArrayList<PostListAdapter> adapters = new ArrayList<ForumPostListActivity.PostListAdapter>();
	/**
	 * Pinned posts shared by all three tabs; while this list stays non-empty, renderPosts does not
	 * rebuild the pinned rows.
	 */
	private List<PostListTopEntity> topPosts = new ArrayList<PostListTopEntity>();
	ArrayList<ArrayList<PostListPostEntity>> postLists = new ArrayList<ArrayList<PostListPostEntity>>();

	/**
	 * 改变皮肤
	 */
	@Override
	public void changeSkin() {
		tabMenu.setSkin();
		// Only the post-count labels in the three theme headers are recolored, each to the current
		// theme's green.
		newestNum.setTextColor(Color.parseColor(ThemeManager.getInstance()
				.getCurrentTheme().green_color));
		hotNum.setTextColor(Color.parseColor(ThemeManager.getInstance()
				.getCurrentTheme().green_color));
		boutiqueThemeNum.setTextColor(Color.parseColor(ThemeManager
				.getInstance().getCurrentTheme().green_color));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button and the back key both go through confirmExit. For the home button the
		// super call still runs afterwards.
		if (item.getItemId() == android.R.id.home) {
			confirmExit();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_post_list);
		// Adapters must exist before initViews, which attaches adapters.get(i) to each list.
		adapters.add(new PostListAdapter());
		adapters.add(new PostListAdapter());
		adapters.add(new PostListAdapter());
		initTabMenu();
		requestQueue = RequestFactory.newRequestQueue(this);
		imageLoader = new UriImageLoader(requestQueue, FmTmApplication
				.getInstance().getMemoryCache());
		// One post list per tab; the adapters and renderPosts reach these through currentTab.
		postLists.add(new ArrayList<PostListPostEntity>());
		postLists.add(new ArrayList<PostListPostEntity>());
		postLists.add(new ArrayList<PostListPostEntity>());
		// The theme comes from saved state when the activity is recreated and from the launching
		// intent otherwise; initViews reads it without a null check, so the "entity" extra is
		// required.
		if (savedInstanceState != null) {
			theme = savedInstanceState.getParcelable("entity");
		} else {
			theme = getIntent().getParcelableExtra("entity");
		}
		loadingDialog = new ProgressDialog(this);
		initMessageHandler();
		initViews();
		// currentTab is still 0 here, so the newest tab loads first.
		loadData();
	}

	/**
	 * 初始化TabMenu
	 */
	private void initTabMenu() {
		tabMenu = new MiddleMenuInActionBar(this);
		List<String> tabItems = new ArrayList<String>();
		tabItems.add(getString(R.string.newest));
		tabItems.add(getString(R.string.hot));
		tabItems.add(getString(R.string.boutique));
		// The order of these items matches the tab numbers used by currentTab.
		tabMenu.setText(tabItems);
		tabMenu.setOnItemClick(new PostListTabChangeListener(this));
		setMiddleView(tabMenu);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the same "entity" key that onCreate reads back.
		outState.putParcelable("entity", theme);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化handler
	 */
	private void initMessageHandler() {
		messageHandler = new PostListHandler(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Each tab has its own refresh control; renderPosts shows the current tab's control and
		// hides the other two.
		newestRefresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		hotRefresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_2);
		boutiqueRefresh = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_3);
		newestFooter = LayoutInflater.from(this).inflate(R.layout.view_end,
				null);
		hotFooter = LayoutInflater.from(this).inflate(R.layout.view_end, null);
		boutiqueFooter = LayoutInflater.from(this).inflate(R.layout.view_end,
				null);
		newestRefresh.setOnRefreshListener(new PostListRefreshListener(this));
		hotRefresh.setOnRefreshListener(new HotRefreshListener(this));
		boutiqueRefresh
				.setOnRefreshListener(new BoutiqueRefreshListener(this));
		// Touch listeners go on the scroll view wrapped by each refresh control, not on the
		// control itself.
		newestScroll = (ScrollView) newestRefresh.getRefreshableView();
		hotScroll = (ScrollView) hotRefresh.getRefreshableView();
		boutiqueScroll = (ScrollView) boutiqueRefresh.getRefreshableView();
		newestScroll.setOnTouchListener(new NewestTouchListener(this));
		hotScroll.setOnTouchListener(new HotTouchListener(this));
		boutiqueScroll
				.setOnTouchListener(new BoutiqueTouchListener(this));
		emptyNewest = (RelativeLayout) findViewById(R.id.rlayout_empty);
		emptyHot = (RelativeLayout) findViewById(R.id.rlayout_empty_2);
		emptyBoutique = (RelativeLayout) findViewById(R.id.rlayout_empty_3);
		// 无数据时的样式
		onlineEmptyNewest = (LinearLayout) findViewById(R.id.llayout_online_empty);
		onlineEmptyHot = (LinearLayout) findViewById(R.id.llayout_online_empty_2);
		onlineEmptyBoutique = (LinearLayout) findViewById(R.id.llayout_online_empty_3);
		offlineEmptyNewest = (LinearLayout) findViewById(R.id.llayout_offline_empty);
		offlineEmptyHot = (LinearLayout) findViewById(R.id.llayout_offline_empty_2);
		offlineEmptyBoutique = (LinearLayout) findViewById(R.id.llayout_offline_empty_3);
		// Both empty-state variants start hidden, and showEmptyState later reveals one of them for
		// the current tab.
		onlineEmptyNewest.setVisibility(View.GONE);
		onlineEmptyHot.setVisibility(View.GONE);
		onlineEmptyBoutique.setVisibility(View.GONE);
		offlineEmptyNewest.setVisibility(View.GONE);
		offlineEmptyHot.setVisibility(View.GONE);
		offlineEmptyBoutique.setVisibility(View.GONE);
		// 有数据时的样式
		newestContent = (LinearLayout) findViewById(R.id.llayout_post_list_main);
		hotContent = (LinearLayout) findViewById(R.id.llayout_post_list_main_2);
		boutiqueContent = (LinearLayout) findViewById(R.id.llayout_post_list_main_3);
		// Inserted at explicit indexes 0 to 2 so that the list index equals the tab number.
		lists.add(0, (ListInScroll) findViewById(R.id.list_post_newest));
		lists.add(1, (ListInScroll) findViewById(R.id.list_post_hot));
		lists.add(2, (ListInScroll) findViewById(R.id.list_post_boutique));
		// 最新帖样式
		newestHeader = (LinearLayout) getLayoutInflater().inflate(
				R.layout.item_forum_theme, lists.get(0), false);
		newestIcon = (NetworkImageView) newestHeader
				.findViewById(R.id.image_theme_icon);
		newestName = (TextView) newestHeader.findViewById(R.id.text_theme_name);
		newestNum = (TextView) newestHeader.findViewById(R.id.text_theme_num);
		newestNum.setTextColor(Color.parseColor(ThemeManager.getInstance()
				.getCurrentTheme().green_color));
		newestThemeDescp = (TextView) newestHeader
				.findViewById(R.id.text_theme_descp);
		View newestLine = newestHeader.findViewById(R.id.theme_line);
		// An empty icon URL leaves the icon view without an image request; the same check is
		// repeated for each tab's header.
		if (!TextUtils.isEmpty(theme.getThemeIcon())) {
			newestIcon.setImageUrl(theme.getThemeIcon(), imageLoader);
		}
		newestName.setText(theme.getThemeName());
		// The posts string resource is a format pattern filled with the theme's post count, and
		// each of the three headers repeats this step.
		String numString = getResources().getString(R.string.posts);
		numString = String.format(numString, theme.getThemeNum());
		newestNum.setText(numString);
		newestThemeDescp.setText(theme.getThemeDescp());
		newestLine.setVisibility(View.GONE);
		lists.get(0).addHeaderView(newestHeader);
		// 热帖样式
		hotHeader = (LinearLayout) getLayoutInflater().inflate(
				R.layout.item_forum_theme, lists.get(1), false);
		hotIcon = (NetworkImageView) hotHeader.findViewById(R.id.image_theme_icon);
		hotName = (TextView) hotHeader.findViewById(R.id.text_theme_name);
		hotNum = (TextView) hotHeader.findViewById(R.id.text_theme_num);
		hotNum.setTextColor(Color.parseColor(ThemeManager.getInstance()
				.getCurrentTheme().green_color));
		hotThemeDescp = (TextView) hotHeader.findViewById(R.id.text_theme_descp);
		View hotLine = hotHeader.findViewById(R.id.theme_line);
		if (!TextUtils.isEmpty(theme.getThemeIcon())) {
			hotIcon.setImageUrl(theme.getThemeIcon(), imageLoader);
		}
		hotName.setText(theme.getThemeName());
		numString = getResources().getString(R.string.posts);
		numString = String.format(numString, theme.getThemeNum());
		hotNum.setText(numString);
		hotThemeDescp.setText(theme.getThemeDescp());
		hotLine.setVisibility(View.GONE);
		lists.get(1).addHeaderView(hotHeader);
		// 精华帖样式
		boutiqueHeader = (LinearLayout) getLayoutInflater().inflate(
				R.layout.item_forum_theme, lists.get(2), false);
		boutiqueIcon = (NetworkImageView) boutiqueHeader.findViewById(R.id.image_theme_icon);
		boutiqueName = (TextView) boutiqueHeader.findViewById(R.id.text_theme_name);
		boutiqueThemeNum = (TextView) boutiqueHeader.findViewById(R.id.text_theme_num);
		boutiqueThemeNum.setTextColor(Color.parseColor(ThemeManager.getInstance()
				.getCurrentTheme().green_color));
		boutiqueThemeDescp = (TextView) boutiqueHeader.findViewById(R.id.text_theme_descp);
		View boutiqueLine = boutiqueHeader.findViewById(R.id.theme_line);
		if (!TextUtils.isEmpty(theme.getThemeIcon())) {
			boutiqueIcon.setImageUrl(theme.getThemeIcon(), imageLoader);
		}
		boutiqueName.setText(theme.getThemeName());
		numString = getResources().getString(R.string.posts);
		numString = String.format(numString, theme.getThemeNum());
		boutiqueThemeNum.setText(numString);
		boutiqueThemeDescp.setText(theme.getThemeDescp());
		boutiqueLine.setVisibility(View.GONE);
		lists.get(2).addHeaderView(boutiqueHeader);
		// 最新、热帖、精华置顶
		newestTopLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_top, lists.get(0), false);
		// Each list ends up with two headers, the theme header and then the pinned layout, so
		// onItemClick subtracts a header count of two.
		lists.get(0).addHeaderView(newestTopLayout);
		hotTopLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_top, lists.get(1), false);
		lists.get(1).addHeaderView(hotTopLayout);
		boutiqueTopLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_top, lists.get(2), false);
		lists.get(2).addHeaderView(boutiqueTopLayout);
		// 列表信息
		for (int i = 0; i < 3; i++) {
			// A footer is added before setAdapter and removed right after it. This makes the list
			// wrap the adapter to account for footers, which older ListView versions need before
			// renderPosts can add a footer later; the footer stays removed until the end of the
			// data is reached.
			switch (i) {
			case 0:
				lists.get(i).addFooterView(newestFooter);
				break;
			case 1:
				lists.get(i).addFooterView(hotFooter);
				break;
			case 2:
				lists.get(i).addFooterView(boutiqueFooter);
				break;
			}
			lists.get(i).setAdapter(adapters.get(i));
			
			switch (i) {
			case 0:
				lists.get(i).removeFooterView(newestFooter);
				break;
			case 1:
				lists.get(i).removeFooterView(hotFooter);
				break;
			case 2:
				lists.get(i).removeFooterView(boutiqueFooter);
				break;
			}
			// All three lists share this activity's onItemClick.
			lists.get(i).setOnItemClickListener(this);
		}

		postButton = (ImageView) findViewById(R.id.image_post);
		postButton.setOnClickListener(new ForumPostListPostImageClickListener(
				this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// resultCode 10 成功，11：需要审核，12：图片上传失败
		if (requestCode == 10) {
			switch (resultCode) {
			case 10:
				Toast.makeText(this, getString(R.string.post_succ),
						Toast.LENGTH_SHORT).show();
				// After a successful post, the current tab's paging is reset; with a count of -1,
				// PostListLoadTask requests page 0 without a range check.
				pageCounts[currentTab] = -1;
				pageIndexes[currentTab] = 0;
				loadTask = new PostListLoadTask();
				loadTask.execute(0);
				break;
			case 11:
				Toast.makeText(this, getString(R.string.post_succ_and_review),
						Toast.LENGTH_SHORT).show();
				break;
			case 12:
				// The failure result carries a "msg" extra, which is appended to the toast text.
				String msg = data.getStringExtra("msg");
				Toast.makeText(this,
						getString(R.string.image_upload_fail) + msg,
						Toast.LENGTH_SHORT).show();
				break;
			}
		} else if (requestCode == 11) {
			// For request code 11, RESULT_OK opens the publish screen with request code 10, so its
			// outcome comes back to the branch above.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, PublishPostActivity.class);
				intent.putExtra("themeAuth", theme.getThemeAuth());
				intent.putExtra("themeId", theme.getThemeId());
				startActivityForResult(intent, 10);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载数据
	 */
	final void loadData() {
		// When the application's version code equals 211, posts are requested from the network;
		// otherwise only the file cache is read.
		if (FmTmApplication.getInstance().getVersionCode() == 211) {
			requestPosts();
		} else {
			// The cache key matches the key requestPosts builds: one per tab and theme, for
			// example "ForumPostListActivity1_42" for the hot tab of theme 42.
			String cacheKey = "ForumPostListActivity" + currentTab + "_"
					+ theme.getThemeId();
			String result = FileUtils.readFileString(cacheKey);
			// If there is no usable cache, the offline empty layout is shown.
			if (!renderCache(result)) {
				showEmptyState(false);
			}
		}
	}

	/**
	 * 加载缓存
	 * 
	 * @param result
	 *            json字符串
	 */
	boolean renderCache(String result) {
		// Only a non-empty string that parses to a non-null entity with resCode 0 and non-null
		// content is rendered. Every other case returns false, so the caller can show an empty
		// state.
		if (!TextUtils.isEmpty(result)) {
			BaseEntity<PostListEntity> postList = JSON.parseObject(result,
					new PostListTypeReference(this));
			if (null != postList) {
				int resCode = postList.getResCode();
				if (resCode == 0) {
					PostListEntity postEntity = postList.getResContent();
					if (null != postEntity) {
						renderPosts(postEntity);
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 渲染帖子列表
	 * 
	 * @param resContent
	 *            帖子列表数据
	 */
	private void renderPosts(PostListEntity resContent) {
		// Makes the current tab's refresh control the only visible one and hides that tab's empty
		// layout.
		switch (currentTab) {
		case 0:
			emptyNewest.setVisibility(View.GONE);
			newestContent.setVisibility(View.VISIBLE);
			newestRefresh.setVisibility(View.VISIBLE);
			hotRefresh.setVisibility(View.GONE);
			boutiqueRefresh.setVisibility(View.GONE);
			break;
		case 1:
			emptyHot.setVisibility(View.GONE);
			hotContent.setVisibility(View.VISIBLE);
			newestRefresh.setVisibility(View.GONE);
			hotRefresh.setVisibility(View.VISIBLE);
			boutiqueRefresh.setVisibility(View.GONE);
			break;
		case 2:
			emptyBoutique.setVisibility(View.GONE);
			boutiqueContent.setVisibility(View.VISIBLE);
			newestRefresh.setVisibility(View.GONE);
			hotRefresh.setVisibility(View.GONE);
			boutiqueRefresh.setVisibility(View.VISIBLE);
			break;
		}
		// Page 0 is a fresh load: the tab's list is cleared before new posts are appended, and the
		// page count is recomputed from the total.
		if (pageIndexes[currentTab] == 0) {
			postLists.get(currentTab).clear();
			int total = resContent.getTotal();
			// Page count from the total at 25 posts per page, rounded up: total 51 gives ceil(51 /
			// 25.0) = 3 pages (indexes 0 to 2); total 0 gives 0, which PostListLoadTask treats as
			// having no page to load.
			pageCounts[currentTab] = (int) Math.ceil((double) total / 25);
			// Pinned rows are built only while topPosts is empty, and then for all three tabs at
			// once, whichever tab loaded first.
			if (topPosts.size() == 0) {
				List<PostListTopEntity> toplists = resContent.getToplist();
				if (null != toplists && toplists.size() > 0) {
					newestTopLayout.setVisibility(View.VISIBLE);
					hotTopLayout.setVisibility(View.VISIBLE);
					boutiqueTopLayout.setVisibility(View.VISIBLE);
					topPosts = toplists;
					// 最新帖置顶
					for (int i = 0; i < topPosts.size(); i++) {
						final PostListTopEntity topPost = topPosts.get(i);
						View topView = View.inflate(this,
								R.layout.item_post_top, null);
						EmojiconTextView topTitle = (EmojiconTextView) topView
								.findViewById(R.id.text_top_title);
						View topLine = topView.findViewById(R.id.bottom_line);
						topTitle.setText(topPost.getPostTitle());
						// The last pinned row hides its divider line.
						if (i == topPosts.size() - 1) {
							topLine.setVisibility(View.GONE);
						}
						// Each tab's pinned rows get a different click listener class, and each
						// listener is given the pinned entity.
						topView.setOnClickListener(new TopPostClickListener(
								this, topPost));
						newestTopLayout.addView(topView);
					}
					// 热帖置顶
					for (int i = 0; i < topPosts.size(); i++) {
						final PostListTopEntity topPost = topPosts.get(i);
						View topView = View.inflate(this,
								R.layout.item_post_top, null);
						EmojiconTextView topTitle = (EmojiconTextView) topView
								.findViewById(R.id.text_top_title);
						View topLine = topView.findViewById(R.id.bottom_line);
						topTitle.setText(topPost.getPostTitle());
						if (i == topPosts.size() - 1) {
							topLine.setVisibility(View.GONE);
						}
						topView.setOnClickListener(new ListPostClickListener(
								this, topPost));
						hotTopLayout.addView(topView);
					}
					// 精华帖置顶
					for (int i = 0; i < topPosts.size(); i++) {
						final PostListTopEntity topPost = topPosts.get(i);
						View topView = View.inflate(this,
								R.layout.item_post_top, null);
						EmojiconTextView topTitle = (EmojiconTextView) topView
								.findViewById(R.id.text_top_title);
						View topLine = topView.findViewById(R.id.bottom_line);
						topTitle.setText(topPost.getPostTitle());
						if (i == topPosts.size() - 1) {
							topLine.setVisibility(View.GONE);
						}
						topView.setOnClickListener(new HotPostClickListener(
								this, topPost));
						boutiqueTopLayout.addView(topView);
					}
				} else {
					// With no pinned posts, all three pinned layouts are hidden, and the check
					// runs again on the next first-page load.
					newestTopLayout.setVisibility(View.GONE);
					hotTopLayout.setVisibility(View.GONE);
					boutiqueTopLayout.setVisibility(View.GONE);
				}
			}
		}
		// Both pull directions are enabled first; the branches below narrow the mode to
		// pull-from-start when this page is the last one.
		switch (currentTab) {
		case 0:
			newestRefresh.setMode(Mode.BOTH);
			break;
		case 1:
			hotRefresh.setMode(Mode.BOTH);
			break;
		case 2:
			boutiqueRefresh.setMode(Mode.BOTH);
			break;
		}
		List<PostListPostEntity> posts = resContent.getPostlist();
		if (null != posts && posts.size() > 0) {
			postLists.get(currentTab).addAll(posts);
			// A page shorter than 25 posts is taken as the last page: pulling up for more is
			// turned off and the end footer is shown. The footer-count check keeps the footer from
			// being added twice. For example, 51 posts arrive as 25, 25 and 1, and the page of 1
			// sets this state.
			if (posts.size() < 25) {
				switch (currentTab) {
				case 0:
					newestRefresh.setMode(Mode.PULL_FROM_START);
					if (lists.get(currentTab).getFooterViewsCount() < 1) {
						// The footer is added as not selectable, so tapping it does not reach
						// onItemClick.
						lists.get(currentTab).addFooterView(newestFooter, null,
								false);
					}
					break;
				case 1:
					hotRefresh.setMode(Mode.PULL_FROM_START);
					if (lists.get(currentTab).getFooterViewsCount() < 1) {
						lists.get(currentTab).addFooterView(hotFooter, null,
								false);
					}
					break;
				case 2:
					boutiqueRefresh.setMode(Mode.PULL_FROM_START);
					if (lists.get(currentTab).getFooterViewsCount() < 1) {
						lists.get(currentTab).addFooterView(boutiqueFooter,
								null, false);
					}
					break;
				}
			}
		} else {
			// An empty first page also ends paging, while an empty later page leaves the mode at
			// BOTH and the list unchanged.
			if (pageIndexes[currentTab] == 0) {
				switch (currentTab) {
				case 0:
					newestRefresh.setMode(Mode.PULL_FROM_START);
					if (lists.get(currentTab).getFooterViewsCount() < 1) {
						lists.get(currentTab).addFooterView(newestFooter, null,
								false);
					}
					break;
				case 1:
					hotRefresh.setMode(Mode.PULL_FROM_START);
					if (lists.get(currentTab).getFooterViewsCount() < 1) {
						lists.get(currentTab).addFooterView(hotFooter, null,
								false);
					}
					break;
				case 2:
					boutiqueRefresh.setMode(Mode.PULL_FROM_START);
					if (lists.get(currentTab).getFooterViewsCount() < 1) {
						lists.get(currentTab).addFooterView(boutiqueFooter,
								null, false);
					}
					break;
				}
			}
		}
		// Only the current tab's adapter is notified.
		adapters.get(currentTab).notifyDataSetChanged();
	}

	/**
	 * 显示无数据时的样式
	 * 
	 * @param online
	 *            是否显示有网络时的样式
	 */
	void showEmptyState(boolean online) {
		// Hides the current tab's content, shows its empty container, and uses online to choose
		// which of the two empty variants is visible.
		switch (currentTab) {
		case 0:
			newestContent.setVisibility(View.GONE);
			emptyNewest.setVisibility(View.VISIBLE);
			if (online) {
				onlineEmptyNewest.setVisibility(View.VISIBLE);
				offlineEmptyNewest.setVisibility(View.GONE);
			} else {
				onlineEmptyNewest.setVisibility(View.GONE);
				offlineEmptyNewest.setVisibility(View.VISIBLE);
			}
			break;
		case 1:
			hotContent.setVisibility(View.GONE);
			emptyHot.setVisibility(View.VISIBLE);
			if (online) {
				onlineEmptyHot.setVisibility(View.VISIBLE);
				offlineEmptyHot.setVisibility(View.GONE);
			} else {
				onlineEmptyHot.setVisibility(View.GONE);
				offlineEmptyHot.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			boutiqueContent.setVisibility(View.GONE);
			emptyBoutique.setVisibility(View.VISIBLE);
			if (online) {
				onlineEmptyBoutique.setVisibility(View.VISIBLE);
				offlineEmptyBoutique.setVisibility(View.GONE);
			} else {
				onlineEmptyBoutique.setVisibility(View.GONE);
				offlineEmptyBoutique.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * 加载动态列表
	 */
	private void requestPosts() {
		// The same key serves as the cache key in loadData, as the request tag, and as the value
		// passed to the dismiss listener and the callback.
		final String allPostsKey = "ForumPostListActivity" + currentTab + "_"
				+ theme.getThemeId();
		
		// The body is built by string concatenation, and the tab number doubles as the type
		// filter. For example, theme 42, tab 1 and page 2 give
		// {"themeId":42,"typefilter":1,"pageIndex":2}.
		final String jsonString = "{\"themeId\":" + theme.getThemeId() + ",\"typefilter\":" + currentTab + ",\"pageIndex\":" + pageIndexes[currentTab] + "}";
		loadingDialog.setOnDismissListener(new ListDismissListener(this,
				allPostsKey));
		JsonPostRequest postRequest = new JsonPostRequest(RequestFactory.getUrl(
				this, "forumPostList", FmTmApplication.getInstance()
						.getFmUtil()), jsonString, new PostListCallback(
				this, allPostsKey));
		postRequest.setTag(allPostsKey);
		// The cache duration is given in days, 2000 of them.
		postRequest.setCacheDuration(TimeUnit.DAYS, 2000);
		requestQueue.add(postRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View container, int index,
			long id) {
		// The row index includes the two headers, so index 2 maps to post 0; a negative position
		// is a header tap and is ignored.
		int headerCount = ((ListView) listView).getHeaderViewsCount();
		int position = index - headerCount;
		if (position >= 0) {
			int postId = 0;
			// Every branch reads postLists for currentTab rather than picking the list by its id.
			switch (listView.getId()) {
			case R.id.list_post_newest:
				postId = postLists.get(currentTab).get(position).getPostId();
				break;
			case R.id.list_post_hot:
				postId = postLists.get(currentTab).get(position).getPostId();
				break;
			case R.id.list_post_boutique:
				postId = postLists.get(currentTab).get(position).getPostId();
				break;
			}
			Intent intent = new Intent(this, ForumPostDetailActivity.class);
			intent.putExtra("postId", postId);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// The request queue is stopped together with the activity.
		requestQueue.stop();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so leaving happens only through confirmExit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 退出前确认
	 */
	private void confirmExit() {
		DraftState forumDraft = FmTmApplication.getInstance().getForumFragment();
		// If the draft is null or complete, the activity exits directly. Otherwise a dialog asks
		// first: OK runs ExitConfirmListener, and Cancel has no listener.
		if (forumDraft == null || forumDraft.isComplete()) {
			exit();
		} else {
			final CustomDialog customDialog = new CustomDialog(this);
			customDialog.setMessage(getString(R.string.post_not_complete));
			customDialog.addButton(getString(R.string.ok),
					new ExitConfirmListener(this));
			customDialog.addButton(getString(R.string.cancel), null);
			customDialog.show();
		}
	}

	/**
	 * Caches a row's child views so that getView calls findViewById only when it inflates a new
	 * row.
	 */
	private static class PostItemHolder {
		EmojiconTextView titleText;
		ImageView boutiqueIcon;
		ImageView hotIcon;
		ImageView picIcon;
		// 楼主
		TextView authorText;
		ImageView levelIcon;
		TextView rewardScoreText;
		ImageView rewardIcon;
		TextView rewardText;
		TextView timeText;
		TextView replyCountText;
		View bottomLine;
	}

	/**
	 * Every instance reads postLists.get(currentTab), so each adapter shows the list of whichever
	 * tab is current at the time it is asked.
	 */
	private class PostListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return postLists.get(currentTab).size();
		}

		@Override
		public Object getItem(int position) {
			return postLists.get(currentTab).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PostItemHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(ForumPostListActivity.this,
						R.layout.item_post_simple, null);
				holder = new PostItemHolder();
				holder.boutiqueIcon = (ImageView) convertView
						.findViewById(R.id.image_boutique);
				holder.hotIcon = (ImageView) convertView
						.findViewById(R.id.image_hot);
				holder.titleText = (EmojiconTextView) convertView
						.findViewById(R.id.text_post_title);
				holder.picIcon = (ImageView) convertView
						.findViewById(R.id.image_pic);
				holder.authorText = (TextView) convertView
						.findViewById(R.id.text_post_by);
				holder.levelIcon = (ImageView) convertView
						.findViewById(R.id.image_post_level);
				holder.rewardScoreText = (TextView) convertView
						.findViewById(R.id.text_reward_score);
				holder.rewardIcon = (ImageView) convertView
						.findViewById(R.id.image_reward);
				holder.rewardText = (TextView) convertView
						.findViewById(R.id.text_reward);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.text_post_from_or_time);
				holder.replyCountText = (TextView) convertView
						.findViewById(R.id.text_post_reply);
				holder.bottomLine = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(holder);
			} else {
				holder = (PostItemHolder) convertView.getTag();
			}
			PostListPostEntity post = postLists.get(currentTab).get(position);
			int postType = post.getPosttype();
			// posttype is a bit set: bit 1 shows the hot icon and bit 2 shows the boutique icon,
			// so 3 shows both and 2 shows only boutique. Visibility is set both ways because rows
			// are recycled.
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
			// The picture icon shows only when picExist is exactly 1.
			if (1 == post.getPicExist()) {
				holder.picIcon.setVisibility(View.VISIBLE);
			} else {
				holder.picIcon.setVisibility(View.GONE);
			}
			String postBy = post.getPostBy();
			// Names longer than 10 characters keep their first 9 characters plus "...", so a
			// 12-character name becomes 9 characters and an ellipsis; postBy must be non-null.
			if (postBy.length() > 10) {
				postBy = postBy.substring(0, 9) + "...";
			}
			holder.authorText.setText(postBy);
			FmTmApplication.getInstance().setLevelIcon(holder.levelIcon,
					post.getPostLv());
			int rewardScore = post.getRewardScore();
			int reward = post.getReward();
			// The reward score and the reward are each shown only when positive, using their
			// format string resources.
			if (rewardScore > 0) {
				holder.rewardScoreText.setVisibility(View.VISIBLE);
				String rewardScoreStr = getResources().getString(
						R.string.rewardScore);
				rewardScoreStr = String.format(rewardScoreStr, rewardScore);
				holder.rewardScoreText.setText(rewardScoreStr);
			} else {
				holder.rewardScoreText.setVisibility(View.GONE);
			}
			if (reward > 0) {
				holder.rewardIcon.setVisibility(View.VISIBLE);
				holder.rewardText.setVisibility(View.VISIBLE);
				String rewardStr = getResources().getString(R.string.reward);
				rewardStr = String.format(rewardStr, reward);
				holder.rewardText.setText(rewardStr);
			} else {
				holder.rewardIcon.setVisibility(View.GONE);
				holder.rewardText.setVisibility(View.GONE);
			}
			String time = post.getPostTime();
			holder.timeText.setText(time);
			// Zero replies shows blank text rather than "0".
			if (post.getReplyNum() != 0) {
				holder.replyCountText.setText(post.getReplyNum() + "");
			} else {
				holder.replyCountText.setText(null);
			}
			// The last row hides its divider; it is set both ways because recycled rows keep their
			// earlier state.
			if (position == postLists.get(currentTab).size() - 1) {
				holder.bottomLine.setVisibility(View.GONE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * Does the page check off the UI thread. params[0] is the wanted page index, and params[1] is
	 * the message object sent when no such page exists.
	 */
	class PostListLoadTask extends AsyncTask<Integer, Void, String[]> {

		@Override
		protected String[] doInBackground(Integer... params) {
			// A page is loaded when the count is unknown (-1) or the index is below a positive
			// count. For example, a count of 3 allows indexes 0 to 2, and index 3 sends message 3
			// to messageHandler instead.
			if ((pageCounts[currentTab] > 0 && params[0] < pageCounts[currentTab])
					|| (pageCounts[currentTab] == -1)) {
				pageIndexes[currentTab] = params[0];
				requestPosts();
			} else {
				// params[1] is read only in this branch, so a call with one argument, as in
				// onActivityResult, depends on the first branch being taken.
				Message message = messageHandler.obtainMessage(3, params[1]);
				message.sendToTarget();
			}
			// Always returns null; the task defines no onPostExecute.
			return null;
		}
	}
}
