package com.albetra.code;

import android.view.Menu;

import com.albetra.BaseActionBarActivity;
import com.albetra.R;

/**
 * Shared base that adds the compose menu holding the generate item.
 */
abstract class ComposeMenuActivity extends BaseActionBarActivity {
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.compose, menu);
		// Returning true makes the menu show.
		return true;
	}

}
