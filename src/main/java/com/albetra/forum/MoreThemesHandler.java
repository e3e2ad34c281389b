/*
 * Applies subscription results on the handler's thread. ThemeSubscribeCallback sends 2 on failure
 * and 3 with the new theme type on success. Message 3 relies on titleView and position set earlier
 * by ThemeEntryClickListener.
 */
package com.albetra.forum;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.ForumStartHotthemeEntity;

class MoreThemesHandler extends Handler {
	
	final MoreThemesActivity activity;
	
	MoreThemesHandler(MoreThemesActivity activity) {
		this.activity = activity;		
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2: // subscription change failed
			// Builds with version code 211 show the text carried in obj; other builds show the
			// offline-mode text.
			if(FmTmApplication.getInstance().getVersionCode() == 211) {
				Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
			break;
		case 3: // subscription changed
			// action is 2 after subscribing and 0 after unsubscribing, as chosen by
			// ThemeSubscribeCallback.
			int action = (Integer) msg.obj;
			activity.setupSubscribeButton(activity.titleView, action);
			ForumStartHotthemeEntity theme = activity.themes.get(activity.position);
			theme.setThemeType(action);
			// The changed list is pushed to the application so other screens see the new
			// subscription.
			FmTmApplication.getInstance().setDmEntities(activity.themes);
			break;
		}
		super.handleMessage(msg);
	}

}
