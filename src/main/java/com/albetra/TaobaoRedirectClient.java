/*
 * WebView client that recovers from load errors on the Taobao link. When a failing URL contains
 * the taobao_link string, that part is replaced by the Taobao IP from the cached start info and
 * the page is reloaded. If the start info or its Taobao entry is null, nothing happens. URL
 * overriding keeps the default behaviour.
 */
package com.albetra;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetra.entity.StartEntity;
import com.albetra.entity.StartTaobaoEntity;

class TaobaoRedirectClient
    extends WebViewClient
{

    final WebViewActivity activity;

    TaobaoRedirectClient(WebViewActivity webviewactivity)
    {
        super();
        activity = webviewactivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        return super.shouldOverrideUrlLoading(webview, s);
    }

    @Override
    public void onReceivedError(WebView webview, int i, String s, String s1)
    {
        if(!TextUtils.isEmpty(s1) && s1.contains(activity.getString(R.string.taobao_link)))
        {
            StartEntity startentity = FmTmApplication.getInstance().getStartInfo();
            if(startentity != null)
            {
                StartTaobaoEntity startTaobaoEntity = startentity.getTaobao();
                if(startTaobaoEntity != null)
                {
                    // The rewritten URL is stored on the activity, so it is also the value
                    // onSaveInstanceState keeps.
                    activity.url = s1.replace(activity.getString(R.string.taobao_link), startTaobaoEntity.getTaobaoip());
                    if(activity.webView != null)
                    {
                        activity.webView.loadUrl(activity.url);
                    }
                }
            }
        }
    }

    @Override
    public void onPageFinished(WebView webview, String s)
    {
    }
}
