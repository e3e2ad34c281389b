package com.albetra.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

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

	/**
	 * The same kind of skin with the same colours: ThemeManager then keeps the skin it has.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SkinConfig) || o.getClass() != getClass()) {
			return false;
		}
		SkinConfig other = (SkinConfig) o;
		return TextUtils.equals(primaryColor, other.primaryColor) && TextUtils.equals(secondaryColor, other.secondaryColor);
	}

	@Override
	public int hashCode() {
		return getClass().hashCode() * 31 + (primaryColor == null ? 0 : primaryColor.hashCode());
	}
}
