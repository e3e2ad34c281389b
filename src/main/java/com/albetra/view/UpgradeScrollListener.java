/*
 * Caps the upgrade dialog's scroll-area height on the first draw pass. It sets the tag "show" so
 * that later passes skip the resizing, and it always lets drawing proceed.
 */
package com.albetra.view;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * 动态控制升级提示布面高度变化
 * 
 */
class UpgradeScrollListener implements ViewTreeObserver.OnPreDrawListener {
	final UpgradeDialog dialog;

	UpgradeScrollListener(UpgradeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onPreDraw() {
		// A null tag also counts as empty, so the first pass always resizes.
		if (TextUtils.isEmpty((String) dialog.scrollView.getTag())) {
			dialog.scrollView.setTag("show");
			int height = dialog.scrollView.getMeasuredHeight();// 实际画面高度
			int width = dialog.scrollView.getMeasuredWidth();// 实际画面宽度
			
			// 画面高度大于480
			if(dialog.maxHeight > 480) {
				// Screen height 1920 and scale 3 give a cap of 1920 * 0.65 - 300 = 948; taller
				// content is fixed at 948, shorter content wraps.
				if(height >= dialog.maxHeight * 0.65f - dialog.scale * 100) {// 高度超出最大限定(屏幕高度的0.65倍-100dp)
					dialog.scrollView.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							(int)(dialog.maxHeight * 0.65f - dialog.scale * 100)));
				} else {
					dialog.scrollView.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			} else {// 画面高度不大于480
				// On small screens the cap is maxHeight - scale * 200, so 480 and scale 1 give
				// 280, and the width shrinks by 20 * scale.
				if(height >= dialog.maxHeight - ((int)(dialog.scale * 200))) {
					dialog.scrollView.setLayoutParams(new LinearLayout.LayoutParams(
							(int)(width - dialog.scale * 20),
							dialog.maxHeight - ((int)(dialog.scale * 200))));
				}else {
					dialog.scrollView.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}	
		}
		
		return true;
	}
}
