/*
 * Lets the user pick the city the app works with, either from hot cities and province grids or
 * from the device's last known location. onCreate restores or reads the current city, builds the
 * views and then loads city data from the local file, the application cache or the "province"
 * request, after which showCityLists fills both lists. A choice goes through selectCity or
 * locateCity into postCityChange, which sends a "modifyCity" request handled by listener objects
 * built with this activity. The application singleton holds the shared province list and start
 * info.
 */
package com.albetra.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.Location;
import com.albetra.entity.ProvinceCityEntity;
import com.albetra.entity.ProvinceEntity;
import com.albetra.entity.ProvinceHotcityEntity;
import com.albetra.entity.ProvinceListEntity;
import com.albetra.entity.StartEntity;
import com.albetra.skin.SkinConfig;
import com.albetra.skin.ThemeManager;
import com.albetra.util.LocalDataCache;
import com.albetra.view.GridInScroll;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

/**
 * 更换城市页
 */
public class ChangeCityActivity extends BaseActionBarActivity {
	TextView currentLocationText;
	TextView checkedCityText;
	/**
	 * City name currently chosen, taken from the intent extra "curCity" or from restored state; a
	 * choice whose name contains it closes the page without any request.
	 */
	String curCity;

	int expandedIndex = -1;

	RequestQueue requestQueue;
	ProgressDialog loadingDialog;
	private ProvinceListEntity provinceListEntity;
	private LinearLayout hotCityLayout;
	// hot city list
	private LinearLayout hotCityListLayout;
	// province and cities list
	private LinearLayout provinceListLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_city);
		requestQueue = RequestFactory.createRequestQueue(this);

		// On recreation the start info saved by onSaveInstanceState is put back on the application
		// along with the city.
		if (savedInstanceState != null) {
			curCity = savedInstanceState.getString("curCity");
			StartEntity entity = (StartEntity) savedInstanceState
					.getSerializable("startEntity");
			FmTmApplication.getInstance().setStartInfo(entity);
		} else {
			curCity = getIntent().getStringExtra("curCity");
		}

		loadingDialog = new ProgressDialog(this);

		setMiddleView(FmTmApplication.getInstance().createTitleView(
				getString(R.string.select_city)));

		// Order matters: initViews must run before loadCityData, because loadCityData can call
		// showCityLists at once, and that writes into the layouts found in initViews.
		initViews();
		createHandler();
		loadCityData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("curCity", curCity);
		// Saves the application's start info so that a recreated activity can restore it in
		// onCreate.
		outState.putSerializable("startEntity", FmTmApplication.getInstance()
				.getStartInfo());
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_change_city, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both handled items still fall through to the super call, and its result is returned.
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			break;
		case R.id.action_location:
			TCAgent.onEvent(this, "ChangeCityActivity_locationToChange");
			sendLocationBroadcast();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void changeSkin() {
		SkinConfig skin = ThemeManager.getInstance().getSkin();
		currentLocationText.setTextColor(Color.parseColor(skin.textColor));
		checkedCityText.setTextColor(Color.parseColor(skin.textColor));
	}

	/**
	 * Static, so it holds the handler made by the most recent onCreate; each createHandler call
	 * replaces it.
	 */
	public static Handler cityHandler;

	private void createHandler() {
		cityHandler = new CityChangeHandler(
				this);
	}

	private ImageView locationIcon;

	private void initViews() {
		locationIcon = (ImageView) findViewById(R.id.image_current_location);
		currentLocationText = (TextView) findViewById(R.id.text_current_location);
		SkinConfig skin = ThemeManager.getInstance().getSkin();
		currentLocationText.setTextColor(Color.parseColor(skin.textColor));
		locationIcon.setBackgroundResource(R.mipmap.location);

		hotCityLayout = (LinearLayout) findViewById(R.id.llayout_hot_city);
		hotCityListLayout = (LinearLayout) findViewById(R.id.llayout_hot_city_list);
		provinceListLayout = (LinearLayout) findViewById(R.id.llayout_province_city_list);

		Location location = FmTmApplication.getInstance().getLocation();
		if (location != null && !TextUtils.isEmpty(location.getAddr())) {
			currentLocationText.setText(location.getAddr());
		} else {
			currentLocationText.setText(getString(R.string.location_curcity));
		}

		checkedCityText = (TextView) findViewById(R.id.text_city_checked_now);
		checkedCityText.setTextColor(Color.parseColor(skin.textColor));
		if (!TextUtils.isEmpty(curCity)) {
			checkedCityText.setText(curCity);
		}
	}

	/**
	 * 发送广播 重新定位
	 */
	private void sendLocationBroadcast() {
		// Asks for a new location fix through a broadcast with action
		// "com.albetra.feimaor.LOCATION"; the extras location_action and from carry fixed codes,
		// and from marks this page as the source.
		Intent intent = new Intent();
		FmTmApplication.getInstance();
		intent.setAction("com.albetra.feimaor.LOCATION");
		intent.putExtra("location_action", 2001);
		// 来源：更换城市页
		intent.putExtra("from", 103);
		Log.e("Action_Reciver", "FROM_ACTIVITY_CHANGE_CITY———正要开启FROM_ACTIVITY_CHANGE_CITY");
		sendBroadcast(intent);
	}

	/**
	 * Turns the application's current location into a city change. Province and city are cut to
	 * their first two characters and matched by containment against the cached province list. The
	 * cityId of the last matching city wins. It stays -1 when nothing matches, or when the list is
	 * not loaded yet, in which case loadCityInfo is called instead of searching. The request is
	 * sent with forwardRefresh false.
	 */
	public void locateCity() {
		Location location = FmTmApplication.getInstance().getLocation();
		String province = location.getProvince();
		String city = location.getCity();
		int cityId = -1;
		// A located city whose name contains the current one, or an empty province or city, closes
		// the page with no request.
		if (city.contains(curCity)) {
			exit();
		} else if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
			exit();
		} else {
			// Example: a three-character name keeps its first two characters, and names of one or
			// two characters are unchanged.
			if (province.length() >= 2) {
				province = province.substring(0, 2);
			}
			if (city.length() >= 2) {
				city = city.substring(0, 2);
			}
			LocalDataCache appHelper = FmTmApplication.getInstance()
					.getAppHelper();
			if (appHelper != null) {
				if (!appHelper.hasCityFile()) {
					appHelper.copyCityFromAssets();
				}
				ProvinceListEntity provinceListEntity = FmTmApplication
						.getInstance().getProvinceList();
				if (provinceListEntity == null) {
					appHelper.loadCityInfo();
				} else {
					List<ProvinceEntity> provinceList = provinceListEntity
							.getProvinceList();
					for (int i = 0; i < provinceList.size(); i++) {
						if (provinceList.get(i).getName().contains(province)) {
							List<ProvinceCityEntity> cityList = provinceList
									.get(i).getCityList();
							for (int j = 0; j < cityList.size(); j++) {
								if (cityList.get(j).getCity().contains(city)) {
									cityId = cityList.get(j).getCityId();
								}
							}
						}
					}
				}
			}
			postCityChange(province, city, cityId, false);
		}
	}

	/**
	 * Handles a tap on a listed city using the cityId the caller supplies. It applies the same
	 * early exits and two-character truncation as locateCity but posts with forwardRefresh true.
	 */
	final void selectCity(String province, String city, int cityId) {
		if (city.contains(curCity)) {
			exit();
		} else if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
			exit();
		} else {
			boolean forwardRefresh = true;
			if (province.length() >= 2) {
				province = province.substring(0, 2);
			}
			if (city.length() >= 2) {
				city = city.substring(0, 2);
			}
			postCityChange(province, city, cityId, forwardRefresh);
		}
	}

	private void postCityChange(String province, String city, int cityId,
			boolean forwardRefresh) {
		// When the truncated province equals "台湾", the province name is also sent as the city
		// name.
		if (province.equals("台湾")) {
			city = province;
		}
		// Builds the body by concatenation; for example, cityId 12, province "AB" and city "CD"
		// give {"cityId":12,"pname":"AB","cname":"CD"}.
		String postContent = "{\"cityId\":" + cityId + ",\"pname\":\""
				+ province + "\",\"cname\":\"" + city + "\"}";
		// The dismiss listener on loadingDialog is replaced before every request, so only the one
		// set last is in effect.
		loadingDialog.setOnDismissListener(new ChangeCityDismissListener(
				this));
		JsonPostRequest request = new JsonPostRequest(RequestFactory
				.buildUrl(this, "modifyCity",
						FmTmApplication.getInstance().getFmUtil()),
				postContent, new ChangeCityRequestHandler(
						this, forwardRefresh));
		request.setShowLoading(true);
		request.setTag("changeCityWithAddr");
		requestQueue.add(request);
	}

	/**
	 * 加载城市列表
	 */
	private void loadCityData() {
		// Decides where the city data comes from. The file is first copied from assets if it is
		// absent. An outdated file triggers the province request; otherwise the cached list is
		// used, or else the file is parsed, with the request as the fallback when parsing fails.
		if (!FmTmApplication.getInstance().getAppHelper().hasCityFile()) {
			FmTmApplication.getInstance().getAppHelper()
					.copyCityFromAssets();
		}
		if (FmTmApplication.getInstance().getAppHelper().isCityFileOutdated()) {
			requestProvinceList();
		} else {
			if (FmTmApplication.getInstance().getProvinceList() == null) {
				boolean loadFileSuccess = FmTmApplication.getInstance()
						.getAppHelper().loadCityInfo();
				if (!loadFileSuccess) {
					requestProvinceList();
				} else {
					showCityLists();
				}
			} else {
				showCityLists();
			}
		}
	}

	/**
	 * Fetches the province list with an empty body; ProvinceListCallback receives the result, and
	 * the dismiss listener is switched to the list-loading one.
	 */
	private void requestProvinceList() {
		loadingDialog.setOnDismissListener(new CityDialogDismissListener(this));
		JsonPostRequest request = new JsonPostRequest(RequestFactory
				.buildUrl(this, "province",
						FmTmApplication.getInstance().getFmUtil()), null,
				new ProvinceListCallback(this));
		request.setShowLoading(true);
		request.setTag("cityrequest");
		requestQueue.add(request);
	}

	/**
	 * init hot cites and province cities lists
	 */
	@SuppressWarnings("deprecation")
	final void showCityLists() {
		// Precondition: the application's province list must already be set, because it is
		// dereferenced without a check; loadCityData calls this only once the list is cached or
		// the file has parsed.
		provinceListEntity = FmTmApplication.getInstance().getProvinceList();
		List<ProvinceHotcityEntity> hotCityList = provinceListEntity
				.getHotcityList();
		List<ProvinceEntity> provinceList = provinceListEntity
				.getProvinceList();
		if (hotCityList == null || hotCityList.size() == 0) {
			hotCityLayout.setVisibility(View.GONE);
		} else {
			hotCityLayout.setVisibility(View.VISIBLE);
			// Children are cleared before refilling, so calling this again after a reload does not
			// duplicate rows; provinceListLayout is cleared the same way below.
			hotCityListLayout.removeAllViews();
			for (int i = 0; i < hotCityList.size(); i++) {
				View hotCityView = View.inflate(this, R.layout.item_hot_city,
						null);
				TextView cityTextview = (TextView) hotCityView
						.findViewById(R.id.text_city);
				final ProvinceHotcityEntity city = hotCityList.get(i);
				cityTextview.setText(city.getCity());
				cityTextview
						.setOnClickListener(new HotCityClickListener(this, city));
				hotCityListLayout.addView(hotCityView);
			}
		}
		if (provinceList != null && provinceList.size() > 0) {
			provinceListLayout.removeAllViews();
			// The adapter array is sized to the whole province list and indexed like it, so the
			// slot of the skipped nationwide entry stays null.
			cityAdapters = new CityProvinceAdapter[provinceList.size()];
			for (int i = 0; i < provinceList.size(); i++) {
				View provinceItemView = View.inflate(this,
						R.layout.item_province, null);
				TextView provinceTextView = (TextView) provinceItemView
						.findViewById(R.id.text_province);
				final String province = provinceList.get(i).getName();
				// The "nationwide city" should not be shown
				if (province.equals(getResources().getString(
						R.string.nation_wide))) {
					continue;
				}
				provinceTextView.setText(province);
				GridInScroll gridCity = (GridInScroll) provinceItemView
						.findViewById(R.id.grid_city);
				CityProvinceAdapter adapter = new CityProvinceAdapter(
						provinceList.get(i).getCityList());
				gridCity.setAdapter(adapter);
				cityAdapters[i] = adapter;

				// Each grid gets a listener carrying its adapter, its index in provinceList and
				// the province name; the province title gets one carrying the adapter and the
				// index.
				gridCity.setOnItemClickListener(new CityItemClickListener(this, adapter
						, i, province));

				RelativeLayout provinceTile = (RelativeLayout) provinceItemView
						.findViewById(R.id.rlayout_province);
				provinceTile
						.setOnClickListener(new ProvinceToggleClickListener(this, adapter, i));
				provinceListLayout.addView(provinceItemView);
			}
		}
	}

	CityProvinceAdapter[] cityAdapters;

	/**
	 * Adapter to show cities of a province; when collapsed and there are more
	 * than 4 cities, only 4 are shown and the fifth cell is a switch icon
	 */
	class CityProvinceAdapter extends BaseAdapter {

		private List<ProvinceCityEntity> cities;
		public boolean expanded = false;
		/**
		 * Count that getCount returned last. getItem and getView rely on it to tell whether
		 * position 4 is the switch cell, so getCount must have run first.
		 */
		private int visibleCount;
		private RelativeLayout moreView;

		CityProvinceAdapter(List<ProvinceCityEntity> cities) {
			this.cities = cities;
		}

		public void expand() {
			expanded = true;
			notifyDataSetChanged();
		}

		public void collapse() {
			expanded = false;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Example: with 7 cities, the collapsed grid shows 5 cells (4 cities plus the switch)
			// and the expanded grid shows 7; with 3 cities both states show 3.
			if (expanded) {
				visibleCount = cities.size();
			} else {
				visibleCount = cities.size() > 4 ? 5 : cities.size();
			}
			return visibleCount;
		}

		@Override
		public Object getItem(int position) {
			Object res;
			// Position 4 of a collapsed 5-cell grid maps to the switch view, which stays null
			// until getView has built it; every other position maps to a city.
			if (!expanded && visibleCount == 5 && position == 4) {
				res = moreView;
			} else {
				res = cities.get(position);
			}
			return res;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View res;
			// The switch cell is a padded RelativeLayout holding a grey icon of switch_size
			// aligned to the right; the other cells are grey 11sp city labels with the same
			// padding.
			if (!expanded && position == 4 && visibleCount == 5) {
				moreView = new RelativeLayout(ChangeCityActivity.this);
				moreView
						.setPadding(
								0,
								getResources().getDimensionPixelOffset(
										R.dimen.bigger_margin),
								0,
								getResources().getDimensionPixelOffset(
										R.dimen.big_margin));

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						getResources()
								.getDimensionPixelOffset(R.dimen.switch_size),
						getResources().getDimensionPixelOffset(
								R.dimen.switch_size));
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.setMargins(
						0,
						0,
						getResources().getDimensionPixelOffset(
								R.dimen.bigger_margin), 0);
				ImageView switchView = new ImageView(ChangeCityActivity.this);
				switchView.setBackgroundResource(R.mipmap.switch_grey);
				moreView.addView(switchView);
				switchView.setLayoutParams(lp);
				res = moreView;
			} else {
				TextView cityView = new TextView(ChangeCityActivity.this);
				cityView.setTextColor(getResources().getColor(R.color.grey));
				cityView.setTextSize(11);
				cityView.setText(cities.get(position).getCity());
				cityView.setPadding(
						0,
						getResources().getDimensionPixelOffset(
								R.dimen.bigger_margin),
						0,
						getResources().getDimensionPixelOffset(
								R.dimen.big_margin));
				res = cityView;
			}
			return res;
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the request queue created in onCreate before the activity is torn down.
		requestQueue.stop();
		super.onDestroy();
	}
}
