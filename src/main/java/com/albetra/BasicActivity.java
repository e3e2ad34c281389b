package com.albetra;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens without an action bar (intro, pickers, dialogs shown as activities); each
 * sets its own window features and content.
 */
public class BasicActivity extends FragmentActivity {
}
