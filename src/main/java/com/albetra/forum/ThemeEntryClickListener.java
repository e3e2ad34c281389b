/*
 * Handles a tap on a theme's subscribe button. It records which button and row were tapped on
 * MoreThemesActivity, then toggles the subscription for that row.
 */
package com.albetra.forum;

import android.view.View;

import com.albetra.entity.ForumStartHotthemeEntity;
import com.tendcloud.tenddata.TCAgent;

class ThemeEntryClickListener implements View.OnClickListener {
	
	final com.albetra.forum.MoreThemesActivity.ThemeAdapter holder;
	final ForumStartHotthemeEntity theme;
	final com.albetra.forum.MoreThemesActivity.ThemeViewHolder viewHolder;
	final int position;
	
	ThemeEntryClickListener(com.albetra.forum.MoreThemesActivity.ThemeAdapter holder, ForumStartHotthemeEntity theme, com.albetra.forum.MoreThemesActivity.ThemeViewHolder viewHolder, int position) {
		this.holder = holder;
		this.theme = theme;
		this.viewHolder = viewHolder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The analytics event is logged only for the one theme with this name.
		if("赚银攻略".equals(theme.getThemeName())) TCAgent.onEvent(holder.activity, "MoreThemesActivity_addZhuanyin");
		// MoreThemesHandler case 3 later redraws this button and updates themes[position], so both
		// must be set before the request.
		holder.activity.titleView = viewHolder.subscribeButton;
		holder.activity.position = position;
		// The current type is read from the activity's list rather than the captured theme, so a
		// change made by an earlier toggle is used.
		holder.activity.toggleSubscription(((ForumStartHotthemeEntity) holder.activity.themes.get(position)).getThemeType());
	}

}
