/*
 * Shows a paged list of nearby comments with their replies, and lets the user reply through a
 * bottom input bar. Each page holds 25 comments and comes from a JSON POST, from a file cache or
 * from the comments already in memory. Each parsed page goes through handleListResponse, which
 * fills the shared comments list that CommentAdapter draws. Pull and scroll listeners start
 * LoadTask, which sets pageIndex before posting a request, while a handler and callbacks built
 * with this fragment act on its package-private fields.
 */
package com.albetra.mine.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.albetra.emojicon.EmojiconEditText;
import com.albetra.emojicon.EmojiconGridFragment;
import com.albetra.emojicon.EmojiconTextView;
import com.albetra.emojicon.EmojiconsFragment;
import com.albetra.emojicon.emoji.Emojicon;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.NearbyCommentEntity;
import com.albetra.entity.NearbyCommentListEntity;
import com.albetra.entity.NearbyCommentReplyEntity;
import com.albetra.skin.ThemeManager;
import com.albetra.util.FileUtils;
import com.albetra.view.ImeRelativeLayout;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 	activity --> NearbyScanDynamicActivity
 * 
 */

public class NearbyCommentFragment extends Fragment implements View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconGridFragment.OnEmojiconBackspaceClickedListener {
	static final String TAG = NearbyCommentFragment.class.getSimpleName();
	private final String logTag = "NearbyCommentFragment";
	private View rootView;
	PullToRefreshScrollView scrollRefreshView;
	PullToRefreshListView listRefreshView;
	ListView commentListView;
	View endFooterView;
	private LinearLayout onlineEmptyLayout;
	private LinearLayout offlineEmptyLayout;
	NearbyScanDynamicActivity activity;
	ProgressDialog loadingPopup;
	CommentAdapter adapter;
	RequestQueue requestQueue;
	String lastUpdateTime;
	Handler messageHandler;
	private ImageLoader imageLoader;
	private float cornerRadius;
	
	RelativeLayout bottomReplyLayout;
	private ImageView emojiKeyButton;
	private TextView sendButton;
	EmojiconEditText replyEditText;
	private ImeRelativeLayout imeLayout;
	InputMethodManager inputMethodManager;
	
	/**
	 * pageIndex is the page being requested or last applied. totalPages stays -1 until page 0 is
	 * parsed, and LoadTask treats -1 as having no limit yet.
	 */
	int pageIndex = 0, totalPages = -1;
	/**
	 * LoadTask resets this to 1 whenever a request of type 122 is sent.
	 */
	int lastRequestedPage = 1;
	List<NearbyCommentEntity> comments = new ArrayList<NearbyCommentEntity>();
	LoadTask loadTask;
	
