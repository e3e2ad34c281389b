/*
 * Selects the whole CopyText, then greys out and disables the select-all button and highlights the
 * full range so the selection is visible.
 */
package com.albetra.view;

import android.content.Context;
import android.text.Selection;
import android.view.View;
import android.widget.TextView;

import com.albetra.R;

class SelectAllClickListener implements View.OnClickListener {
    final CopyText copyText;
    final TextView textView;
    final Context context;

    SelectAllClickListener(CopyText copyText, TextView textView, Context context) {
        this.copyText = copyText;
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // selectionStart and selectionEnd are set here because highlightRange reads them below.
        copyText.selectionStart = 0;
        // The end is the text length, so an empty text yields the range 0 to 0.
        copyText.selectionEnd = copyText.getText().toString().length();
        Selection.selectAll(copyText.getText());
        // 选中所有文字后，让全选按钮不可点
        textView.setClickable(false);
        textView.setTextColor(context.getResources().getColor(R.color.grey));
        // 让用户明白自己选中了所有文字，所以高亮所有文字
        copyText.highlightRange(copyText.getResources().getColor(R.color.copy_text_bg), copyText.selectionStart, copyText.selectionEnd);
    }
}
