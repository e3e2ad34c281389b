/*
 * Resizes the generated code when a size menu item is picked. It sets both qrSize and the image
 * frame to a square fraction of the screen width, then calls encodeQr.
 */
package com.albetra.code;

import android.widget.RelativeLayout;

import com.albetra.view.MiddleMenu;

class QrSizeMenuListener implements MiddleMenu.OnItemClickListener {

	final FMCreateResultActivity activity;

	QrSizeMenuListener(final FMCreateResultActivity fmCreateResultActivity) {
		activity = fmCreateResultActivity;
	}

	// sizes the code as a fraction of the screen width: large, medium, small
	@Override
	public void onItemClick(int position) {
		switch (position) {
		case 0:
			// The fractions are 21/32, 14/32 and 7/32 of the width. On a 720-pixel screen that
			// gives 472, 315 and 157 pixels after int truncation.
			activity.qrSize = (int) (activity.screenWidth * 0.65625);
			activity.layoutImage.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (activity.screenWidth * 0.65625), (int) (activity.screenWidth * 0.65625)));

			activity.encodeQr();
			break;

		case 1:
			activity.qrSize = (int) (activity.screenWidth * 0.4375);
			activity.layoutImage.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (activity.screenWidth * 0.4375), (int) (activity.screenWidth * 0.4375)));
			activity.encodeQr();
			break;

		case 2:
			activity.qrSize = (int) (activity.screenWidth * 0.21875);
			activity.layoutImage.setLayoutParams(new RelativeLayout.LayoutParams(
					(int) (activity.screenWidth * 0.21875), (int) (activity.screenWidth * 0.21875)));
			activity.encodeQr();
			break;

		// Any other position changes nothing.
		default:
			break;
		}

	}

}
