/*
 * Creating a helper immediately opens a one-key share dialog. The constructor stores the share
 * data, creates a request queue, picks the app name and image suffix from the application kind,
 * and calls showShare. showShare fills the dialog with an image, URLs and a text template chosen
 * by share type, then attaches a ShareCustomizer, which adjusts the text per platform and reports
 * the share, and a ShareActionListener. The dialog, app name, suffix and shareExtras are static,
 * so each new helper replaces the values of the previous one.
 */
package com.albetra.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.albetra.FmTmApplication;
import com.albetra.R;

public class ShareHelper {
    /**
     * Share type codes 15 to 19 pick the text templates here and in ShareCustomizer, which reads
     * these package-private fields.
     */
    int shareType;
    String url, title, goodsId;
    RequestQueue requester;
    private String imageUrl;
    private static String[] shareSlots = new String[4];
    private static OnekeyShare oneKeyShare;
    Context context;
    /**
     * Written by ShareCustomizer for each platform and posted as the request body.
     */
    static String shareExtras = null;
    private static String appName;
    private static String appSuffix = "";

    public ShareHelper(Context context, String shareUrl, String imageUrl, String title, String shareGoodsId, int share_type) {
        this.context = context;
        this.url = shareUrl;
        this.imageUrl = imageUrl;
        this.title = title;
        this.goodsId = shareGoodsId;
        shareType = share_type;
        requester = RequestFactory.newRequestQueue(context);
        if (FmTmApplication.getInstance().getAppKind().equals("app1"))
            appName = context.getResources().getString(R.string.app_name);
        else {
            appName = context.getResources().getString(R.string.app2_name);
            // The suffix starts empty and is only ever set here, so once this branch has run it
            // selects the second app's default image.
            appSuffix = "_app2";
        }

        showShare();
    }

    private void showShare() {
        oneKeyShare = new OnekeyShare();
        // A null or empty image URL falls back to the default icon for the app kind.
        if (TextUtils.isEmpty(imageUrl))
            imageUrl = "http://img.shopapp.example/icon/wb_title" + appSuffix + ".png";
        oneKeyShare.setImageUrl(imageUrl);
        // All five types set the same URL fields and differ only in text; any other type leaves
        // the URL and text unset.
        switch (shareType) {
            case 15:
                oneKeyShare.setUrl(url);
                oneKeyShare.setSite(" ");
                oneKeyShare.setSiteUrl("www.shopapp.example");
                oneKeyShare.setTitleUrl(url);
                oneKeyShare.setText("快来围观！" + title + "的最低价");
                break;
            case 16:
                oneKeyShare.setUrl(url);
                oneKeyShare.setSite(" ");
                oneKeyShare.setSiteUrl("www.shopapp.example");
                oneKeyShare.setTitleUrl(url);
                oneKeyShare.setText("超赞！" + title + "正在打折促销！");
                break;
            case 17:        //海报分享
                oneKeyShare.setUrl(url);
                oneKeyShare.setSiteUrl("www.shopapp.example");
                oneKeyShare.setSite(" ");
                oneKeyShare.setTitleUrl(url);
                oneKeyShare.setText("抢先！最新" + title + "促销海报");
                break;
            case 18:
                oneKeyShare.setUrl(url);
                oneKeyShare.setSiteUrl("www.shopapp.example");
                oneKeyShare.setSite(" ");
                oneKeyShare.setTitleUrl(url);
                oneKeyShare.setText(title);
                break;
            case 19:    //话题分享
                oneKeyShare.setUrl(url);
                oneKeyShare.setSiteUrl("www.shopapp.example");
                oneKeyShare.setSite(" ");
                oneKeyShare.setTitleUrl(url);
                oneKeyShare.setText("话题分享：" + title);
                break;
        }
        oneKeyShare.show(context);
        oneKeyShare.setShareContentCustomizeCallback(new ShareCustomizer(this));
        oneKeyShare.getShareContentCustomizeCallback();

        oneKeyShare.setCallback(new ShareActionListener(this));
        oneKeyShare.getCallback();

    }
}
