package com.albetra.code;

import android.view.Menu;

import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;

/**
 * Shared base that adds the compose menu holding the generate item. A screen that closes, by the
 * system Back key too, leaves the application's activity list.
 */
abstract class ComposeMenuActivity extends BaseActionBarActivity {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.compose, menu);
		// Returning true makes the menu show.
		return true;
	}

	@Override
	public void onDestroy() {
		if (isFinishing()) {
			FmTmApplication.getInstance().removeActivity(this);
		}
		super.onDestroy();
	}
}
