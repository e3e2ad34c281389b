/*
 * Handles the dialog's left button by dialling the shop contact held by the ShopActionListener.
 * Only the part before the first slash is used, and only its digits are kept. The result is sent
 * to the dialer as a tel: URI. If starting that activity throws, a short toast reports that phone
 * calls are not supported.
 */
package com.albetra.parity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.albetra.R;
import com.albetra.view.CustomDialog;
import com.albetra.view.TextToast;

class DialPhoneListener implements CustomDialog.LeftClickListener {

	final FMShopBranchDetailActivity.ShopActionListener branchDetail;

	DialPhoneListener(FMShopBranchDetailActivity.ShopActionListener branchDetail) {
		this.branchDetail = branchDetail;
	}

	@Override
	public void onClick2() {
		// Of several slash-separated numbers the first is dialled.
		String input = branchDetail.content.split("/")[0];
		String phoneNo = "";
		// Keep only the digits of the contact text
		for (int index = 0; index < input.length(); index++) {
			String num = null;
			// Both branches take exactly one character, so the loop tests every character in turn;
			// for example, "0755-123 ext" yields "0755123".
			if (1 + index < input.length())
				num = input.substring(index, index + 1);
			else {
				num = input.substring(index);
			}
			String number = "0123456789";
			if (number.contains(num)) {
				phoneNo = phoneNo + num;
			}
		}
		// Contact text with no digits at all, empty text included, opens nothing.
		if (TextUtils.isEmpty(phoneNo))
			return;
		try {
			Uri uri = Uri.parse("tel:" + phoneNo);
			Intent intent = new Intent("android.intent.action.DIAL", uri);
			branchDetail.activity.startActivity(intent);
		} catch (Exception ex) {
			TextToast
					.makeTextToast(
							branchDetail.activity,
							branchDetail.activity
									.getString(R.string.FMShopBranchDetailActivity_nonsupport_tel),
							Toast.LENGTH_SHORT).show();
		}
	}
}
