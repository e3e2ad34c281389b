/*
 * Whenever the loading dialog is dismissed, cancels every request tagged "mygift", the tag that
 * MyPointLogFragment.requestPage sets.
 */
package com.albetra.mine.point;

import android.content.DialogInterface;

class PointLogDismissListener implements DialogInterface.OnDismissListener {
	final MyPointLogFragment fragment;

	PointLogDismissListener(MyPointLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// 隐藏对话框的时候取消网络请求
		fragment.requestQueue.cancelAll("mygift");
	}

}
