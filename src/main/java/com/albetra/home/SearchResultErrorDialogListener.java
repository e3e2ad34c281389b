/*
 * Left button listener for the data error dialog built by SearchResultCompareCallback: a click
 * logs the exit, then asks the application to close the whole app.
 */
package com.albetra.home;

import android.util.Log;

import com.albetra.FmTmApplication;
import com.albetra.view.CustomDialog;

class SearchResultErrorDialogListener implements CustomDialog.LeftClickListener {
	final SearchResultCompareCallback owner;
	SearchResultErrorDialogListener(SearchResultCompareCallback owner){
		this.owner = owner;
	}
	@Override
	public void onClick2() {
		Log.e("OMG", "exitall searchresult");
		FmTmApplication.getInstance().exitApp();
	}
}
