/*
 * Shows the page given by "url" in a WebView, with a toolbar for back, forward, reload, stop and
 * share, plus a close button. The integer from selects the behaviour. from 7 lets the "dis" extra
 * show the close button, and 7, 39, 56 and 44 apply the session's user agent and share one
 * JavaScript interface name. from 42 uses a second interface name, 23 hides share, and other
 * values get "webshare". url, from, noShare and the session StartEntity are saved in
 * onSaveInstanceState and restored in onCreate. A recreated screen therefore reloads the same page
 * and puts the session back on the application. The cache is cleared and disabled, links open
 * inside the view, and the title is taken on the second page finish.
 */
package com.albetra.feimaor.compare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.StartEntity;
import com.albetra.feimaor.util.ShareHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Timer;

/**
 * @ClassName: FMWebviewActivity
 * @Description: TODO(加载网页)
 */
public class FMWebviewActivity extends Activity implements View.OnClickListener {
    WebView webView;
    Button stopButton;
    Button reloadButton;
    ProgressBar progressBar;
    String url;
    /**
     * Counts every onPageFinished call; the title is set only when it reaches exactly 2.
     */
    int loadCount = 0;
    Timer timer;
    Button backButton;// 返回
    Button forwardButton;// 前进
    TextView titleView;//标题
    private Bundle savedState;
    int from;// 来源标识
    private Button shareButton;//分享按钮
    private LinearLayout toolbar;
    /**
     * 1 hides the whole button bar, including share; any other value leaves it visible.
     */
    private int noShare;//是否分享【1-否】
    /**
     * Stays null in this file, so ShareHelper always receives a null text from here.
     */
    private String shareText = null;

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        FeimaorApplication.getInstance().addActivity(this);

        this.savedState = savedInstanceState;

