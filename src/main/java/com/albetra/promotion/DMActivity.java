package com.albetra.promotion;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.DmEntity;
import com.albetra.entity.DmListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The city's DM flyers; a row opens the flyer. The list comes from the server when online,
 * otherwise from the reply cached under cacheKey.
 */
public class DMActivity extends BaseActionBarActivity {
	public static Handler handler;

	ProgressDialog loadingDialog;
	RequestQueue requestQueue;
	List<DmEntity> dmList = new ArrayList<DmEntity>();
	String cacheKey = "DMActivity";
	private ImageLoader imageLoader;
	private DMAdapter adapter;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dm);
		setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.dm_list_title)));
		handler = new DMActivityHandler(this);
		requestQueue = RequestFactory.newRequestQueue(this);
		imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getImageCache());
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setOnDismissListener(new DMDismissListener(this));

		emptyText = (TextView) findViewById(R.id.text_empty);
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new DMAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DMItemClickListener(this));

		if (FmTmApplication.getInstance().getNetworkState() == 211) {
			JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(this, "dmList",
					FmTmApplication.getInstance().getRequestParams()), "{\"pageIndex\":0}", new DMLoadCallback(this));
			request.setTag(cacheKey);
			request.setCacheTime(TimeUnit.DAYS, 2000);
			requestQueue.add(request);
		} else {
			onCacheMiss();
		}
	}

	/**
	 * Shows the flyers of a reply; false when it does not parse or is not a success.
	 */
	boolean parseDmList(String response) {
		if (!TextUtils.isEmpty(response)) {
			BaseEntity<DmListEntity> entity = JSON.parseObject(response, new DMListTypeReference(this));
			if (entity != null && entity.getResCode() == 0 && entity.getResContent() != null) {
				dmList.clear();
				if (entity.getResContent().getDmlist() != null) {
					dmList.addAll(entity.getResContent().getDmlist());
				}
				adapter.notifyDataSetChanged();
				emptyText.setVisibility(dmList.isEmpty() ? View.VISIBLE : View.GONE);
				return true;
			}
		}
		return false;
	}

	/**
	 * Falls back to the cached reply; with none the empty text shows.
	 */
	void onCacheMiss() {
		if (!parseDmList(FileUtils.readFileString(cacheKey))) {
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			exit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void changeSkin() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler = null;
		requestQueue.stop();
	}

	private class DMAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dmList.size();
		}

		@Override
		public Object getItem(int position) {
			return dmList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(DMActivity.this, R.layout.item_dm, null);
			}
			DmEntity dm = dmList.get(position);
			NetworkImageView image = (NetworkImageView) convertView.findViewById(R.id.image_dm);
			image.setDefaultImageResId(R.mipmap.image_loading);
			image.setImageUrl(dm.getHomePagePicUrl(), imageLoader);
			((TextView) convertView.findViewById(R.id.text_dm_name)).setText(dm.getPromotionName());
			((TextView) convertView.findViewById(R.id.text_dm_date)).setText(dm.getDate());
			return convertView;
		}
	}
}
