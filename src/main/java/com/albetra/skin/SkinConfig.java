package com.albetra.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.albetra.FmTmApplication;

/**
 * A skin's colours ("#rrggbb") and tab icons. Subclasses fill primaryColor, secondaryColor and the
 * icons in applyTheme; the screens read the same colours under their own names as well.
 */
public abstract class SkinConfig {

	protected Context context;

	public String primaryColor;
	public String secondaryColor;
	public Drawable scanBackground;
	public Drawable homeTabIcon;
	public Drawable forumTabIcon;
	public Drawable mineTabIcon;
	public Drawable welfareTabIcon;
	public Drawable mineTopBackground;

	public String themeColor;
	public String mainColor;
	public String textColor;
	public String backgroundColor;
	public String panelColor;
	public String green_color = "#3cb371";

	public SkinConfig() {
		this(null);
	}

	public SkinConfig(String skin) {
		context = FmTmApplication.getInstance();
		applyTheme(skin);
		themeColor = mainColor = textColor = backgroundColor = primaryColor;
		panelColor = secondaryColor != null ? secondaryColor : primaryColor;
	}

	public abstract void applyTheme(String skin);
}
