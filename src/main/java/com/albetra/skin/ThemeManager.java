/*
 * Keeps the one current SkinConfig for the app and notifies observers when it changes. applySkin
 * stores a new skin, saves its name under skinName in the private settings preferences, then
 * notifies. All four getters return that same field, which stays null until the first skin is
 * accepted.
 */
package com.albetra.skin;

import android.content.Context;
import android.content.SharedPreferences;

import com.albetra.FmTmApplication;

import java.util.Observable;

public class ThemeManager extends Observable {
	private static ThemeManager instance = new ThemeManager();

	private SkinConfig skin;

	private ThemeManager() {
	}

	public static ThemeManager getInstance() {
		return instance;
	}

	public SkinConfig getSkin() {
		return skin;
	}

	public SkinConfig getTheme() {
		return skin;
	}

	public SkinConfig getCurrentTheme() {
		return skin;
	}

	public SkinConfig getCurrentSkin() {
		return skin;
	}

	public void applySkin(SkinConfig skin, String skinName) {

		// A null skin, or one equal to the current skin by SkinConfig.equals, changes nothing and
		// notifies no one.
		if (skin != null && !skin.equals(this.skin)) {
			this.skin = skin;
			SharedPreferences sharedPreferences = FmTmApplication.getInstance().getApplicationContext()
					.getSharedPreferences("settings", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("skinName", skinName);
			editor.commit();

			notifySkinChanged();
		}
	}

	private void notifySkinChanged() {
		// Observable.notifyObservers does nothing unless setChanged was called first.
		setChanged();
		notifyObservers();
	}
}
