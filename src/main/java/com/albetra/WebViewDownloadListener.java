/*
 * Handles downloads started in the web view: it logs the URL, user agent, content disposition,
 * MIME type and length, then shows a DownloadDialog built from the URL, MIME type and length.
 */
package com.albetra;

import android.util.Log;
import android.webkit.DownloadListener;

import com.albetra.view.DownloadDialog;

class WebViewDownloadListener
    implements DownloadListener
{

    final WebViewActivity activity;

    WebViewDownloadListener(WebViewActivity webviewactivity)
    {
        super();
        activity = webviewactivity;
    }

    @Override
    public void onDownloadStart(String s, String s1, String s2, String s3, long l)
    {
        Log.e("info", (new StringBuilder(String.valueOf(s))).append("__").append(s1).append("___").append(s2).append("___").append(s3).append("___").append(l).toString());
        DownloadDialog.show2(activity, s, s3, l).show();
    }
}
