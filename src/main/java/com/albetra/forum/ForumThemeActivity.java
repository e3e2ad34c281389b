package com.albetra.forum;

import android.os.Bundle;

import com.albetra.FmTmApplication;
import com.albetra.entity.ForumStartHotthemeEntity;

/**
 * A theme's post list opened by the theme's id as text: "themeId", or "umId" for a subscribed
 * theme. The theme is found among the forum home's themes.
 */
public class ForumThemeActivity extends ForumPostListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String themeId = getIntent().getStringExtra("themeId");
		// a recreated screen has the theme in its saved state
		if (savedInstanceState == null) {
			for (ForumStartHotthemeEntity theme : FmTmApplication.getInstance().getHotThemes()) {
				if (themeId != null ? themeId.equals("" + theme.getThemeId())
						: getIntent().getStringExtra("umId").equals("" + theme.getUmId())) {
					getIntent().putExtra("entity", theme);
				}
			}
		}
		super.onCreate(savedInstanceState);
	}
}
