/*
 * Lets the user pick a city: it shows the current city, province entries in a list header, and
 * city groups that expand into clickable city names. onCreate either requests province data when
 * the locator needs an update or builds the list from cached city info. expandProvince collapses
 * the previously expanded row and fills the chosen one. confirmCity and requestCityChange record
 * the choice and queue a modifyCity request, whose listener handles the reply.
 */
package com.albetra.feimaor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.model.CityCatalog;
import com.albetra.feimaor.model.CityGroup;
import com.albetra.feimaor.model.City;
import com.albetra.feimaor.model.Province;
import com.albetra.feimaor.view.DialogButtonListener;
import com.albetra.feimaor.view.FMFlowLayout;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;

import java.util.List;

public class FMChangeCityActivity extends Activity {

	private LinearLayout headerLayout;
	private ListView cityList;
	private FMFlowLayout flowLayout;
	/**
	 * The row currently expanded; it is null until the first expansion, and expandProvince uses it
	 * to collapse that row again.
	 */
	private View expandedGroupView = null;

	/**
	 * These three fields hold the values of the latest change request; they are set in
	 * requestCityChange before the request is queued.
	 */
	int cityId;
	String provinceName;
	String cityName;

	/**
	 * The "from" intent extra, or -1 when it is absent.
	 */
	int fromSource;

	/**
	 * Read during field initialization, before onCreate, so the application's util must already be
	 * available. With a density of 2.0, the 25-unit padding below becomes 50 px.
	 */
	private float density = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().density;

	LoadingDialog loadingView;
	CityCatalog cityCatalog;
	LoadingDialog modifyProgressView;

