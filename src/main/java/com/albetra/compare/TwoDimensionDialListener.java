/*
 * Dialog left-button handler that opens the phone dialer with the owner's actionValue prefilled as
 * a tel: URI.
 */
package com.albetra.compare;

import android.content.Intent;
import android.net.Uri;

import com.albetra.view.CustomDialog;

class TwoDimensionDialListener implements CustomDialog.LeftClickListener {
	final FMTwoDimensionCodeActivity.ClickListener owner;

	TwoDimensionDialListener(FMTwoDimensionCodeActivity.ClickListener owner) { this.owner = owner; }

	@Override
	public void onClick2() {
		Uri uri = Uri.parse("tel:" + owner.actionValue);
		// ACTION_DIAL only fills in the number; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		owner.outer.startActivity(intent);
	}
}
