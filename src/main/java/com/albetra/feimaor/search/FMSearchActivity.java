/*
 * Search entry screen: it shows saved searches as cloud tags, suggests stored searches that begin
 * with the typed text, and sends each search either to a barcode price-compare screen or to a
 * result list screen. onCreate calls setupViews at once when the application already has history.
 * Otherwise it starts location and may queue a "keyword" request handled by
 * SearchResponseListener. Saved texts live in the database table "search": onResume rereads them
 * into history, and search inserts new ones. onStart and onStop register and unregister a
 * SearchReceiver as a pair.
 */
package com.albetra.feimaor.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapLoader;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.parity.FMComparePriceActivity;
import com.albetra.feimaor.view.CloudTags;
import com.albetra.feimaor.view.DialogButtonListener;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;
import com.albetra.feimaor.view.MessageToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FMSearchActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button backButton;
	private Button searchButton;
	private Button clearButton;

	EditText searchInput;
	ListView suggestionList;

	Bitmap backgroundBitmap;

	/**
	 * A new receiver is created in every onStart and unregistered in the matching onStop; keep the
	 * two paired, since unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	private BroadcastReceiver receiver;

	private CloudTags cloudTags;
	private String keyword;

	RequestQueue requestQueue;
	BitmapLoader imageLoader;

	/**
	 * The suggestions currently shown. setupViews creates this list, and filterSuggestions and
	 * onItemClick use it, so both depend on setupViews having run.
	 */
	List results;
	/**
	 * Saved search texts read from the database on each onResume; null until the first onResume.
	 */
	List history;
	LoadingDialog loadingDialog;

	float density = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().density;
	private int screenWidth = FeimaorApplication.getInstance().getScreenWidth();
	private List tags;
	private boolean historyLoaded = false;

	public static Handler uiHandler;
	/**
	 * Set to true when loadKeywords queues its request.
	 */
	boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fmsearch);

		imageLoader = FeimaorApplication.getInstance().getImageLoader();
		requestQueue = NetworkUtil.newRequestQueue(this);
		FeimaorApplication.getInstance().addActivity(this);

		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		// Sizes the root layout to the full screen width and height reported by the application.
		RelativeLayout.LayoutParams rootLayout = new RelativeLayout.LayoutParams(
				FeimaorApplication.getInstance().getScreenWidth(),
				FeimaorApplication.getInstance().getScreenHeight());
		root.setLayoutParams(rootLayout);

		Bitmap backgroundBitmap = null;
		if (this.backgroundBitmap == null) {
			backgroundBitmap = imageLoader.loadBitmap(R.drawable.bg);
		}
		if (null != backgroundBitmap) {
			root.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		}

		uiHandler = new UiHandler(this);

		keyword = getIntent().getStringExtra("searchText");
		if (TextUtils.isEmpty(keyword)) {
			keyword = "";
		}

		backButton = (Button) findViewById(R.id.backButton);
		searchButton = (Button) findViewById(R.id.searchBtn);
		clearButton = (Button) findViewById(R.id.historyClearBtn);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		suggestionList = (ListView) findViewById(R.id.searchListView);
		searchInput = (EditText) findViewById(R.id.inputText);

		TextView tip = (TextView) findViewById(R.id.searchTip);
		// Example: widths of 1080 or more, or exactly 540, get 16sp tip text and 12sp clear-button
		// text; any other width keeps the sizes from the layout.
		if (screenWidth >= 1080 || screenWidth == 540) {
			tip.setTextSize(16f);
			clearButton.setTextSize(12f);
		}

		// 先检索有历史记录显示，没有则先定位
		if (FeimaorApplication.getInstance().getHistory().size() > 0) {
			setupViews();
		} else {
			// With no history, the locator is started if it isn't running. Keywords are requested
			// when a location is already known, or right after a new location request; setupViews
			// runs directly only while locating is still in progress.
			if (!FeimaorApplication.getInstance().getLocator().isStarted()) {
				FeimaorApplication.getInstance().getLocator().start();
			}

			if (!FeimaorApplication.getInstance().getLocator().hasLocation()) {
				if (!FeimaorApplication.getInstance().getLocator().isLocating()) {
					FeimaorApplication.getInstance().getLocator().requestLocation();
					loadKeywords();
				}
				else {
					setupViews();
				}
			}
			else {
				loadKeywords();
			}
		}
	}

	/**
	 * The loading dialog is created before the request is queued, and the request carries no
	 * arguments.
	 */
	final void loadKeywords() {
		isLoading = true;

		loadingDialog = new LoadingDialog(this);
		ApiRequest request = new ApiRequest(NetworkUtil.buildUrl(this, "keyword",
				FeimaorApplication.getInstance().getUtil()), null,
				new SearchResponseListener(this));
		request.setTag("FMSearchActivity");
		request.prepare();
		requestQueue.add(request);
	}

	/**
	 * Puts the incoming keyword in the input with the cursor at its end. The text watcher is added
	 * after setText, so this first text does not trigger it.
	 */
	final void setupViews() {
		searchInput.setText(keyword);
		searchInput.setSelection(keyword.length());
		suggestionList.setOnItemClickListener(this);
		results = new ArrayList();
		searchInput.addTextChangedListener(new SearchTextWatcher(this));

		// The tags come from the application's history list, not from the database-backed history
		// field.
		tags = FeimaorApplication.getInstance().getHistory();
		cloudTags = (CloudTags) findViewById(R.id.cloudTags);
		cloudTags.setDuration(800L);
		cloudTags.setOnItemClickListener(this);
		cloudTags.setTags(tags);
	}

	// Shows the saved searches that equal or start with the typed text
	void filterSuggestions(String text) {
		// Example: with history ["ab","abc","xab"] and text "ab", "ab" matches exactly and "abc"
		// matches as a prefix, while "xab" is skipped; matching is case-sensitive.
		results.clear();
		// Empty text, or a missing or empty history, hides the list.
		if (!TextUtils.isEmpty(text) && history != null && history.size() != 0) {
			for (int i = 0; i < history.size(); i++) {
				String item = (String) history.get(i);
				if (text.length() == item.length()) {
					if (text.equals(item)) {
						results.add(item);
					}
				} else if (text.length() < item.length()
						&& text.equals(item.substring(0, text.length()))) {
					results.add(item);
				}
			}
			// A match builds a new SuggestionAdapter on every call; no match hides the list.
			if (results.size() > 0) {
				suggestionList.setVisibility(View.VISIBLE);
				suggestionList.setAdapter(new SuggestionAdapter(this, this, results));
				return;
			}
			suggestionList.setVisibility(View.GONE);
			return;
		}
		suggestionList.setVisibility(View.GONE);
	}

	/**
	 * Empty text only shows a toast. Two texts equal to string resources get special handling, and
	 * any other text is saved and routed to another screen.
	 */
	private void search(String text) {
		if (text.length() > 0) {
			if (text.equals(getString(R.string.operator_notes_text))) {
				if (100 > new String("123").substring(0, 10).length()) {
					;
				}
			}
			else if (text.equals(getString(R.string.auto_uplod_user_info))) {
				// Builds a multi-line message from these parts: the version plus build number when
				// a build number exists; the channel, or a default string when it is empty; the
				// network configuration strings; and the getImei and getUdid values when they are
				// non-empty.
				String printDeviceInfo = "";
				String versionName = FeimaorApplication.getInstance().getUtil()
						.getBuildNumber();
				if (!TextUtils.isEmpty(versionName)) {
					printDeviceInfo += getString(R.string.usermanualdebugversion) +
										(FeimaorApplication.getInstance().getUtil().getVersion()
												+ "." + versionName) + "\n";
				}
				String deviceInfo = FeimaorApplication.getInstance().getChannel();
				if (TextUtils.isEmpty(deviceInfo)) {
					deviceInfo = getString(R.string.channel_default);
				}
				printDeviceInfo += getString(R.string.usermanualchannel) + deviceInfo + "\n";
				deviceInfo = getString(R.string.networkcfg);
				deviceInfo += getString(R.string.networkcfg_mac);
				printDeviceInfo += deviceInfo + "\n";
				if (null != FeimaorApplication.getInstance().getUtil()) {
					deviceInfo = FeimaorApplication.getInstance().getUtil()
							.getImei();
					if (!TextUtils.isEmpty(deviceInfo)) {
						printDeviceInfo += getString(R.string.auth_hint_tip0)
								+ deviceInfo + "\n";
					}
					deviceInfo = FeimaorApplication.getInstance().getUtil()
							.getUdid();
					if (!TextUtils.isEmpty(deviceInfo)) {
						// Example: a getUdid value "abc;def" is cut to "abc", and a value without
						// ";" is shown whole.
						int posIndex = deviceInfo.indexOf(";");
						if (posIndex >= 0 && posIndex < deviceInfo.length()) {
							deviceInfo = deviceInfo.substring(0, posIndex);
						}
						printDeviceInfo += getString(R.string.udid) + deviceInfo;
					}
				}
				MessageDialog dialog = new MessageDialog(this);
				dialog.setMessage(printDeviceInfo);
				dialog.setPositiveButton(getString(R.string.ok), (DialogButtonListener) null);
				dialog.show();
			}
			else {
				// A text already in history is not inserted again, so this path adds no exact
				// duplicates; the database is opened and closed around the single insert.
				if (!history.contains(text)) {
					// Save the text to the search history
					FeimaorApplication.getInstance().database.open();
					FeimaorApplication.getInstance().database.insert("search", text);
					FeimaorApplication.getInstance().database.close();
				}

				// history itself is not updated here; the new entry appears when onResume rereads
				// the table on return.
				searchInput.setText(text);
				searchInput.setSelection(text.length());

				// matches() requires the whole text to fit one alternative. Exactly 8 or exactly
				// 13 digits, e.g. "12345678", opens the price-compare screen with "from" set to
				// 15. Text such as "123456789" goes to the result list as a keyword search.
				Pattern pattern = Pattern.compile("(\\d{8})|(\\d{13})$");
				boolean matchBarcode = pattern.matcher(text).matches();
				if (matchBarcode) {
					Intent intent = new Intent(this, FMComparePriceActivity.class);
					intent.putExtra("barcode", text);
					intent.putExtra("from", 15);
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(this, FMSearchListActivity.class);
					intent.putExtra("searchText", text);
					startActivity(intent);
				}
			}
		}
		else {
			MessageToast.makeText(this,
					getString(R.string.main_title_input_searchkeyword), 0)
					.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Suggestions are hidden on pause, so they are gone when the user comes back.
		suggestionList.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		} else {
			isProcessed = super.onKeyDown(keyCode, event);
		}
		return isProcessed;
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			goBack();
		} else if (view == searchButton) {
			if (searchInput != null) {
				search(searchInput.getText().toString());
			}
		} else if (view instanceof TextView) {
			String tag = ((TextView) view).getText().toString();
			if (!TextUtils.isEmpty(tag)) {
				if (searchInput != null) {
					searchInput.setText(tag);
				}
				search(tag);
			}
		}
	}

	private void goBack() {

		String search = (searchInput != null) ? searchInput.getText()
				.toString() : "";
		// RESULT_CANCELED is always returned, with an empty Intent, whatever the input holds.
		setResult(RESULT_CANCELED, new Intent());
		FeimaorApplication.getInstance().finishActivity(this);
		// Called right after finishing, so the exit uses the open_next and close_next animations.
		overridePendingTransition(R.anim.open_next, R.anim.close_next);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position is used directly as an index into results.
		search((String) results.get(position));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume rebuilds history from the "data" column of every row in the "search" table,
		// replacing the previous list.
		List tags = new ArrayList();

		FeimaorApplication.getInstance().database.open();

		Cursor cursor = FeimaorApplication.getInstance().database.query("search");
		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				tags.add(cursor.getString(cursor.getColumnIndex("data")));
			}
			cursor.close();
		}

		FeimaorApplication.getInstance().database.close();
		this.history = tags;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops this screen's request queue when the activity is destroyed.
		requestQueue.stop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.albetra.feimaor");

		receiver = new SearchReceiver(this);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

}
