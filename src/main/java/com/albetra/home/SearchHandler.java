package com.albetra.home;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;

class SearchHandler extends Handler {

	final SearchActivity activity;
	
	SearchHandler(SearchActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // what 0 shows the offline toast; what 1 fills keyword rows only when the saved keyword
        // file loads, so a failed first fetch shows none.
        switch (msg.what) {
        case 0:
            Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
            break;
        case 1:
            if (FmTmApplication.getInstance().getAppHelper().loadKeywords()) {
            	activity.fillKeywordRows();
            }
            break;
        default:
            break;
        }
    }
	
}
