package com.albetra.view;

import com.albetra.BaseActionBarActivity;

/**
 * The progress dialog of the search and sign-in screens.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(BaseActionBarActivity activity) {
        super(activity);
    }
}
