/*
 * Dispatches on msg.arg1 rather than msg.what: 1 starts scrolling, 2 resets it, and any other
 * value is ignored.
 */
package com.albetra.view;

import android.os.Handler;
import android.os.Message;

class ScrollLayoutHandler extends Handler {

    final ScrollLayout layout;

    ScrollLayoutHandler(ScrollLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1:
                layout.startScrolling();
                break;
            case 2:
                layout.resetScroll();
                break;
        }
    }
}
