package com.albetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cy.cy.os.b_2;

public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hand the incoming callback intent to the SDK handler, then close.
		b_2.a(WXEntryActivity.this).a(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Pass the new intent directly, because getIntent() still returns the original launch
		// intent here.
		b_2.a(WXEntryActivity.this).a(intent);
		finish();
	}
}
