/*
 * Cancels every queued request tagged "myexchange" when the exchange-history progress dialog is
 * dismissed, so closing the dialog also drops the pending load.
 */
package com.albetra.mine.score;

import android.content.DialogInterface;

/**
 * com.albetra.mine.score ExchangeHistoryDismissListener.java
 */
class ExchangeHistoryDismissListener implements DialogInterface.OnDismissListener {

    final MyScoreExchangeHistoryFragment fragment;

    ExchangeHistoryDismissListener(MyScoreExchangeHistoryFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.requestQueue.cancelAll("myexchange");
    }
}