	RequestQueue requestQueue;
	/**
	 * Static, and replaced by each new instance in onCreate.
	 */
	public static Handler cityHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fm_changecity);

		FeimaorApplication.getInstance().addActivity(this);

		fromSource = this.getIntent().getIntExtra("from", -1);

		requestQueue = NetworkUtil.newRequestQueue(this);

		cityHandler = new ActivityHandler(this);

		// The locator is initialized before needsUpdate is queried.
		if (!FeimaorApplication.getInstance().getLocator().isInitialized()) {
			FeimaorApplication.getInstance().getLocator().initialize();
		}

		if (FeimaorApplication.getInstance().getLocator().needsUpdate()) {
			loadingView = new LoadingDialog(this);

			// The request has a null body and is tagged "cityrequest".
			ApiRequest provinceRequest = new ApiRequest(NetworkUtil.buildUrl(this, "province", FeimaorApplication.getInstance().getUtil()), null, new ProvinceListener(this));
			provinceRequest.prepare();
			provinceRequest.setTag((Object) "cityrequest");
			requestQueue.add(provinceRequest);
		} else {
			// The list is built here only if city info exists; otherwise the load is started unless
			// the locator is already loading.
			if (FeimaorApplication.getInstance().getCityInfo() != null) {
				populateCityList();
			} else if (!FeimaorApplication.getInstance().getLocator().isLoading()) {
			FeimaorApplication.getInstance().getLocator().load();
			}
		}
	}

	/**
	 * Each call inflates and adds another header view. The method requires getCityInfo to be
	 * non-null, because cityCatalog is used unchecked below.
	 */
	void populateCityList() {
		cityCatalog = FeimaorApplication.getInstance().getCityInfo();

		Button homeButton = (Button) findViewById(R.id.home_page_button);
		homeButton.setOnClickListener(new ButtonClickListener(this));

		headerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.fm_layout_city_list_header, null);

		cityList = (ListView) findViewById(R.id.city_list_view);
		cityList.addHeaderView(headerLayout);

		TextView localCity = (TextView) headerLayout
				.findViewById(R.id.local_city_name_text_view);

		// Without a session, the name comes from "curCity" in the "settings" preferences, with a
		// string resource as the default.
		if(FeimaorApplication.getInstance().getSession()!=null)
		{
			localCity.setText(FeimaorApplication.getInstance().getSession().getUser()
					.getCityName());
		}
		else
		{
			SharedPreferences settings = this.getSharedPreferences(
					"settings", 0);
			localCity.setText(settings.getString("curCity", getString(R.string.default_city)));
		}

		LinearLayout list = (LinearLayout) headerLayout
				.findViewById(R.id.hot_city_list);
		// A null province list leaves the header with the current city only.
		List<Province> provinceList = cityCatalog.getProvinces();
		if (provinceList != null) {
			for (int i = 0; i < provinceList.size(); i++) {
				TextView provinceItem = new TextView(this);
				provinceItem.setText(provinceList.get(i).getName());
				provinceItem.setTextColor(Color.rgb(65, 99, 187));
				provinceItem.setTextSize(16f);
				provinceItem.setPadding((int) (25 * density), 0, 0, 0);
				provinceItem.setGravity(Gravity.CENTER_VERTICAL);
				provinceItem
						.setOnClickListener(new CityClickListener(this,
								provinceList.get(i).getName(), provinceList.get(i)
										.getId(), provinceList.get(i).getProvinceName()));

				// Only the final entry gets the "last" background selector.
				if (i == provinceList.size() - 1) {
					provinceItem
							.setBackgroundResource(R.drawable.fm_button_list_last_selector);
				} else {
					provinceItem
							.setBackgroundResource(R.drawable.fm_button_list_middle_selector);
				}
				list.addView(provinceItem);
			}
		}

		// The header occupies list position 0, so group n appears at position n+1.
		CityListAdapter adapter = new CityListAdapter(this, cityCatalog.getCityGroups());
		cityList.setAdapter(adapter);

		OnItemClickListener listListener = new ListItemClickListener(this);

		cityList.setOnItemClickListener(listListener);
	}

	/**
	 * groupId indexes getCityGroups. The row is located as a visible child: with groupId 5 and
	 * first visible position 3, child 5-3+1=3 is used, the +1 skipping the header. If the row is
	 * off screen, getChildAt returns null.
	 */
	public void expandProvince(int groupId) {
		if (expandedGroupView != null) {
			RelativeLayout provinceNameLayout = (RelativeLayout) expandedGroupView
					.findViewById(R.id.province_name_layout);
			provinceNameLayout.setVisibility(LinearLayout.VISIBLE);

			LinearLayout cityListLayout = (LinearLayout) expandedGroupView
					.findViewById(R.id.sub_city_layout);
			cityListLayout.setVisibility(LinearLayout.GONE);
		}

		int itemIndex = cityList.getFirstVisiblePosition();
		View view = cityList.getChildAt(groupId - itemIndex + 1);
		RelativeLayout provinceNameLayout = (RelativeLayout) view
				.findViewById(R.id.province_name_layout);

		provinceNameLayout.setVisibility(LinearLayout.GONE);

		LinearLayout cityListLayout = (LinearLayout) view
				.findViewById(R.id.sub_city_layout);

		flowLayout = (FMFlowLayout) view.findViewById(R.id.flo);

		cityListLayout.setVisibility(LinearLayout.VISIBLE);

		// Clears city entries left in this row view from an earlier expansion.
		flowLayout.removeAllViews();

		for (int i = 0; i < ((CityGroup) cityCatalog.getCityGroups().get(groupId)).getCities().size(); i++) {
			String name = ((City) ((CityGroup) cityCatalog.getCityGroups().get(groupId)).getCities().get(i)).getName();
			int cityId = ((City) ((CityGroup) cityCatalog.getCityGroups().get(groupId)).getCities().get(i)).getId();
			// Every city in the group is sent with the group's name as its province.
			String provinceName = ((CityGroup) cityCatalog.getCityGroups().get(groupId)).getName();

			TextView cityItem = new TextView(this);
			cityItem.setText(name);
			cityItem.setTextSize(16f);
			cityItem.setTextColor(this.getResources().getColorStateList(
					R.color.fm_button_text_color_selector));
			cityItem.setFocusable(true);
			cityItem.setClickable(true);
			cityItem.setOnClickListener(new CityClickListener(this, name,
					cityId, provinceName));

			flowLayout.addView(cityItem);
		}

		expandedGroupView = view;
	}

	/**
	 * Only logged-in users can change city. Choosing the current city name does nothing; without a
	 * session, a plain message dialog is shown instead.
	 */
	public void confirmCity(int cityId, String provinceName, String cityName) {
		if (FeimaorApplication.getInstance().getSession() != null) {
			if (!FeimaorApplication.getInstance().getSession().getUser().getCityName()
					.equals(cityName)) {
				requestCityChange(cityId, provinceName, cityName);
			}
		} else {
			String message = this.getString(R.string.fm_not_login);
			MessageDialog alertDialog = new MessageDialog(this);
			alertDialog.setMessage(message);
			alertDialog.setButton(this.getString(R.string.fm_confirm),
					(DialogButtonListener) null);
			alertDialog.show();
		}
	}

	@SuppressLint("NewApi")
	void requestCityChange(int cityId, String provinceName, String cityName) {
		this.cityId = cityId;
		this.provinceName = provinceName;
		this.cityName = cityName;

		// The JSON is built by hand from the first two characters of each name. For example,
		// cityId 12, "ABCD" and "XYZ" give {"cityId":12,"pname":"AB","cname":"XY"}. A name shorter
		// than two characters makes substring throw.
		String body = "{\"cityId\":" + cityId + ",\"pname\":\""
				+ provinceName.substring(0, 2) + "\"" + ",\"cname\":\""
				+ cityName.substring(0, 2) + "\"}";
		// A negative cityId drops the cityId key and sends only the two names.
		if (cityId < 0) {
			body = "{\"pname\":\""
					+ provinceName.substring(0, 2) + "\"" + ",\"cname\":\""
					+ cityName.substring(0, 2) + "\"}";
		}

		modifyProgressView = new LoadingDialog(this);

		ApiRequest modifyRequest = new ApiRequest(NetworkUtil.buildUrl(this,
				"modifyCity", FeimaorApplication.getInstance().getUtil()),
				body, new ModifyCityListener(this));
		// The tag is "changeCity"; the province request uses a different tag.
		modifyRequest.setTag((Object) "changeCity");
		modifyRequest.prepare();
		requestQueue.add(modifyRequest);
	}

	// Shows a non-cancelable message dialog with a confirm button
	static void showMessageDialog(FMChangeCityActivity activity, String message) {
		MessageDialog dialog = new MessageDialog(activity);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.setButton(activity.getString(R.string.fm_confirm),
				new MessageDialogListener(activity));
		dialog.show();
	}

	/**
	 * Strictly greater than zero, so 0 yields false.
	 */
	static boolean isPositive(int value) {
		return value > 0;
	}

	/**
	 * Closes through the application, as the back key does.
	 */
	static void closeActivity(FMChangeCityActivity activity) {
		FeimaorApplication.getInstance().finishActivity(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate.
		requestQueue.stop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through the application's finishActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FeimaorApplication.getInstance().finishActivity(
					FMChangeCityActivity.this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
