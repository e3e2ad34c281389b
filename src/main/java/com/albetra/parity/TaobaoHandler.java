/*
 * Updates FMTaobaoActivity's list from messages posted to this handler. what -1 only refreshes
 * listAdapter. 3621 and 3622 set isCollect to 1 or 0 on the item at index arg1 of entity's
 * taobaolist, then refresh. handleMessage runs on the looper of the thread that created the
 * handler, so the edits and the refresh happen there.
 */
package com.albetra.parity;

import android.os.Handler;
import android.os.Message;

import com.albetra.entity.FMTaobaoListInfoEntity;

class TaobaoHandler extends Handler {

    final FMTaobaoActivity activity;

    TaobaoHandler(FMTaobaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case -1:
                if (this.activity.listAdapter != null) {
                    this.activity.listAdapter.notifyDataSetChanged();
                }
                break;
            case 3621:
                int position = message.arg1;
                // entity must be loaded and arg1 must be a valid index, or the lookup throws
                // before any change is made.
                FMTaobaoListInfoEntity taobao = this.activity.entity.getTaobaolist().get(position);
                taobao.setIsCollect(1);
                if (this.activity.listAdapter != null) {
                    this.activity.listAdapter.notifyDataSetChanged();
                }
                break;
            case 3622:
                int rePosition = message.arg1;
                FMTaobaoListInfoEntity reTaobao = this.activity.entity.getTaobaolist().get(rePosition);
                reTaobao.setIsCollect(0);
                if (this.activity.listAdapter != null) {
                    this.activity.listAdapter.notifyDataSetChanged();
                }
                break;
        }
        // This is called for every message, handled or not, and the base Handler implementation
        // does nothing.
        super.handleMessage(message);
    }
}