        Intent intent = getIntent();
        // Saved state wins over the intent for url, from and noShare, but the "dis" extra below is
        // always read from the intent.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            from = savedInstanceState.getInt("from");
            noShare = savedInstanceState.getInt("noShare");
            StartEntity startEntity = (StartEntity) savedInstanceState.getSerializable("startEntity");
            // Puts the saved session back on the application, since the process may have been
            // recreated along with the activity.
            FeimaorApplication.getInstance().setSession(startEntity);
        } else {
            url = intent.getStringExtra("url");
            from = intent.getIntExtra("from", 0);
            noShare = intent.getIntExtra("noShare", 0);
        }

        // 进度条
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Button back = (Button) findViewById(R.id.back);// 返回
        backButton = (Button) findViewById(R.id.backButton);// 到上个链接
        forwardButton = (Button) findViewById(R.id.forwardButton);// 到下个链接
        reloadButton = (Button) findViewById(R.id.reloadButton);// 重新加载
        stopButton = (Button) findViewById(R.id.stopButton);// 停止加载
        shareButton = (Button) findViewById(R.id.share);// 分享
        // With noShare 1 the button bar is hidden as a whole, so its buttons cannot be tapped,
        // although listeners are still attached.
        if (noShare == 1) {
            toolbar = (LinearLayout) findViewById(R.id.button_layout);
            toolbar.setVisibility(View.GONE);
        }

        titleView = (TextView) findViewById(R.id.title);// 标题

        back.setOnClickListener(this);

        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        // 取得焦点
        webView.requestFocus();
        // 清除缓存
        webView.clearCache(true);
        // 清除历史记录
        webView.clearHistory();
        // 设置WebView属性，能够执行Javascript脚本
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        Button confirm = (Button) findViewById(R.id.confirm);// 关闭按钮

        // 根据dis参数显示关闭按钮
        if (from == 7) {
            // Only for from 7; for every other code the close button keeps the visibility set in
            // the layout.
            boolean dis = intent.getBooleanExtra("dis", false);
            if (dis) {
                confirm.setVisibility(View.VISIBLE);
            } else {
                confirm.setVisibility(View.GONE);
            }
        }
        confirm.setOnClickListener(this);

        // The custom user agent is applied only when a session exists and its user agent is
        // non-empty; otherwise the WebView default stays.
        if ((from == 7 || from == 39 || from == 56 || from == 44) && FeimaorApplication.getInstance().getSession() != null) {
            //设置user_agent
            String userAgent = FeimaorApplication.getInstance().getSession().getUserAgent();
            if (!TextUtils.isEmpty(userAgent)) {
                webSettings.setUserAgentString(userAgent);
            }
        }

        // 隐藏分享按钮
        if (from == 23) {
            // Hides only the share button; the rest of the bar stays.
            shareButton.setVisibility(View.GONE);
        }

        webView.clearCache(true);
        // Combined with the clearCache calls, every page load goes to the network rather than any
        // stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 处理window.open()
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {
        });

        // A download link is handed to another app through ACTION_VIEW with its URL and MIME type;
        // if no app can open it, the exception is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // 显示下载完成
                Toast.makeText(FMWebviewActivity.this, "Download OK......", Toast.LENGTH_LONG).show();
                // 创建Intent
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                progressBar.setVisibility(ProgressBar.VISIBLE);
                // The bar is shown on each progress step and hidden once loading reaches 100.
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigated link loads inside this WebView; returning true stops the system
                // from opening it elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The pre-increment means only the second finished page sets the title; if
                // decoding fails, for example on a null title, the fallback title string is used
                // instead.
                if (++loadCount == 2) {
                    try {
                        if (titleView != null) {
                            titleView.setText(URLDecoder.decode(view.getTitle(), "UTF-8"));
                        }
                    } catch (Exception e) {
                        titleView.setText(getString(R.string.top_bar_title_text));
                    }
                }
            }
        });


        // Below API 17 no JavaScript interface is added at all, so the page cannot reach this
        // activity there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // before 4.2 a page reaches every method of an added object by reflection
        } else if ((from == 7) || (from == 39) || (from == 56) || (from == 44)) {
            // Which name the page sees depends only on from: one shared name for 7, 39, 56 and 44,
            // another for 42, and "webshare" for all others.
            webView.addJavascriptInterface(this, "taobaojsreturn");
        } else {
            if (from == 42) {
                webView.addJavascriptInterface(this, "tmbjFunction");
            } else {
                webView.addJavascriptInterface(this, "webshare");
            }
        }

        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history and closes the screen only when there is no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                FeimaorApplication.getInstance().finishActivity(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built as a field initializer, so it exists before onCreate runs.
     */
    Handler handler = new WebviewHandler(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.confirm:// 此处confirm为关闭按钮
                FeimaorApplication.getInstance().finishActivity(this);
                break;
            case R.id.backButton:// 到上个链接
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.forwardButton:// 到下个链接
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.reloadButton:// 重新加载
                webView.reload();
                // Reload and stop swap visibility so only the action that makes sense next is
                // offered.
                reloadButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                break;
            case R.id.stopButton:// 停止加载
                webView.stopLoading();
                reloadButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                break;
            case R.id.share:// 分享
                // Share builds a link from the user id, empty when there is no session, and the
                // URL-encoded current page. It stores the raw page URL with setTag and hands the
                // link to ShareHelper.
                if (webView.getUrl() != "" && webView.getUrl() != null) {
                    try {
                        String shareUrl = "http://www.share.example/sharefm.action?jiaid="
                                + (FeimaorApplication.getInstance().getSession() != null
                                        ? FeimaorApplication.getInstance().getSession().getUser().getId() : "")
                                + "&url=" + URLEncoder.encode(webView.getUrl(), "UTF-8");
                        FeimaorApplication.getInstance().setTag(webView.getUrl());
                        new ShareHelper(this, shareUrl, shareText);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels and purges the timer if one was set, then clears the field.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putInt("from", from);
        outState.putInt("noShare", noShare);
        // The session object is saved as Serializable so onCreate can restore it onto the
        // application after recreation.
        StartEntity startEntity = FeimaorApplication.getInstance().getSession();
        outState.putSerializable("startEntity", startEntity);
    }
}
