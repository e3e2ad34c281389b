/*
 * Closes the upgrade dialog. It stores the offered version number, with isUpdate set to true, in
 * the dialog's "settings" preferences.
 */
package com.albetra.view;

import android.content.SharedPreferences;
import android.view.View;

import com.albetra.entity.StartUpdateInfoEntity;

// 跳过本次升级监听
class SkipUpdateClickListener implements View.OnClickListener {
	final UpgradeDialog dialog;
	final StartUpdateInfoEntity entity;

	SkipUpdateClickListener(UpgradeDialog dialog, StartUpdateInfoEntity entity) {
		this.dialog = dialog;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		String version = entity.getVersionNum();

		SharedPreferences.Editor editor = dialog.preferences.edit();
		editor.putString("version", version);
		editor.putBoolean("isUpdate", true);
		// commit writes synchronously before returning.
		editor.commit();
	}
}
