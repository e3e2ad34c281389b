/*
 * Switches a text input between the soft keyboard and an emoji panel, and runs the photo flow. It
 * shows a two-option ActionSheet, whose PhotoPickListener opens the gallery (request 10) or the
 * camera (request 11) and stores the target path in picPath. The host activity forwards results to
 * handlePickResult, which checks the file and reports an outcome code to a Handler; request 12
 * comes from the delete screen. isEmojiSafe separately checks a text against the emoji map.
 */
package com.albetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetra.R;
import com.albetra.forum.DeletePictureActivity;
import com.albetra.view.ActionSheet;

import java.io.File;

public class EmojiInputPanel {
	private InputMethodManager inputMethodManager;
	private FrameLayout panelLayout;
	private ImageView toggleButton;
	/**
	 * Sentinel meaning no colour was given to showPhotoPickerAt.
	 */
	private final int defaultIndex = -123456;

	Activity activity;
	ActionSheet pickerDialog;
	String picPath = null;
	
	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public EmojiInputPanel(Activity activity, FrameLayout panelLayout, ImageView toggleButton) {
		this.activity = activity;
		this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.panelLayout = panelLayout;
		this.toggleButton = toggleButton;
	}

	/**
	 * Sets only activity. The keyboard and panel methods read fields this constructor leaves null,
	 * so it suits callers that use only the photo and text methods.
	 */
	public EmojiInputPanel(Activity activity) {
		this.activity = activity;
	}

	public void hideEmojiPanel() {
		toggleButton.setBackgroundResource(R.mipmap.emoji);
		// The tag records which icon is shown (R.mipmap.emoji here, R.mipmap.keyboard in
		// showEmojiPanel), so callers can read the current mode from the button.
		toggleButton.setTag(Integer.valueOf(R.mipmap.emoji));
		panelLayout.setVisibility(View.GONE);
		if (activity.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void showKeyboard() {
		toggleButton.setBackgroundResource(R.mipmap.emoji);
		toggleButton.setTag(Integer.valueOf(R.mipmap.emoji));
		panelLayout.setVisibility(View.GONE);
		if (activity.getCurrentFocus() != null) {
			inputMethodManager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		}
	}

	public void showEmojiPanel() {
		toggleButton.setBackgroundResource(R.mipmap.keyboard);
		toggleButton.setTag(Integer.valueOf(R.mipmap.keyboard));
		panelLayout.setVisibility(View.VISIBLE);
		if (activity.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void showPhotoPickerAt(int tag) {
		String strings[] = { activity.getString(R.string.select_photo), activity.getString(R.string.take_photo) };
		// The sheet is built on the first call and then reused; the option texts are read on every
		// call but used only when the sheet is built.
		if (pickerDialog == null) {
			pickerDialog = new ActionSheet(activity, strings, new PhotoPickListener(this));
		}
		if(tag != defaultIndex) {
			pickerDialog.setContainerColor(tag);
		}
		pickerDialog.show();
	}
	
	public void showPhotoPicker() {
		showPhotoPickerAt(defaultIndex);
	}
	
	public ActionSheet getPhotoPicker() {
		return pickerDialog;
	}

	/*
	 * 启动查看 删除图片
	 */
	public void startDeletePicture() {
		Intent intent = new Intent(activity, DeletePictureActivity.class);
		intent.putExtra("picPath", picPath);
		// Request code 12 is the code handlePickResult treats as the delete screen's result;
		// there, resultCode 100 clears picPath.
		activity.startActivityForResult(intent, 12);
	}

	/*
	 * Handles the result of picking, taking or deleting a picture and reports it through the handler.
	 */
	public void handlePickResult(int reqCode, int resultCode, Intent data, Handler handler) {
		// resultCode is not checked for codes 10 and 11; the outcome depends on data and on
		// whether the file exists with a non-zero length. The gallery reports 7 or 8, and the
		// camera reports 9 or 10.
		if (reqCode == 10) {
			if (data == null) {
				handler.sendEmptyMessage(7);
			} else {
				Uri mImageCaptureUri = data.getData();
				picPath = BitmapUtil.getImagePath(activity, mImageCaptureUri);
				if (TextUtils.isEmpty(picPath)) {
					handler.sendEmptyMessage(7);
				} else {
					File file = new File(picPath);
					if (!file.exists() || file.length() <= 0) {
						picPath = null;
						handler.sendEmptyMessage(7);
					} else {
						handler.sendEmptyMessage(8);
					}

				}
			}
		} else if (reqCode == 11) {
			// picPath was set by PhotoPickListener before the camera opened; a missing or empty
			// file clears it, so later reads see no picture.
			if (TextUtils.isEmpty(picPath)) {
				handler.sendEmptyMessage(9);
			} else {
				File file = new File(picPath);
				if (!file.exists() || file.length() <= 0) {
					picPath = null;
					handler.sendEmptyMessage(9);
				} else {
					handler.sendEmptyMessage(10);
				}
			}

		} else if (reqCode == 12) {
			if (resultCode == 100) {
				picPath = null;
				handler.sendEmptyMessage(100);
			}
		}
	}

	/**
	 * Returns true for empty text, and null throws. Regular chars pass. Any other char needs a
	 * non-zero value from EmojiMap, looked up by char or, when that gives zero, by a code point
	 * above 255; otherwise the whole text is rejected.
	 */
	public static boolean isEmojiSafe(String text) {
		for (int i = 0; i < text.length(); i++) {
			char currentChar = text.charAt(i);
			if (!CharUtils.isRegularChar(currentChar)) {
				int linecount = 0;
				if (com.albetra.emojicon.EmojiMap.hasCharEmoji(currentChar)) {
					linecount = com.albetra.emojicon.EmojiMap.getCharEmoji(currentChar);
				}
				if (linecount == 0) {
					// At a high surrogate followed by its low half, this returns the full code
					// point; for example, the two chars of U+1F600 give 0x1F600.
					int codePointAt = Character.codePointAt(text, i);
					if (codePointAt > 255) {
						linecount = com.albetra.emojicon.EmojiMap.getCodePointEmoji(codePointAt);
					}
				}
				if (linecount == 0) {
					return false;
				}
				// An accepted char that starts a surrogate pair also skips the following char,
				// treating the two as one code point.
				i += Character.charCount(Character.codePointAt(text, i)) - 1;
			}
		}
		return true;
	}
}
