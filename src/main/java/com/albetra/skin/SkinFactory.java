/*
 * Maps a skin name to a SkinConfig: both built-in names give DefaultSkin, and any other name is
 * looked up in the application's skin paths to build a FileSkin.
 */
package com.albetra.skin;

import android.text.TextUtils;

import com.albetra.FmTmApplication;

public class SkinFactory {

	// 这里可以创建指定皮肤
	public SkinConfig createSkin(String skinName) {
		SkinConfig kin = null;
		switch (skinName) {
		case "fm_default":
			kin = new DefaultSkin();
			break;
		case "tm_default":
			kin = new DefaultSkin();
			break;
		default:
			String uri = (String) FmTmApplication.getInstance().getSkinPaths().get(skinName);
			// With no path, app kind app1 falls back to DefaultSkin and any other kind gets null,
			// which ThemeManager.applySkin ignores.
			if (TextUtils.isEmpty(uri)) {
				if(FmTmApplication.getInstance().getAppKind().equals("app1")) {
					kin = new DefaultSkin();
				}else {
					kin = null;
				}
			} else {
				kin = new FileSkin(uri);
			}
			break;
		}
		return kin;
	}
}
