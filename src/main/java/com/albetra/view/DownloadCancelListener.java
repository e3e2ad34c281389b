/*
 * Discards the dialog's download task on cancel if the downloader still holds its URL. With a save
 * path, this happens only when RequestFactory.getNetworkType returns 1.
 */
package com.albetra.view;

import android.content.DialogInterface;

import com.android.Mobi.fmutils.RequestFactory;

/**
 * 若dialog取消则停止下载
 */
class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final DownloadDialog dialog;

	DownloadCancelListener(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.dialog.dialogSavePath == null) {
			if (this.dialog.downloader.contains(this.dialog.dialogUrl)) {
				this.dialog.task.discard();// 停止下载
			}
		} else {
			if (RequestFactory.getNetworkType(this.dialog.context) == 1) {
				if (this.dialog.downloader.contains(this.dialog.dialogUrl)) {
					this.dialog.task.discard();// 停止下载
				}
			}
		}
	}
}
