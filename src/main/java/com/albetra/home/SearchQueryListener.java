/*
 * Drives the search box. Submitting a query records it in history, then either starts a search or,
 * for one reserved string, shows a dialog. That dialog lists build, channel, network mode and
 * device ids. Typing filters stored history by prefix into a suggestion list. It shares
 * searchLoader, cursor, suggestionAdapter, historyList and keywordsLoaded with SearchActivity, and
 * ClearHistoryClickListener reaches the activity through it.
 */
package com.albetra.home;

import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestFactory;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.view.CustomDialog;

class SearchQueryListener implements SearchView.OnQueryTextListener {

	final SearchActivity activity;
	final SearchView searchView;
	
	SearchQueryListener(SearchActivity searchActivity,
			SearchView searchView) {
		this.activity = searchActivity;
		this.searchView = searchView;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {

		// The box is emptied first, and false avoids a second submit; the query argument still
		// holds the text that is stored and searched.
		searchView.setQuery("", false);	// clear the query text
		
        // add to db
        if (!activity.searchLoader.existsHistory(query)) {
        	// Added only when no equal row exists, so a repeated search does not duplicate
        	// history.
        	activity.searchLoader.addHistory(query);
        }
        com.umeng.analytics.MobclickAgent.onEvent(activity, "Search_manualInput");
        com.umeng.analytics.MobclickAgent.onEvent(activity, "SearchActivity_manualInput");
        Log.e(SearchActivity.TAG, "Search_manualInput");

        // The reserved resource string is never searched; it only opens the info dialog.
        if (query.equals(activity.getString(R.string.FMSearchActivity_show_msg))) {
            String strBuild = "";
            String version = FmTmApplication.getInstance().getFmUtil().getBuildNumber();
            // The build line appears only when a build number exists, written as version dot
            // build; e.g. 2.1 and 34 give 2.1.34.
            if (!TextUtils.isEmpty(version)) {
                version = FmTmApplication.getInstance().getFmUtil().getVersion() + "." + version;
                strBuild = activity.getString(R.string.FMSearchActivity_build) + version + "\n";
            }
            String channelId = FmTmApplication.getInstance().getChannelName();
            // An empty channel falls back to a resource placeholder.
            if (TextUtils.isEmpty(channelId)) {
                channelId = activity.getString(R.string.wu);
            }
            String strChannel = strBuild + activity.getString(R.string.FMSearchActivity_chid) + channelId + "\n";
            // network mode
            String strMode = activity.getString(R.string.FMSearchActivity_network);
            String strNetworkMode;
            // Chooses one of two labels from the static RequestFactory.useInternalNetwork flag.
            if (RequestFactory.useInternalNetwork) {
            	strNetworkMode = activity.getString(R.string.FMSearchActivity_nei);
            } else {
            	strNetworkMode = activity.getString(R.string.FMSearchActivity_wai);
            }
            strMode += strNetworkMode + "\n";
            String strInfo = strChannel + strMode;
            // imei udid
            if (FmTmApplication.getInstance().getFmUtil() != null) {
                String imei = FmTmApplication.getInstance().getFmUtil().getImei();
                if (!TextUtils.isEmpty(imei)) {
                    imei = activity.getString(R.string.FMSearchActivity_imei) + imei + "\n";
                    strInfo += imei;
                }
                String udid = FmTmApplication.getInstance().getFmUtil().getUdid();
                if (!TextUtils.isEmpty(udid)) {
                    // Only the part before the first semicolon is shown, e.g. "abc;def" becomes
                    // "abc"; a udid with no semicolon stays whole.
                    int index = udid.indexOf(";");
                    if (index >= 0 && index < udid.length())
                        udid = udid.substring(0, index);
                    udid = activity.getString(R.string.FMSearchActivity_udid) + udid;
                    strInfo += udid;
                }
            }
            CustomDialog dialog = new CustomDialog(activity);
            dialog.setMessage(strInfo);
            // With a null listener, the left button has no custom action.
            dialog.setLeftButton(activity.getString(R.string.ok), (CustomDialog.LeftClickListener) null);
            dialog.show();
        } else {
            activity.startSearchResult(query);
        }
		
		// True tells SearchView the submit was handled.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
        if (!TextUtils.isEmpty(newText)) {
            Cursor cursor = activity.searchLoader.queryHistory(newText);
            // The adapter is built on the first match; after that, changeCursor swaps in the new
            // cursor and closes the old one.
            if (cursor != null && cursor.getCount() > 0) {
                activity.cursor = cursor;
                if (activity.suggestionAdapter == null) {
                    activity.suggestionAdapter = new SimpleCursorAdapter(activity, R.layout.item_search_history, activity.cursor, new String[] { "word" },
                            new int[] { R.id.tv }, 0);
                    activity.historyList.setAdapter(activity.suggestionAdapter);
                } else {
                    activity.suggestionAdapter.changeCursor(activity.cursor);
                }
                // keywordsLoaded guards the clear-history footer, so it is added on the first
                // match only.
                if (!activity.keywordsLoaded) {
	                activity.keywordsLoaded = true;
	                View child = View.inflate(activity, R.layout.item_search_history, null);
	            	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
	            			ViewGroup.LayoutParams.MATCH_PARENT,
	            			activity.getResources().getDimensionPixelOffset(R.dimen.title_height));
	            	((TextView) child.findViewById(R.id.tv)).setText("清除查询历史");
	            	child.setLayoutParams(lp);
	            	activity.historyList.addFooterView(child);
	            	child.setOnClickListener(new ClearHistoryClickListener(this));
                }
                activity.showHistoryList();
            } else {
            	// An empty cursor is closed here because it never reaches the adapter.
            	if (cursor != null) {
            		cursor.close();
            	}
            	// Before any match has been shown, an empty result leaves the screen unchanged.
            	if (activity.keywordsLoaded) {
            		activity.showKeywordsPanel();
            	}
            }
        } else {
            // Empty text returns to the keyword panel.
            activity.showKeywordsPanel();
        }
		// False leaves SearchView's default handling of text changes in place.
		return false;
	}

}
