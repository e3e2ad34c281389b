/*
 * Restores the CopyText's normal look by resetting its selection whenever it loses focus; gaining
 * focus changes nothing.
 */
package com.albetra.view;

import android.view.View;

class CopyTextFocusListener implements View.OnFocusChangeListener {
    final CopyText copyText;

    CopyTextFocusListener(CopyText copyText) {
        this.copyText = copyText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            copyText.resetSelection();// 没有焦点时恢复文字选中前的显示效果。
        }
    }
}
