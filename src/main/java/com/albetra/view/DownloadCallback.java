/*
 * Drives a DownloadDialog's widgets from its download task's events. onStart clears the downloaded
 * flag, and onProgress updates the bar, the text and the button states. onSuccess drops the
 * finished task, then installs an .apk or opens any other file by its MIME type. onError shows a
 * message and may restart the download. All state is read and written directly on the dialog's
 * package-private fields.
 */
package com.albetra.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.R;

import java.io.File;

class DownloadCallback extends JsonRequestCallback<Void> {
	final DownloadDialog dialog;

	DownloadCallback(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
		dialog.downloaded = false;
		dialog.progressText.setText("等待连接……");
	}

	@Override
	public void onProgress(long fileSize, long downloadedSize) {
		super.onProgress(fileSize, downloadedSize);
		// The percentage comes from the byte counts: 512 of 2048 bytes gives 0.25 * 100 = 25. A
		// fileSize of 0 makes the double division NaN or Infinity, which the cast turns into 0 or
		// Integer.MAX_VALUE.
		int prgs = (int)(((double) downloadedSize / (double) fileSize) * 100);
		dialog.progressBar.setProgress(prgs);
		// The delete button stays disabled while bytes are still arriving.
		dialog.deleteButton.setBackgroundResource(R.drawable.tips_gray_btn);
		dialog.deleteButton.setClickable(false);
		switch (dialog.task.getStatus()) {
		case 1: // 下载中
			dialog.progressText.setText("正在下载" + prgs + "%");
			dialog.rightButton.setText(" 暂停 ");
			break;
		case 2: // 停止中
			dialog.progressText.setText("下载已暂停");
			dialog.rightButton.setText(" 继续 ");
			break;
		}
		// With no save path the right button looks green but ignores taps; with a save path it
		// looks gray but responds.
		if (TextUtils.isEmpty(dialog.dialogSavePath)) { // 未指定保存路径
			dialog.rightButton.setBackgroundResource(R.drawable.tips_green_btn);
			dialog.rightButton.setClickable(false);
		} else {
			dialog.rightButton.setBackgroundResource(R.drawable.tips_gray_btn);
			dialog.rightButton.setClickable(true);
		}
	}

	@Override
	public void onSuccess(Void response) {
		dialog.rightButton.setBackgroundResource(R.drawable.tips_green_btn);
		dialog.rightButton.setClickable(true);
		if (!TextUtils.isEmpty(dialog.dialogSavePath)) {
			// 指定了保存路径
			dialog.deleteButton.setBackgroundResource(R.drawable.tips_green_btn);
			dialog.deleteButton.setClickable(true);
		} else {
			dialog.deleteButton.setBackgroundResource(R.drawable.tips_gray_btn);
			dialog.deleteButton.setClickable(false);
		}
		// The task is removed before the finished state is shown, so the next right-button tap
		// sees downloaded set and opens the file.
		dialog.downloader.remove(dialog.dialogUrl); // 下载完之后，移除下载任务
        String[]s = null;
        try {
            // Splits on literal dots, so "b.apk" gives ["b", "apk"] and takes the install branch.
            // A name with no dot gives one part and is opened as an ordinary file. A failing split
            // leaves s null, which also picks the open branch.
            s = dialog.dialogFilePath.split("\\.");
        }catch (Exception e){

        }
		dialog.progressText.setText("下载完成");
		dialog.downloaded = true;
		dialog.rightButton.setText(" 打开 ");
		if (s != null && s.length > 1&&s[s.length - 1].equals("apk")) {
			// 利用隐式Intent启动安装活动
            dialog.installApk();
		} else {
			// 利用隐式Intent启动打开文件活动
			Intent intent=new Intent(Intent.ACTION_VIEW);
	        intent.setDataAndType(Uri.fromFile(new File(dialog.dialogFilePath)),dialog.dialogMimeType);
	        dialog.context.startActivity(intent);
		}
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		// A missing network response maps to -1, which falls to the default message.
		int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : -1;
		switch (statusCode) {
		case 410:
			dialog.progressText.setText("下载对象过大，下载失败");
			break;
		case 414:
			dialog.progressText.setText("网站务处理此下载请求");
			break;
		case 416:
			try {
				// On 416 only the partial ".tmp" file is deleted, and the progress text is left
				// unchanged.
				File file = new File(dialog.dialogFilePath + ".tmp");
				file.delete();
			} catch (Exception e) {
				;
			}
			break;
		default:
			dialog.progressText.setText("下载出错请点击下载重试");
			break;
		}
		// The counter starts at 0, so with a save path errors 1 to 9 each restart the download.
		// The 10th and later errors only show the retry label.
		dialog.retryCount++;
		dialog.rightButton.setText(" 重试 ");
		if (null != dialog.dialogSavePath && dialog.retryCount < 10) {
			// Discarding and removing first means no old task remains under dialogUrl when
			// startDownload adds the new one.
			dialog.task.discard();// 重试前将之前的下载关闭
			dialog.downloader.remove(dialog.dialogUrl);
			dialog.startDownload();
		}
	}
}
