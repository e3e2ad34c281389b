/*
 * Runs when the user confirms the clear-all dialog: it leaves edit mode, drops the selection,
 * hides the bottom bar, calls HistoryManager's clearCache, then reloads the list and rebuilds the
 * menu.
 */
package com.albetra.mine.history;

import android.view.View;

import com.albetra.view.CustomDialog;

/**
 * 确认清空全部历史记录后，退出编辑状态并重新加载列表。
 */
class ClearHistoryListener implements CustomDialog.RightClickListener {
    final FMBarcodeHistoryActivity activity;

    ClearHistoryListener(FMBarcodeHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick3() {
        activity.editMode = false;
        activity.selectedPaths.clear();
        activity.bottomLayout.setVisibility(View.GONE);
        HistoryManager.getInstance().clearCache();
        activity.loadHistory();
        activity.invalidateOptionsMenu();
    }

}
