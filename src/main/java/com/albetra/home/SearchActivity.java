/*
 * Shows a search page that switches between a history list and a panel of up to three rows of
 * randomly picked hot keywords. refreshKeywords runs on every resume and takes keywords from the
 * application cache, the local file or the "keyword" request; fillKeywordRows then rebuilds the
 * rows through addKeywordRow. Listener objects built with this activity handle taps and query
 * text, and startSearchResult opens SearchResultActivity with the keyword in the "text" extra.
 */
package com.albetra.home;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.KeywordEntity;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActionBarActivity {

	static final String TAG = SearchActivity.class.getSimpleName();

	private LinearLayout keywordsLayout;

	RequestQueue requestQueue;
	Handler handler;

	SearchHistoryDao searchLoader;
	Cursor cursor;

	final private int rowTypeHistory = 0;
	final private int rowTypeKeyword = rowTypeHistory + 1;
	private List<String> keywords;
	boolean keywordsLoaded = false;
	/**
	 * Rows added since the last fillKeywordRows; it caps the panel at three rows.
	 */
	private int rounds = 0;
	private Random random = new Random();
	/**
	 * Indexes into keywords that are already placed in any row, so no keyword repeats across rows;
	 * the list is cleared at each refill.
	 */
	private List<Integer> shownKeywordIndexes = new ArrayList<Integer>();
	ListView historyList;
	SimpleCursorAdapter suggestionAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		searchLoader = new SearchHistoryDao(new SearchHistoryOpenHelper(this));
		requestQueue = RequestFactory.createRequestQueue(this);
		initListView();

		createHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so whenever keywords are available locally the rows are rebuilt
		// with a fresh random pick each time the page returns.
		refreshKeywords();
	}

	private void initListView() {
		historyList = (ListView) findViewById(R.id.list_history);
		historyList
				.setOnItemClickListener(new SearchHistoryItemClickListener(this));

		// Fill the keyword layout
		keywordsLayout = (LinearLayout) findViewById(R.id.llayout_keywords);
	}

	final void startSearchResult(String keyword) {
		TCAgent.onEvent(this, "SearchActivity_hotSearch");
		com.umeng.analytics.MobclickAgent.onEvent(this, "Search_HotSearch");
		Intent intent = new Intent(SearchActivity.this,
				SearchResultActivity.class);
		intent.putExtra("text", keyword);
		startActivity(intent);
	}

	private void createHandler() {
		handler = new SearchHandler(this);
	}

	private void refreshKeywords() {
		KeywordEntity keywordEntity = FmTmApplication.getInstance()
				.getKeyword();
		// A missing or empty cached keyword list is reloaded. The network is used only when the
		// file is outdated and the version code equals 211; otherwise the file is parsed.
		if (keywordEntity == null || keywordEntity.getKeyword() == null
				|| keywordEntity.getKeyword().size() == 0) {
			if (!FmTmApplication.getInstance().getAppHelper().hasKeywordFile()) {
				FmTmApplication.getInstance().getAppHelper()
						.copyKeywordsFromAssets();
			}
			if (FmTmApplication.getInstance().getAppHelper()
					.isKeywordsOutdated()
					&& FmTmApplication.getInstance().getVersionCode() == 211) {
				requestKeywords();
			} else {
				boolean loadSuccess = FmTmApplication.getInstance()
						.getAppHelper().loadKeywords();
				// A file that fails to parse is deleted, and the keywords are requested from the
				// server instead.
				if (!loadSuccess) {
					// delete the keyword file
					FmTmApplication.getInstance().getAppHelper()
							.deleteKeywordFile();
					requestKeywords();
				} else {
					fillKeywordRows();
				}
			}
		} else {
			fillKeywordRows();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
		// The cursor field may be unset, so it is closed only if it is present and still open.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	public void changeSkin() {
		// Do nothing
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search, menu);
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchView sv = (SearchView) MenuItemCompat.getActionView(searchItem);
		sv.setQueryHint(getString(R.string.enter_good_name));
		// Starts expanded, so the query field is open when the page appears.
		sv.setIconified(false);
		sv.setIconifiedByDefault(true);
		sv.setOnQueryTextListener(new SearchQueryListener(this, sv));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// Home closes the page and consumes the event; other items go to the superclass.
		if (item.getItemId() == android.R.id.home) {
			exit();
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void requestKeywords() {
		JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(
				this, "keyword", FmTmApplication.getInstance().getFmUtil()),
				null, new SearchCallback(this));
		request.setTag("keyword");
		request.setShowLoading(true);
		requestQueue.add(request);
	}

	final void showHistoryList() {
		historyList.setVisibility(View.VISIBLE);
		keywordsLayout.setVisibility(View.GONE);
	}

	final void showKeywordsPanel() {
		historyList.setVisibility(View.GONE);
		keywordsLayout.setVisibility(View.VISIBLE);
	}

	private TextView createKeywordView(String keyword) {
		TextView keywordTextView = new TextView(this);
		keywordTextView.setTextSize(16);
		keywordTextView.setTextColor(getResources().getColor(R.color.black));
		keywordTextView.setText(keyword);
		keywordTextView.setPadding(0, 0,
				getResources().getDimensionPixelOffset(R.dimen.small_margin),
				0);
		keywordTextView.setSingleLine();
		keywordTextView.setGravity(Gravity.CENTER_VERTICAL);
		keywordTextView.setOnClickListener(new SearchSuggestionClickListener(this,
				keyword));
		return keywordTextView;
	}

	private LinearLayout createRowLayout() {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams lp = null;
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelOffset(R.dimen.title_height));
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(lp);
		return row;
	}

	private View createDivider() {
		View divider = new View(this);
		divider.setBackgroundColor(getResources().getColor(R.color.line));
		divider.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelOffset(R.dimen.divide_height)));
		return divider;
	}

	// Add a row of randomly chosen keywords that fit into the screen width
	private void addKeywordRow() {
		LinearLayout rowLayout = createRowLayout();
		// left tracks the used width in pixels, starting from two small margins. Each keyword adds
		// an estimate of 16 times density per character, plus one margin. Example: at density 2, a
		// four-character keyword adds 128 pixels plus the margin.
		float left = getResources().getDimensionPixelOffset(R.dimen.small_margin) * 2;
		while (left < FmTmApplication.getInstance().getScreenWidth()
				&& shownKeywordIndexes.size() < keywords.size()) {
			// The outer loop guarantees that an unshown index exists, so this retry loop ends; it
			// needs more retries as fewer indexes remain.
			int index = random.nextInt(keywords.size());
			while (shownKeywordIndexes.contains(index)) {
				index = random.nextInt(keywords.size());
			}
			if (!shownKeywordIndexes.contains(index)) {
				shownKeywordIndexes.add(index);
				TextView keywordView = createKeywordView(keywords.get(index));
				float width = keywordView.getText().toString().length() * 16 * FmTmApplication
						.getInstance().getScreenDensity();
				left += width
						+ getResources().getDimensionPixelOffset(
								R.dimen.small_margin);
				// A keyword that would overflow the width is still recorded as shown. It is left
				// out of this refill rather than moved to the next row, and the outer loop then
				// ends because left has passed the width.
				if (left < FmTmApplication.getInstance().getScreenWidth()) {
					rowLayout.addView(keywordView);
				}
			}
		}
		rounds++;
		keywordsLayout.addView(createDivider());
		keywordsLayout.addView(rowLayout);
	}

	final void fillKeywordRows() {
		keywords = FmTmApplication.getInstance().getKeyword().getKeyword();
		// Keeps the first child of keywordsLayout and removes the rest, so the layout must have at
		// least one child.
		keywordsLayout.removeViews(1, keywordsLayout.getChildCount() - 1);
		rounds = 0;
		shownKeywordIndexes.clear();
		// Stops after three rows or once every keyword has been placed, whichever comes first; an
		// empty keyword list adds no rows.
		while (rounds < 3 && shownKeywordIndexes.size() < keywords.size()) {
			addKeywordRow();
		}
		showKeywordsPanel();
	}

}
