package com.albetra.forum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.ForumStartHotthemeEntity;

import java.util.ArrayList;

/**
 * 全部版块：打开版块的帖子列表，订阅或取消订阅（订阅的版块 themeType 为 2）。离开时 "hasChanged" 告诉论坛首页是否有改动。
 */
public class MoreThemesActivity extends BaseActionBarActivity {

	ArrayList<ForumStartHotthemeEntity> themes;
	Handler handler;
	RequestQueue requestQueue;
	boolean hasChanged;
	/** The subscribe button and the row of the change under way. */
	TextView titleView;
	int position;
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_themes);
		FmTmApplication.getInstance().addActivity(this);
		setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.forum_more_themes)));
		requestQueue = RequestFactory.newRequestQueue(this);
		imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
		handler = new MoreThemesHandler(this);
		themes = FmTmApplication.getInstance().getHotThemes();
		if (themes == null) {
			themes = new ArrayList<ForumStartHotthemeEntity>();
		}
		ListView list = (ListView) findViewById(R.id.list_theme);
		list.setAdapter(new ThemeAdapter());
		list.setOnItemClickListener(new MoreThemesItemClickListener(this));
	}

	void setupSubscribeButton(TextView button, int themeType) {
		button.setText(themeType == 2 ? R.string.forum_subscribe_cancel : R.string.forum_subscribe);
	}

	/**
	 * A subscribed theme (type 2) is unsubscribed (action 1), any other subscribed (action 0).
	 */
	void toggleSubscription(int themeType) {
		int action = themeType == 2 ? 1 : 0;
		JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(this, "forumThemeEdit",
				FmTmApplication.getInstance().getFmUtil()), "{\"themeId\":" + themes.get(position).getThemeId()
				+ ",\"action\":" + action + "}", new ThemeSubscribeCallback(this, action));
		request.setTag("forumThemeEdit");
		requestQueue.add(request);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			exit();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		setResult(RESULT_OK, new Intent().putExtra("hasChanged", hasChanged));
		super.finish();
	}

	@Override
	public void changeSkin() {
	}

	@Override
	protected void onDestroy() {
		requestQueue.cancelAll();
		requestQueue.stop();
		super.onDestroy();
	}

	static class ThemeViewHolder {
		NetworkImageView iconImage;
		TextView nameText;
		TextView numText;
		TextView descpText;
		TextView subscribeButton;
	}

	class ThemeAdapter extends BaseAdapter {
		final MoreThemesActivity activity = MoreThemesActivity.this;

		@Override
		public int getCount() {
			return themes.size();
		}

		@Override
		public Object getItem(int position) {
			return themes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThemeViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.item_forum_theme, null);
				holder = new ThemeViewHolder();
				holder.iconImage = (NetworkImageView) convertView.findViewById(R.id.image_theme_icon);
				holder.nameText = (TextView) convertView.findViewById(R.id.text_theme_name);
				holder.numText = (TextView) convertView.findViewById(R.id.text_theme_num);
				holder.descpText = (TextView) convertView.findViewById(R.id.text_theme_descp);
				holder.subscribeButton = (TextView) convertView.findViewById(R.id.text_subscribe);
				holder.subscribeButton.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ThemeViewHolder) convertView.getTag();
			}
			ForumStartHotthemeEntity theme = themes.get(position);
			if (!TextUtils.isEmpty(theme.getThemeIcon())) {
				holder.iconImage.setImageUrl(theme.getThemeIcon(), imageLoader);
			}
			holder.nameText.setText(theme.getThemeName());
			holder.numText.setText(String.format(getString(R.string.posts), theme.getThemeNum()));
			holder.descpText.setText(theme.getThemeDescp());
			setupSubscribeButton(holder.subscribeButton, theme.getThemeType());
			holder.subscribeButton.setOnClickListener(new ThemeEntryClickListener(this, theme, holder, position));
			return convertView;
		}
	}
}
