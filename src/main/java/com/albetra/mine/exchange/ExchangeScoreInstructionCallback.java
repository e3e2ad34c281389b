/*
 * Left-button action of the not-enough-score dialog; it opens WebViewActivity and passes the
 * score-instruction page in the "url" extra.
 */
package com.albetra.mine.exchange;

import android.content.Intent;

import com.albetra.WebViewActivity;
import com.albetra.view.CustomDialog;

class ExchangeScoreInstructionCallback implements CustomDialog.LeftClickListener {
	final ExchangeScoreClickListener parent;
	ExchangeScoreInstructionCallback(ExchangeScoreClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick2() {
		Intent intent = new Intent(parent.activity,
											 WebViewActivity.class);
		intent.putExtra("url",
								"http://page.example/rec/scoreInstruction.htm");
		parent.activity.startActivity(intent);
	}

}
