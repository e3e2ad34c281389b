package com.albetra.compare;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Forwards the decoded text from the send dialog: item 0 as an SMS, item 1 as an e-mail.
 */
class TwoDimensionSendListener implements DialogInterface.OnClickListener {
	final FMTwoDimensionCodeActivity activity;

	TwoDimensionSendListener(FMTwoDimensionCodeActivity activity) { this.activity = activity; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			sms.putExtra("sms_body", activity.text);
			activity.startActivity(sms);
		} else if (which == 1) {
			Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			email.putExtra(Intent.EXTRA_TEXT, activity.text);
			activity.startActivity(email);
		}
	}
}
