/*
 * Tests the in-app web page by calling its WebView's chrome client, web client and download
 * listener by hand through Robolectric's ShadowWebView, since no real page runs. Each test first
 * opens the group so the start info, which holds the Taobao host, is loaded, then opens the page
 * with a URL extra. The download tests fetch from the shared ServerStandIn and read the progress
 * text in the dialog the page shows, checking success, the opened file and the retry offered on
 * failure.
 */
package com.albetra;

import static com.albetra.AppDriver.dialog;
import static com.albetra.AppDriver.open;
import static com.albetra.AppDriver.openGroup;
import static com.albetra.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

/** The in-app web page: its chrome (progress, title, alerts), the Taobao retry and downloads. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    @ClassRule public static final ServerStandIn SERVER = new ServerStandIn();
    @Rule public final ServerStandIn server = SERVER;

    /**
     * Runs before and after each test so singletons from one test cannot carry into the next; each
     * test starts as a fresh install.
     */
    @Before @After public void freshInstall() throws Exception {
        AppDriver.forgetSingletons();
    }

    /**
     * openGroup comes first so the application holds start info; the Taobao test reads its host
     * from there.
     */
    private WebViewActivity page(String url) throws Exception {
        openGroup();
        return open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url));
    }

    /**
     * The shadow gives access to the clients the page set and to the last URL it loaded.
     */
    private static ShadowWebView web(WebViewActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview));
    }

    @Test public void aPageShowsItsProgressTitleAndAlerts() throws Exception {
        String url = server.url().replace("service40.action?", "page/help");
        WebViewActivity page = page(url);
        WebView view = (WebView) page.findViewById(R.id.webview);
        assertEquals(url, web(page).getLastLoadedUrl());

        // Progress 45 shows as "45%"; at 100 the progress bar is hidden.
        web(page).getWebChromeClient().onProgressChanged(view, 45);
        assertEquals("45%", ((TextView) page.findViewById(R.id.progress_num)).getText().toString());
        web(page).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, page.findViewById(R.id.pb).getVisibility());
        web(page).getWebChromeClient().onReceivedTitle(view, "帮助");
        // The received title goes into the action bar's custom view, which is a TextView.
        assertEquals("帮助", ((TextView) page.getSupportActionBar().getCustomView()).getText().toString());

        boolean[] confirmed = new boolean[1];
        // The JsResult's receiver sets the flag once the alert is confirmed.
        JsResult result = new JsResult(done -> confirmed[0] = true);
        // Returning true means the page handles the alert itself with its own dialog, so the
        // result stays pending until the user acts.
        assertTrue(web(page).getWebChromeClient().onJsAlert(view, url, "已领取", result));
        assertEquals(false, confirmed[0]); // the page waits for the user
        // The dialog's left button confirms the alert.
        dialog().findViewById(R.id.leftButton).performClick();
        assertTrue(confirmed[0]);
    }

    @Test public void aFailedTaobaoPageIsRetriedThroughTheTaobaoAddress() throws Exception {
        WebViewActivity page = page("http://m.taobao.com/item/7.htm");
        WebView view = (WebView) page.findViewById(R.id.webview);
        // A failed Taobao page is loaded again with its host replaced by the start info's taobaoip
        // and the path kept, e.g. /item/7.htm.
        web(page).getWebViewClient().onReceivedError(view, -2, "host not found", "http://m.taobao.com/item/7.htm");
        String host = FmTmApplication.getInstance().getStartInfo().getTaobao().getTaobaoip();
        assertEquals("http://" + host + "/item/7.htm", web(page).getLastLoadedUrl());
        // An error on any other host loads nothing new, so the last URL stays the retried Taobao
        // one.
        web(page).getWebViewClient().onReceivedError(view, -2, "host not found", "http://shop.example/1");
        assertEquals("http://" + host + "/item/7.htm", web(page).getLastLoadedUrl()); // other pages are not retried
    }

    /** The page's download listener hears of a link, as the WebView reports one. */
    private TextView download(String path, String mimeType) throws Exception {
        // Opens the help page, then reports a download of the given path on the same server with
        // the given MIME type.
        WebViewActivity page = page(server.url().replace("service40.action?", "page/help"));
        web(page).getDownloadListener().onDownloadStart(server.url().replace("service40.action?", path), "", "", mimeType, 0);
        // The download dialog's prgs text view carries the progress and status messages the tests
        // wait on.
        return (TextView) dialog().findViewById(R.id.prgs);
    }

    @Test public void aDownloadLinkIsFetchedAndOpened() throws Exception {
        TextView progress = download("page/manual.pdf", "application/pdf");
        // The file is saved under the app's apk directory by the URL's last path segment,
        // manual.pdf here.
        waitUntil(() -> "下载完成".equals(progress.getText().toString()));
        File file = new File(FmTmApplication.getInstance().getApkDir(), "manual.pdf");
        // The test relies on the server's reply for this path containing its own file name.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("manual.pdf"));
        // After the download the page starts an ACTION_VIEW intent with the file's URI and the
        // reported MIME type.
        Intent opened = AppDriver.next();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(file), opened.getData());
        assertEquals("application/pdf", opened.getType());
    }

    @Test public void aFailedDownloadOffersARetry() throws Exception {
        TextView progress = download("files/gone.zip", "application/zip");
        // A path the server does not serve ends in the error text, and the dialog's right button
        // becomes retry.
        waitUntil(() -> "下载出错请点击下载重试".equals(progress.getText().toString()));
        assertEquals("重试", ((TextView) dialog().findViewById(R.id.rightButton)).getText().toString().trim());
    }
}
