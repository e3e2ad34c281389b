/*
 * Builds the forum home tab, which shows a banner carousel, today's hot posts and recommended
 * themes, all from one JSON envelope with a result code and content. loadData tries several
 * sources in order: an intent extra, the application's string store, a network fetch (only when
 * the version code is 211), then a file. Each source goes through parseResponse, which saves the
 * content in forumStart, hands the hot themes to the application and renders the views.
 * Pull-to-refresh queues a POST whose FetchListener parses and stores the reply. A result flagged
 * hasChanged rebuilds the theme list through uiHandler and saves the updated envelope.
 */
package com.albetra.forum;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.Response.Listener;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.BaseActivity;
import com.albetra.FmTmActivityGroup;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.emojicon.EmojiconTextView;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ForumStartBannerEntity;
import com.albetra.entity.ForumStartEntity;
import com.albetra.entity.ForumStartHotpostEntity;
import com.albetra.entity.ForumStartHotthemeEntity;
import com.albetra.skin.ThemeManager;
import com.albetra.util.FileUtils;
import com.albetra.util.Network;
import com.albetra.view.ImageBanner;
import com.albetra.view.ImageBanner.OnBannerClickListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 论坛首页（Tab）
 */
public class ForumActivity extends BaseActivity implements OnClickListener {

	/**
	 * Pull-to-refresh wrapper around the page; its spinner is ended by FetchListener, by handler
	 * message 3, or at once when there is no network.
	 */
	PullToRefreshScrollView refreshScroll;

	/** 横幅 */
	ImageBanner banner;

	/** 热帖view容器 **/
	private LinearLayout todayHotLayout;

	/** 推荐话题（版块）view容器 **/
	private LinearLayout recommendForumLayout;

	/** 更多帖子按钮 **/
	private TextView morePostsText;

	/** 更多版块按钮 **/
	private TextView lookMoreForumText;

	/** 正常页面View容器 **/
	private LinearLayout mainLayout;

	/** 无数据时显示内容View容器 **/
	private LinearLayout emptyLayout;

	/** 加载页面菊花转提示View **/
	private RelativeLayout progressLayout;

	/** 脱机模式下Tip显示 **/
	private TextView offlineTipText;

	/** 脱机模式下刷新Tip显示 **/
	private TextView offlineRefreshText;

	/** 标题栏布局 **/
	private RelativeLayout titleLayout;

	/** 标题 **/
	private TextView titleText;

	/** 积分兑换 **/
	private TextView scoreExchangeText;

	FetchForumStartTask loadTask;

	/**
	 * Created in onCreate, so it runs on the main thread's looper; only message 3 is acted on.
	 */
	Handler uiHandler;

	RequestQueue requestQueue;

	private ImageLoader imageLoader;

	/**
	 * Last accepted envelope, kept so onActivityResult can write it back out with an updated theme
	 * list.
	 */
	private BaseEntity<ForumStartEntity> response;

	/**
	 * Content currently on screen; used to skip re-rendering identical data and to decide whether
	 * a failed fetch should show the offline view.
	 */
	private ForumStartEntity forumStart = null;

