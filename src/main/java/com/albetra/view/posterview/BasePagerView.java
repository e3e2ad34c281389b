package com.albetra.view.posterview;

import android.content.Context;
import android.support.v4.view.ViewPager;

/**
 * The poster pager: the support library's ViewPager under the name the poster views use.
 */
public class BasePagerView extends ViewPager {

	public BasePagerView(Context context) {
		super(context);
	}

	public interface PageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
