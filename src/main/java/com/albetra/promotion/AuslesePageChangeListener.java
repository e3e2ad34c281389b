/*
 * Switches the activity's current shop when the pager selects a page, then loads data for that
 * page's fragment. The last page is a fixed entry with its own title and a mainId of 0. Every
 * other page takes its title and id from shopList at the same index.
 */
package com.albetra.promotion;

import android.support.v4.view.ViewPager;

class AuslesePageChangeListener implements ViewPager.OnPageChangeListener {

	final AusleseActivity activity;
	
	AuslesePageChangeListener(AusleseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		activity.shopIndex = index;
		if (index == activity.shopNames.size() - 1) {
			activity.typeTitle = "主力推荐";
			activity.mainId = 0;
		} else {
			activity.typeTitle = activity.shopList.get(index).getTypeTitle();
			activity.mainId = activity.shopList.get(index).getPmainid();
		}
		// The options menu is rebuilt so it reflects the new typeTitle.
		activity.invalidateOptionsMenu();
		AusleseFragment fragment = (AusleseFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, activity.shopIndex);
		fragment.loadData();
	}
	
}
