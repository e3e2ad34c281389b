/*
 * Supplies the built-in theme: fixed primary and secondary colour strings, plus drawables for the
 * scan background, four tab icons and the mine-screen header, all loaded through the inherited
 * context.
 */
package com.albetra.skin;

import com.albetra.R;

public class DefaultSkin extends SkinConfig {

	/**
	 * skinName is not read, so every instance gets the same values.
	 */
	@Override
	public void applyTheme(String skinName) {
		primaryColor = "#33bdf5";
		scanBackground = context.getResources().getDrawable(R.drawable.home_scan_bg_fm_default);
		homeTabIcon = context.getResources().getDrawable(R.mipmap.tab_home_pre_fm);
		forumTabIcon = context.getResources().getDrawable(R.mipmap.tab_forum_pre_fm);
		mineTabIcon = context.getResources().getDrawable(R.mipmap.tab_mine_pre_fm);
		welfareTabIcon = context.getResources().getDrawable(R.mipmap.tab_welfare_pre_fm);
		mineTopBackground = context.getResources().getDrawable(R.mipmap.mine_home_top_bg);
		secondaryColor = "#0096d3";
	}
}
