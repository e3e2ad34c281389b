/*
 * Reacts to the photo sheet. Option 0 opens the gallery with code 10; option 1 sets owner.picPath
 * to a timestamped file in the photo directory and opens the camera with code 11. The sheet is
 * then dismissed.
 */
package com.albetra.util;

import com.albetra.FmTmApplication;
import com.albetra.view.ActionSheet;

import java.io.File;

class PhotoPickListener implements ActionSheet.OptionSelectListener {
	final EmojiInputPanel owner;

	PhotoPickListener(EmojiInputPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onOptionSelected(int index) {
		if (index == 0) {
			BitmapUtil.pickLocalImage(owner.activity, 10);
		} else if (index == 1) {
			owner.picPath = FmTmApplication.getInstance().getPhotoDir() + File.separator + System.currentTimeMillis() + "_takePhoto.jpg";
			BitmapUtil.takePhoto(owner.activity, 11, owner.picPath);
		}
		owner.pickerDialog.dismiss();
	}
}