	/**
	 * The target of the next reply. sendReply needs selectedComment set, and a non-null
	 * selectedReply makes the reply answer that reply instead of the comment.
	 */
	NearbyCommentEntity selectedComment = null;
	NearbyCommentReplyEntity selectedReply = null;
	int replyFmUid;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_with_bottom_reply, container, false);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The cast means only NearbyScanDynamicActivity can host this fragment.
		activity = (NearbyScanDynamicActivity) getActivity();
		adapter = new CommentAdapter();
		
		requestQueue = RequestFactory.newRequestQueue(activity);
		imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
		// The screen density doubles as the corner radius passed to setcornerImageUrl for avatars.
		cornerRadius = FmTmApplication.getInstance().getScreenDensity();
		
		// Adjust-resize shrinks the window when the soft keyboard opens, so the bottom reply bar
		// stays above it.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imeLayout = (ImeRelativeLayout) view;
        imeLayout.setListener(new NearbyCommentImeListener(this));
		
		loadingPopup = new ProgressDialog(activity);
		
		// The handler must exist and the views must be bound before loadInitialData, which can
		// draw the list or an empty state at once.
		initHandler();
		initViews();
		loadInitialData();
	}
	
	private void initHandler() {
		messageHandler = new NearbyCommentHandler(this);
	}

	private void initViews() {
		scrollRefreshView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
		listRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
		commentListView = listRefreshView.getRefreshableView();
		endFooterView = LayoutInflater.from(activity).inflate(R.layout.view_end, null);
		
		// The scroll view, shown only for the empty states, and the list each get their own
		// refresh listener. The list also gets a scroll listener.
		scrollRefreshView.setOnRefreshListener(new NearbyCommentRefreshListener(this));
		listRefreshView.setOnRefreshListener(new NearbyCommentPullListener(this));
		listRefreshView.setOnScrollListener(new NearbyCommentScrollListener(this));
		
		listRefreshView.setAdapter(adapter);
		
		bottomReplyLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_bottom_reply);
		// The reply bar starts hidden and is hidden again on every send.
		bottomReplyLayout.setVisibility(View.GONE);
		emojiKeyButton = (ImageView) rootView.findViewById(R.id.image_emoji_key);
		emojiKeyButton.setVisibility(View.GONE);
		sendButton = (TextView) rootView.findViewById(R.id.text_send);
		sendButton.setTextColor(Color.parseColor(ThemeManager.getInstance().getCurrentSkin().mainColor));
		sendButton.setOnClickListener(this);
		replyEditText = (EmojiconEditText) rootView.findViewById(R.id.et_reply);
		replyEditText.setHint(getString(R.string.text_length_limit_2_200));
		replyEditText.setOnEditorActionListener(new NearbyCommentEditorActionListener(this));
		
		onlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_empty);
		offlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_offline_empty);
		onlineEmptyLayout.setVisibility(View.GONE);
		((TextView) onlineEmptyLayout.findViewById(R.id.detail)).setText(R.string.comment_reply_empty_detail);
		offlineEmptyLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_send:
			bottomReplyLayout.setVisibility(View.GONE);
			if (activity.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
			sendReply(replyEditText.getText().toString().trim()); break;
		}
	}
	
	/**
	 * commentId is always the top comment, while replyCommentId and replyFmUid come from
	 * selectedReply when one is set, and from the comment otherwise. For example, comment 10 by
	 * user 5 with a selected reply 42 by user 7 gives commentId 10, replyCommentId 42 and
	 * replyFmUid 7. Only the message goes through JSON.toJSONString, which quotes and escapes it.
	 */
	void sendReply(String content) {
		// {"goodsId":"...","commentId":0,"replyCommentId":0,"replyFmUid":0,"message":"..."}
		int commid = selectedComment.getCommid();
		replyFmUid = selectedComment.getFmUid();
		if (selectedReply != null) {
			commid = selectedReply.getCommentId();
			replyFmUid = selectedReply.getFmUid();
		}
		String body = "{" +
				"\"goodsId\":\"" + selectedComment.getGoodsid() + "\"," + 
				"\"commentId\":" + selectedComment.getCommid() + "," + 
				"\"replyCommentId\":" + commid + "," + 
				"\"replyFmUid\":" + replyFmUid + "," + 
				"\"message\":" + JSON.toJSONString(content) + "}";
		Log.e("OMG", "content:" + body);
		
		JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(activity, "commentReply", FmTmApplication.getInstance().getFmUtil()), body, new NearbyCommentReplyCallback(this));
		request.setTag("commentReply");
		request.setShouldCache(true);
		requestQueue.add(request);
	}
	
	/**
	 * Posts the runnable to the message handler, so it runs on that handler's thread rather than
	 * the caller's.
	 */
	final void notifyUpdate() {
		messageHandler.post(new NearbyCommentShowInputRunnable(this));
	}

	/**
	 * Picks one source in this order: comments already in memory, then the network when the
	 * version code equals 211, then the file cache. A cache that loadFromCache rejects shows the
	 * offline empty state.
	 */
	private void loadInitialData() {
		// load from memory cache
		if (comments != null && comments.size() != 0) showListView();
		// load from network
		else if (FmTmApplication.getInstance().getVersionCode() == 211) requestComments(122, true);
		// load from local cache
		else if (!loadFromCache(FileUtils.readFileString("NearbyCommentFragment"))) {
			showEmptyState(false);
		}
	}

	/**
	 * Returns true only for non-empty text that parses to result code 0 with content present,
	 * which is then applied like a network page. A successful page with no comments still returns
	 * true.
	 */
	final boolean loadFromCache(String cache) {
		if (!TextUtils.isEmpty(cache)) {
			BaseEntity resp = JSON.parseObject(cache, new NearbyCommentListTypeReference(this));
			if (resp != null && resp.getResCode() == 0 && resp.getResContent() != null) {
				NearbyCommentListEntity contentInfo = (NearbyCommentListEntity) resp.getResContent();
				handleListResponse(contentInfo);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The scroll view holds both empty layouts, so the list is hidden and exactly one layout is
	 * shown: the online one when true, the offline one when false.
	 */
	void showEmptyState(boolean isOnline) {
		listRefreshView.setVisibility(View.GONE);
		scrollRefreshView.setVisibility(View.VISIBLE);
		if (isOnline) {
			onlineEmptyLayout.setVisibility(View.VISIBLE);
			offlineEmptyLayout.setVisibility(View.GONE);
		} else {
			onlineEmptyLayout.setVisibility(View.GONE);
			offlineEmptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Page 0 replaces the list and sets totalPages at 25 per page. A total of 60 gives ceil(2.4) =
	 * 3, a total of 25 gives 1, and 0 gives 0. The list footer is made visible only when there are
	 * several pages and no end footer yet.
	 */
	private void handleListResponse(NearbyCommentListEntity contentInfo) {
		if (pageIndex == 0) {
			comments.clear();
			totalPages = (int) Math.ceil(contentInfo.getTotal() / 25d);
			if (totalPages > 1 && commentListView.getFooterViewsCount() < 2) {
				listRefreshView.setFooterVisibity(true);
			}
		}
		List<NearbyCommentEntity> result = contentInfo.getCommentList();
		if (result != null && result.size() > 0) {
			comments.addAll(result);
			showListView();
			// A page shorter than 25 is taken as the last one, so pulling from the end is turned
			// off and the end footer is added once. A full page of 25 leaves paging on.
			if (result.size() < 25) {
				listRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				if (commentListView.getFooterViewsCount() < 2) {
					commentListView.addFooterView(endFooterView, null, false);
				}
			}
		} else {
			// An empty later page changes nothing. An empty page 0 shows the online empty state
			// when the version code is 211, and the offline one otherwise.
			if (pageIndex == 0) showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211 ? true : false);
		}
	}

	private void showListView() {
		// The same last-page check runs on the whole list, so fewer than 25 comments in memory
		// also turns off pulling from the end.
		if (comments.size() < 25) {
			listRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (commentListView.getFooterViewsCount() < 2) {
				commentListView.addFooterView(endFooterView, null, false);
			}
		}
		scrollRefreshView.setVisibility(View.GONE);
		listRefreshView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * The body uses the current pageIndex, so callers must set it first. The dismiss listener is
	 * replaced on every call. requestType and showProgress only reach the callback.
	 */
	private void requestComments(int requestType, boolean showProgress) {
		String content = "{\"pageIndex\":" + pageIndex + "}";
		loadingPopup.setOnDismissListener(new NearbyCommentDismissListener(this));
		JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(activity, "commentLatest", FmTmApplication.getInstance().getFmUtil()), content, new NearbyCommentLoadCallback(this, showProgress, requestType));
		request.setTag("commentLatest");
		request.setCacheExpiry(TimeUnit.DAYS, 2000);
		requestQueue.add(request);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(replyEditText);
		
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(replyEditText, emojicon);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	/**
	 * A uid of 0 on either side shows the guest label instead of a name. Only the first occurrence
	 * of the reply label in the formatted text gets the skin's main colour. Tapping the line
	 * passes this reply and its comment to NearbyCommentReplyClickListener.
	 */
	TextView createReplyView(NearbyCommentReplyEntity reply, NearbyCommentEntity comment) {
		TextView detail = new TextView(activity);
		
		String replyTo = reply.getReplyToFmUid() == 0 ? getString(R.string.guest) : reply.getReplyTo();
		String postBy = reply.getFmUid() == 0 ? getString(R.string.guest) : reply.getPostBy();
		String content = String.format(getString(R.string.nearby_comment_reply), postBy, replyTo, reply.getDetail());
		String partToColor = getString(R.string.reply);
		
		int start = content.indexOf(partToColor);
		int end = start + partToColor.length();

		SpannableStringBuilder contentStyle = new SpannableStringBuilder(content);
		contentStyle.setSpan(new ForegroundColorSpan(Color.parseColor(ThemeManager.getInstance().getCurrentSkin().mainColor)), start, end, 33);
		
		detail.setText(contentStyle);
		detail.setOnClickListener(new NearbyCommentReplyClickListener(this, reply, comment));
		
		return detail;
	}
	
	/**
	 * Page start here and page end in onPause keep both analytics agents paired for each visible
	 * period. One is keyed by the activity class name, the other by this fragment's.
	 */
	@Override
	public void onResume() {
		super.onResume();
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
	 * Caches a row's child views in its tag, so recycled rows skip findViewById.
	 */
	static class CommentViewHolder {
		NetworkImageView postByAvatar, goodsImage;
		TextView postByName, fromText, timeText, goodsName, replyText, replyMoreText;
		RatingBar ratingBar;
		EmojiconTextView detailText;
		LinearLayout replyLayout, replyListLayout, goodsLayout;
	}
	
	class CommentAdapter extends BaseAdapter {
		final NearbyCommentFragment fragment = NearbyCommentFragment.this;

		@Override
		public int getCount() {
			return comments.size();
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
			CommentViewHolder holder;
			if (convertView == null) {
				holder = new CommentViewHolder();
				convertView = View.inflate(activity, R.layout.item_nearby_comment, null);
				holder.postByAvatar = (NetworkImageView) convertView.findViewById(R.id.image_post_by_pic);
				holder.postByName = (TextView) convertView.findViewById(R.id.text_post_by);
				holder.fromText = (TextView) convertView.findViewById(R.id.text_from);
				holder.timeText = (TextView) convertView.findViewById(R.id.text_time);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_grade);
				holder.detailText = (EmojiconTextView) convertView.findViewById(R.id.text_detail);
				holder.goodsImage = (NetworkImageView) convertView.findViewById(R.id.image_good_pic);
				holder.goodsName = (TextView) convertView.findViewById(R.id.text_good_name);
				holder.replyText = (TextView) convertView.findViewById(R.id.text_reply);
				holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.llayout_reply);
				holder.replyListLayout = (LinearLayout) convertView.findViewById(R.id.llayout_reply_list);
				holder.replyMoreText = (TextView) convertView.findViewById(R.id.text_reply_more_or_less);
				holder.goodsLayout = (LinearLayout) convertView.findViewById(R.id.rlayout_good);
				
				convertView.setTag(holder);
			}
			else holder = (CommentViewHolder) convertView.getTag();
			
			NearbyCommentEntity comment = comments.get(position);
			
			// Images are reset on every bind because a recycled row still carries the previous
			// comment's avatar. A uid of 0 marks a guest, who gets the guest head and label. A
			// member without a picture url gets the default head.
			holder.postByAvatar.setDefaultImageResId(0);
			if(comment.getFmUid() == 0) {
				holder.postByAvatar.setcornerImageUrl(null, imageLoader, cornerRadius);
				holder.postByAvatar.setDefaultImageResId(R.drawable.tourists_head);
				holder.postByName.setText(getString(R.string.guest));
			}else {
				if(!TextUtils.isEmpty(comment.getPicurl())){
					holder.postByAvatar.setDefaultImageResId(0);
					holder.postByAvatar.setmyTag(R.id.image_post_by_pic);
					holder.postByAvatar.setcornerImageUrl(comment.getPicurl(), imageLoader, cornerRadius);
				}else{
					holder.postByAvatar.setcornerImageUrl(null, imageLoader,cornerRadius);
					holder.postByAvatar.setDefaultImageResId(R.mipmap.default_user_head);
				}
				holder.postByName.setText(comment.getPostBy());
			}
			holder.fromText.setText(String.format(getString(R.string.from), comment.getFrom()));
			holder.timeText.setText(comment.getDate());
			holder.ratingBar.setRating(comment.getGrade());
			holder.detailText.setText(comment.getDetail());
			
			// With no goods picture the image is cleared and shows the load-fail default.
			// Otherwise a loading default shows until the url loads.
			if (TextUtils.isEmpty(comment.getGoodsPic())) {
				holder.goodsImage.setImageUrl(null, imageLoader);
				holder.goodsImage.setDefaultImageResId(0);
				holder.goodsImage.setDefaultImageResId(R.mipmap.load_fail);
			} else {
				holder.goodsImage.setDefaultImageResId(0);
				holder.goodsImage.setDefaultImageResId(R.mipmap.image_loading);
				holder.goodsImage.setImageUrl(comment.getGoodsPic(), imageLoader);
			}
			
			holder.goodsName.setText(comment.getGoodsname());
			holder.replyText.setTextColor(Color.parseColor(ThemeManager.getInstance().getCurrentSkin().mainColor));
			// Listeners are replaced on each bind, so they refer to this row's current comment.
			holder.replyText.setOnClickListener(new CommentReplyClickListener(this, comment));
			holder.goodsLayout.setOnClickListener(new CommentGoodsClickListener(this, comment));
			
			// Clears the replies a recycled row still shows from its last comment before adding
			// new ones.
			holder.replyListLayout.removeAllViews();
			List<NearbyCommentReplyEntity> replylist = comment.getReplylist();
			if (replylist != null && replylist.size() > 0) {
				holder.replyLayout.setVisibility(View.VISIBLE);
				// At most 3 replies are shown at first. With 5 replies, count is 3 and the more
				// text appears; with 2 replies it stays hidden.
				int count = Math.min(replylist.size(), 3);
				if (replylist.size() > count) {
					holder.replyMoreText.setVisibility(View.VISIBLE);
					holder.replyMoreText.setText(getString(R.string.reply_more));
				} else holder.replyMoreText.setVisibility(View.GONE);
				
				for (int i = 0; i < count; i++) {
					holder.replyListLayout.addView(createReplyView(replylist.get(i), comment));
				}
				holder.replyMoreText.setOnClickListener(new ReplyExpandClickListener(this, holder, count, replylist, comment));
			}
			else holder.replyLayout.setVisibility(View.GONE);
			
			return convertView;
		}
	}
	
	/**
	 * Runs loadPage off the main thread, with params[0] as the page and params[1] as the request
	 * type. The result is always null.
	 */
	class LoadTask extends AsyncTask<Integer, Void, String[]> {
		
		@Override
		protected String[] doInBackground(Integer... params) {
			return loadPage(params);
		}
		
		protected String[] loadPage(Integer... params) {
			// A page is requested when it is below a known totalPages, when totalPages is still
			// -1, or when it is page 0. With totalPages 3, pages 0 to 2 are requested, while page
			// 3 sends message 3 carrying the request type.
			if ((totalPages > 0 && params[0] < totalPages) || totalPages == -1 || params[0] == 0) {
				pageIndex = params[0];
				requestComments(params[1], false);
				// requestComments has already read pageIndex for the body, so resetting it here
				// does not change the request just queued.
				if (params[1] == 122) {
					pageIndex = 0;
					lastRequestedPage = 1;
				}
			} else {
				messageHandler.obtainMessage(3, params[1]).sendToTarget();
			}
			return null;
		}
	}
}
