/*
 * Copies the current CopyText selection to the system clipboard, clears the selection and shows a
 * short confirmation toast.
 */
package com.albetra.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.albetra.R;

class CopyClickListener implements View.OnClickListener {
    final CopyText copyText;
    final Context context;

    CopyClickListener(CopyText copyText, Context context) {
        this.copyText = copyText;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The selection ends can be in either order, so they are sorted first: selectionStart 8
        // and selectionEnd 3 copy characters 3 through 7.
        int start = copyText.selectionEnd < copyText.selectionStart ? copyText.selectionEnd : copyText.selectionStart;
        int end = copyText.selectionEnd < copyText.selectionStart ? copyText.selectionStart : copyText.selectionEnd;
        String text = copyText.getText().toString().substring(start, end);
        // Only API levels above Honeycomb use android.content.ClipboardManager; Honeycomb itself
        // and older levels take the android.text one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager systemService = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            systemService.setText(text);
        } else {
            android.text.ClipboardManager systemService = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            systemService.setText(text);
        }
        copyText.resetSelection();
        Toast.makeText(context, context.getString(R.string.has_copy_to_clipboard), Toast.LENGTH_SHORT).show();
    }
}
