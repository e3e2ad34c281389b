/*
 * Invisible entry activity that passes its launching intent to AppInitializer and finishes at
 * once, both when it is created and when it is reused through onNewIntent.
 */
package com.albetra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cy.cy.os.AppInitializer;

public class UMWXEntryActivity extends Activity {
	private static final String logTag = UMWXEntryActivity.class.getSimpleName()+"youmi";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(logTag, "UMWXEntryActivity...");
		AppInitializer.getInstance(this).handleIntent(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppInitializer.getInstance(this).handleIntent(getIntent());
		finish();
	}
}