	String cachedJson = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);

		// The queue must exist before the image loader, which is built on it.
		requestQueue = RequestFactory.newRequestQueue(this);

		// Loads theme icons through the request queue, backed by the application's memory cache.
		imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());

		FmTmApplication.getInstance().addActivity(this);

		initHandler();// Handler初始化

		// Views are bound before loadData because parseResponse renders straight into them.
		initViews();// UI初始化

		// 加载论坛首页数据
		loadData();
	}

	/**
	 * Reapplies the theme's primary color to the three views that carry it; theme post counts pick
	 * up the new color only when showHotThemes runs again.
	 */
	@Override
	public void onThemeUpdated() {
		offlineRefreshText.setTextColor(Color.parseColor(ThemeManager.getInstance().getTheme().primaryColor));
		lookMoreForumText.setTextColor(Color.parseColor(ThemeManager.getInstance().getTheme().primaryColor));
		titleLayout.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getTheme().primaryColor));
	};

	private void initViews() {
		// 标题栏布局
		titleLayout = (RelativeLayout) findViewById(R.id.rlayout_title);
		titleText = (TextView) findViewById(R.id.text_title);
		scoreExchangeText = (TextView) findViewById(R.id.text_score_exchange);
		scoreExchangeText.setOnClickListener(new ExchangeEntryClickListener(this));

		// 动态获取ActionBar高度
		int actionBarSize = 200;
		// Reads the theme's actionBarSize so the title and exchange entry match the bar height,
		// keeping 200 px when the attribute cannot be resolved.
		TypedValue typedValue = new TypedValue();
		if (getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
			// The attribute holds a complex dimension, which is converted to whole pixels for the
			// current display.
			actionBarSize = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
		}

		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, actionBarSize);
		titleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleText.setLayoutParams(titleTextParams);

		RelativeLayout.LayoutParams scoreExchangetParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, actionBarSize);
		scoreExchangetParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		scoreExchangetParams.setMargins(0, 0,
				getResources().getDimensionPixelOffset(R.dimen.small_margin), 0);
		scoreExchangeText.setLayoutParams(scoreExchangetParams);

		// The "app1" variant colors the bar with the theme color; the others use a drawable, with
		// a separate one from API 19 on.
		if (FmTmApplication.getInstance().getAppKind().equals("app1")) {
			titleLayout.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getTheme().primaryColor));
		} else {
			titleLayout.setBackgroundResource(Build.VERSION.SDK_INT >= 19 ? R.drawable.home_title
					: R.drawable.section);
		}

		progressLayout = (RelativeLayout) findViewById(R.id.rlayout_prog);

		// 离线模式显示视图,3G/GPRS无网显示
		emptyLayout = (LinearLayout) findViewById(R.id.llayout_circle_empty);
		emptyLayout.setVisibility(View.GONE);

		offlineTipText = (TextView) findViewById(R.id.text_offline_tip);

		offlineRefreshText = (TextView) findViewById(R.id.text_offline_refresh);
		offlineRefreshText.setOnClickListener(this);
		offlineRefreshText.setTextColor(Color.parseColor(ThemeManager.getInstance().getTheme().primaryColor));

		// 真正内容显示布局
		mainLayout = (LinearLayout) findViewById(R.id.llayout_main);
		refreshScroll = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		refreshScroll.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Without a network, the refresh state is ended at once; otherwise the spinner
				// would wait for a reply that never comes.
				if(!Network.checkNetwork(ForumActivity.this)){
					refreshScroll.onRefreshComplete();
					FmTmApplication.getInstance().showNetUnconnectedTip();
					return;
				}
				fetchForumStart();
			}
		});

		banner = (ImageBanner) findViewById(R.id.forum_banner);

		((ScrollView) refreshScroll.getRefreshableView()).setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					banner.stopAutoScroll();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_CANCEL:
					banner.startAutoScroll();
					break;
				}
				return false;
			}
		});

		// 更多帖子
		morePostsText = (TextView) findViewById(R.id.text_more_posts);

		// 热帖
		todayHotLayout = (LinearLayout) findViewById(R.id.llayout_today_hot);

		// 推荐话题（版块）
		recommendForumLayout = (LinearLayout) findViewById(R.id.llayout_recommend_forum);

		// 查看更多版块
		lookMoreForumText = (TextView) findViewById(R.id.text_look_more_forum);
		lookMoreForumText.setTextColor(Color.parseColor(ThemeManager.getInstance().getTheme().primaryColor));

		morePostsText.setOnClickListener(this);
		lookMoreForumText.setOnClickListener(this);
	}

	/**
	 * Each source that parses with result code 0 ends the search. An intent extra that parses is
	 * also saved to the string store. When the version code is 211 and the store is empty or bad,
	 * a network fetch starts and the file is not read; the progress view then stays up until
	 * FetchListener answers. The offline view is shown only when every source tried has failed.
	 */
	private void loadData() {
		
		String json = getIntent().getStringExtra("ForumActivity");
		if(parseResponse(json))
		{
			FmTmApplication.getInstance().putStringValue("ForumActivity", json);
			return;
		}
		else
		{
			json = FmTmApplication.getInstance().getStringValue("ForumActivity");
			if(parseResponse(json))
			{
				return;
			}
			else if(FmTmApplication.getInstance().getVersionCode() == 211)
			{
				fetchForumStart();
				return;
			}
			
			json = FileUtils.readFileString("ForumActivity");
			if(parseResponse(json))
			{
				return;
			}
		}
		
		// 网络异常时
		showOffline();
	}
	
	/**
	 * Returns true for any envelope with result code 0 and non-null content, even when nothing is
	 * redrawn because the content matches forumStart. It returns false for a null or empty string,
	 * for a null parse result and for any other result code.
	 */
	boolean parseResponse(String json)
	{
		if(!TextUtils.isEmpty(json))
		{
			BaseEntity<ForumStartEntity> parsed = JSON.parseObject(json, new TypeReference<BaseEntity<ForumStartEntity>>() {
			});

			if (parsed != null) {
				if (parsed.getResCode() == 0 && parsed.getResContent() != null) {
					response = parsed;
					// 没有缓存
					if (forumStart == null || !forumStart.equals(response.getResContent())) {
						forumStart = response.getResContent();

						// 话题版块
						FmTmApplication.getInstance().setHotThemes(forumStart.getHottheme());

						// 显示于界面
						showForumData(forumStart);
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Hides the progress and main layouts and shows the empty layout. The offline tip waits 2000
	 * ms, then fades from alpha 1 to 0 over 500 ms, and fillAfter keeps it invisible afterwards.
	 */
	final void showOffline() {
		progressLayout.setVisibility(View.GONE);

		emptyLayout.setVisibility(View.VISIBLE);
		offlineTipText.setVisibility(View.VISIBLE);

		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setStartOffset(2000);
		offlineTipText.setAnimation(animation);

		mainLayout.setVisibility(View.GONE);
	}

	private void showForumData(ForumStartEntity data) {
		
		progressLayout.setVisibility(View.GONE);

		offlineTipText.setVisibility(View.GONE);

		emptyLayout.setVisibility(View.GONE);

		mainLayout.setVisibility(View.VISIBLE);

		// banner
		List<String> bannerUrls = new ArrayList<String>();
		// A null or empty banner list leaves the banner's earlier images and click handler in
		// place.
		final List<ForumStartBannerEntity> forumStartBanners = data.getForumBanner();

		if (forumStartBanners != null && forumStartBanners.size() > 0) {
			for (int i = 0; i < forumStartBanners.size(); i++) {
				bannerUrls.add(forumStartBanners.get(i).getBannerPic());
			}

			// 设置图片
			banner.setImages(bannerUrls);

			// 点击事件
			banner.setOnClick(new OnBannerClickListener() {

				@Override
				public void onItemClick(int position) {
					// The position indexes the banner list captured by this render.
					ForumStartBannerEntity startBanner = forumStartBanners.get(position);
					// Jump type 0, 3 or any unlisted value does nothing. Type 1 sets the parent
					// group's bottom state to 2 and opens the theme's post list. Type 2 opens the
					// post detail.
					if (startBanner.getJumpType() == 0) {
						return;
					} else {
						switch (startBanner.getJumpType()) {
						case 1:

							// 话题版块下的帖子列表

							FmTmActivityGroup homeActivity = (FmTmActivityGroup) getParent();
							homeActivity.setBottomState(2);

							Intent intent = new Intent(ForumActivity.this, ForumThemeActivity.class);
							// The theme id is passed as a string, while the post id below is
							// passed in its own type.
							intent.putExtra("themeId", "" + startBanner.getJumpId());
							startActivity(intent);

							break;
						case 2:

							// 帖子详情

							intent = new Intent(ForumActivity.this, ForumPostDetailActivity.class);
							intent.putExtra("postId", startBanner.getJumpId());

							startActivity(intent);

							break;
						case 3:
							break;
						default:
							break;
						}
					}
				}
			});
		}

		// 今日热帖
		todayHotLayout.removeAllViews();
		final List<ForumStartHotpostEntity> posts = data.getHotpost();
		if(posts !=null && posts.size() > 0)
		{
			for (int i = 0; i < posts.size(); i++) {

				View view = View.inflate(ForumActivity.this, R.layout.item_post_simple, null);

				ImageView hotIcon = (ImageView) view.findViewById(R.id.image_boutique);
				ImageView hot = (ImageView) view.findViewById(R.id.image_hot);
				EmojiconTextView titleText = (EmojiconTextView) view.findViewById(R.id.text_post_title);
				ImageView picIcon = (ImageView) view.findViewById(R.id.image_pic);

				TextView byText = (TextView) view.findViewById(R.id.text_post_by);

				ImageView levelIcon = (ImageView) view.findViewById(R.id.image_post_level);

				TextView fromTimeText = (TextView) view.findViewById(R.id.text_post_from_or_time);

				TextView replyText = (TextView) view.findViewById(R.id.text_post_reply);

				View bottom_line = (View) view.findViewById(R.id.bottom_line);

				final ForumStartHotpostEntity post = posts.get(i);

				// bit0: 热帖, bit1: 精华
				int posttype = post.getPosttype();
				if(1 == (posttype & 0x00000001))
				{
					hot.setVisibility(View.VISIBLE);
				}				
				if(2 == (posttype & 0x00000002))
				{
					hotIcon.setVisibility(View.VISIBLE);
				}

				titleText.setText(post.getPostTitle());

				if (post.getPicExist() == 1) {
					picIcon.setVisibility(View.VISIBLE);
				}

				byText.setText(post.getPostBy());

				FmTmApplication.getInstance().setLevelIcon(levelIcon, post.getPostLv());

				fromTimeText.setText(String.format(getResources().getString(R.string.from),
						post.getPostTypeName()));
				replyText.setText("" + post.getReplyNum());

				// The last row drops its divider.
				if (i == posts.size() - 1) {
					bottom_line.setVisibility(View.GONE);
				}
				
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ForumActivity.this, ForumPostDetailActivity.class);
						intent.putExtra("postId", post.getPostId());
						startActivity(intent);
					}
				});

				todayHotLayout.addView(view);
			}
		}
		

		// 推荐版块（话题）
		showHotThemes();
	}

	/**
	 * Rebuilds the recommended list from the application's hot themes and shows only types 1 and
	 * 2. A type 1 row opens ForumThemeActivity with themeId, and a type 2 row opens it with umId,
	 * both as strings.
	 */
	final void showHotThemes() {
		recommendForumLayout.removeAllViews();
		final List<ForumStartHotthemeEntity> themes = FmTmApplication.getInstance().getHotThemes();
		if (themes != null && themes.size() > 0) {
			for (int i = 0; i < themes.size(); i++) {
				final ForumStartHotthemeEntity theme = themes.get(i);
				int type = theme.getThemeType();
				if(1 == type || 2 == type)
				{
					View view = View.inflate(ForumActivity.this, R.layout.item_forum_theme, null);
					NetworkImageView themeIcon = (NetworkImageView) view.findViewById(R.id.image_theme_icon);
					TextView themeNameText = (TextView) view.findViewById(R.id.text_theme_name);
					TextView themeNumText = (TextView) view.findViewById(R.id.text_theme_num);
					themeNumText.setTextColor(Color.parseColor(ThemeManager.getInstance().getTheme().primaryColor));
					TextView themeDescpText = (TextView) view.findViewById(R.id.text_theme_descp);

					// An empty icon URL leaves the image view as the layout inflated it.
					if (!TextUtils.isEmpty(theme.getThemeIcon())) {
						themeIcon.setImageUrl(theme.getThemeIcon(), imageLoader);
					}
					themeNameText.setText(theme.getThemeName());
					themeNumText.setText(String.format(getResources().getString(R.string.posts),
							theme.getThemeNum()));
					themeDescpText.setText(theme.getThemeDescp());
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(ForumActivity.this, ForumThemeActivity.class);
							if(1 == theme.getThemeType())
							{
								intent.putExtra("themeId", "" + theme.getThemeId());
							}
							else
							{
								intent.putExtra("umId", "" + theme.getUmId());
							}
							startActivity(intent);
						}
					});

					recommendForumLayout.addView(view);
				}
			}
		}
	}

	/**
	 * Message 3 ends the pull refresh and rebuilds the theme rows. Returning false lets the
	 * Handler's own handleMessage run afterwards.
	 */
	private void initHandler() {
		uiHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {

				case 3:
					refreshScroll.onRefreshComplete();
					showHotThemes();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	private void fetchForumStart()
	{
		// A fetch reuses requestQueue and imageLoader, creating them only when no queue exists yet,
		// and onDestroy cancels that queue.
		if (requestQueue == null) {
			requestQueue = RequestFactory.newRequestQueue(this);
			imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
		}
		// The forumStart request carries no body. The reply goes to FetchListener; the tag and
		// expiry below label it for the queue's cache.
		JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(this, "forumStart",
				FmTmApplication.getInstance().getFmUtil()), null, new FetchListener());
		// 设置缓存标签
		request.setTag("ForumActivity");
		// 设置有效期
		request.setCacheExpiry(TimeUnit.DAYS, 2000);
		requestQueue.add(request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both "more" entries report an event to two analytics services before navigating. The
		// themes screen is started through the parent activity with request code 0.
		case R.id.text_more_posts:
			TCAgent.onEvent(this, "ForumActivity_morePosts");
			com.umeng.analytics.MobclickAgent.onEvent(this, "FeimaoForumToMoreHotPost");

			Intent intent = new Intent(ForumActivity.this, MoreHotPostsActivity.class);
			startActivity(intent);
			break;
		case R.id.text_look_more_forum:
			TCAgent.onEvent(this, "ForumActivity_moreForum");
			com.umeng.analytics.MobclickAgent.onEvent(this, "FeimaoForumToMoreTopic");

			intent = new Intent(this, MoreThemesActivity.class);
			getParent().startActivityForResult(intent, 0);
			break;
		case R.id.text_offline_refresh:
			// Puts the pull-to-refresh view into its refreshing state, which in this library runs
			// the OnRefreshListener set in initViews.
			refreshScroll.setRefreshing();
			break;
		default:
			break;
		}
	}

	/**
	 * Its background step only queues a request through fetchForumStart and returns null.
	 */
	class FetchForumStartTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return fetchInBackground(params);
		}

		protected String[] fetchInBackground(Void... params) {
			fetchForumStart();
			return null;
		}

	}

	/**
	 * Ends the refresh state first whatever the outcome. A reply that parses is saved to the
	 * string store. A failed reply shows the offline view only when nothing has been shown yet, so
	 * older content stays on screen.
	 */
	class FetchListener implements Listener<String> {
		@Override
		public void onResponse(String json) {
			
			refreshScroll.onRefreshComplete();
			
			if (parseResponse(json))
			{
				FmTmApplication.getInstance().putStringValue("ForumActivity", json);
				return;
			}
			if (forumStart == null) {
				// 加载失败
				showOffline();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Banner auto-scroll runs only while the activity is in the foreground; onResume restarts
		// it.
		banner.stopAutoScroll();
	}

	@Override
	public void onPageShown() {
		contentView = titleLayout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		banner.startAutoScroll();

		TCAgent.onEvent(this, "ForumActivityTime");
	}

	@Override
	protected void onDestroy() {
		requestQueue.cancelAll();
		requestQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Message 3 is queued and runs after this method, rebuilding the theme rows. The entity's
		// themes are replaced by the application's list, and the envelope is re-serialized into
		// both the string store and the file that loadData reads as a last resort.
		if (data != null && data.getBooleanExtra("hasChanged", false)) {
			uiHandler.sendEmptyMessage(3);
			forumStart.setHottheme(FmTmApplication.getInstance().getHotThemes());
			response.setResContent(forumStart);
			String content = JSON.toJSONString(response);
			FmTmApplication.getInstance().putStringValue("ForumActivity", content);
			FileUtils.writeToFile("ForumActivity", content);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
