/*
 * Passes the confirm click of a CustomDialog straight to AccountManageActivity.onDialogConfirm, so
 * the activity decides what confirming does.
 */
package com.albetra.mine.account;

import com.albetra.view.CustomDialog;

/**
 * 对话框确认监听器
 *
 */
class AccountManageConfirmListener implements CustomDialog.LeftClickListener {
    final AccountManageActivity activity;

    AccountManageConfirmListener(AccountManageActivity accountManageActivity) {
        activity = accountManageActivity;
    }

    @Override
    public void onClick2() {
        activity.onDialogConfirm();
    }
}
