/*
 * Chrome client for WebViewActivity. It shows JavaScript alerts in a CustomDialog that cannot be
 * cancelled, mirrors load progress in the activity's progress bar and percentage text, and sets
 * each received page title as the middle view.
 */
package com.albetra;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.albetra.view.CustomDialog;

class WebViewChromeClient
    extends WebChromeClient
{

    final WebViewActivity activity;

    WebViewChromeClient(WebViewActivity webviewactivity)
    {
        super();
        activity = webviewactivity;
    }

    @Override
    public boolean onJsAlert(WebView webview, String s, String s1, JsResult jsresult)
    {
        if(!activity.isFinishing())
        {
            CustomDialog customdialog = new CustomDialog(activity);
            // The dialog cannot be cancelled, so its OK button, through JsAlertListener, is the
            // only way to confirm the result.
            customdialog.setCancelable(false);
            customdialog.setMessage(s1);
            customdialog.setLeftButton(activity.getString(R.string.ok), new JsAlertListener(this, jsresult));
            customdialog.show();
        }
        // Returning true tells the WebView the alert is handled here, so its default alert dialog
        // is not shown.
        return true;
    }

    @Override
    public void onProgressChanged(WebView webview, int i)
    {
        super.onProgressChanged(webview, i);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressText.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(i);
        activity.progressBar.postInvalidate();
        activity.progressText.setText((new StringBuilder(String.valueOf(i))).append("%").toString());
        activity.progressText.postInvalidate();
        // At 100 both views are hidden again; any lower value, such as 42, shows them with the
        // text "42%".
        if(i == 100)
        {
            activity.progressBar.setVisibility(View.GONE);
            activity.progressText.setVisibility(View.GONE);
        }
    }
    
    @Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		activity.setMiddleView(FmTmApplication.getInstance().createTitleView(title));
	}
}
