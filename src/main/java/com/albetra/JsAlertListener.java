/*
 * Left-button listener for the dialog shown for a JavaScript alert; clicking it confirms the
 * pending JsResult so that the page's alert call returns.
 */
package com.albetra;

import android.webkit.JsResult;

import com.albetra.view.CustomDialog;

class JsAlertListener
    implements CustomDialog.LeftClickListener
{

    final WebViewChromeClient chromeClient;

    final JsResult result;

    JsAlertListener(WebViewChromeClient webviewchromeclient, JsResult jsresult)
    {
        super();
        chromeClient = webviewchromeclient;
        result = jsresult;
    }

    @Override
    public void onClick2()
    {
        result.confirm();
    }
}
