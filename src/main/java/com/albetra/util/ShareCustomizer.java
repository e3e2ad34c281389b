/*
 * Invoked by the share dialog before it shares to a platform. It tailors the share parameters to
 * the helper's share type and to that platform, writes a JSON description of the share into the
 * static ShareHelper.shareExtras, and posts that JSON as a "share" request on the helper's request
 * queue. Because shareExtras is static it holds whatever was written last, and a share type
 * outside 15 to 19 matches no case, so the previous value (null at first) is posted.
 */
package com.albetra.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.FmTmApplication;

class ShareCustomizer implements ShareContentCustomizeCallback {

    /**
     * Helper whose fields supply the type, title, URL, id, context and request queue.
     */
    final ShareHelper shareHelper;

    ShareCustomizer(ShareHelper sharehelper) {
        super();
        shareHelper = sharehelper;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams shareParams) {
        // For each type, WeChat Moments gets the text as its title, Sina Weibo gets it as body
        // text with the URL appended, and QZone gets a title of a single space. Other platforms
        // keep the text set in ShareHelper.showShare.
        switch (shareHelper.shareType) {
            case 15:
                if (WechatMoments.NAME.equals(platform.getName())) {
                    shareParams.setTitle("快来围观！" + shareHelper.title + "的最低价");
                } else if (SinaWeibo.NAME.equals(platform.getName())) {
                    shareParams.setText("快来围观！" + shareHelper.title + "的最低价" + shareHelper.url);
                } else if (QZone.NAME.equals(platform.getName())) {
                    shareParams.setTitle(" ");
                }
                // For type 15, platform id 1 and goodsId "abc" this yields
                // {"type":15,"sharech":1,"goodsid":"abc"}; the later cases differ only in the key
                // that names the id.
                ShareHelper.shareExtras = "{\"type\":" + shareHelper.shareType + ",\"sharech\":" + platform.getId() + ",\"goodsid\":\"" + shareHelper.goodsId + "\"}";

                break;
            case 16:
                if (WechatMoments.NAME.equals(platform.getName())) {
                    shareParams.setTitle("超赞！" + shareHelper.title + "正在打折促销！");
                } else if (SinaWeibo.NAME.equals(platform.getName())) {
                    shareParams.setText("超赞！" + shareHelper.title + "正在打折促销！" + shareHelper.url);
                } else if (QZone.NAME.equals(platform.getName())) {
                    shareParams.setTitle(" ");
                }
                ShareHelper.shareExtras = "{\"type\":" + shareHelper.shareType + ",\"sharech\":" + platform.getId() + ",\"pdetailid\":\"" + shareHelper.goodsId + "\"}";

                break;
            case 17:
                if (WechatMoments.NAME.equals(platform.getName())) {
                    shareParams.setTitle("抢先！最新" + shareHelper.title + "促销海报");
                } else if (SinaWeibo.NAME.equals(platform.getName())) {
                    shareParams.setText("抢先！最新" + shareHelper.title + "促销海报" + shareHelper.url);
                } else if (QZone.NAME.equals(platform.getName())) {
                    shareParams.setTitle(" ");
                }
                ShareHelper.shareExtras = "{\"type\":" + shareHelper.shareType + ",\"sharech\":" + platform.getId() + ",\"pdmid\":\"" + shareHelper.goodsId + "\"}";

                break;
            case 18:
                if (WechatMoments.NAME.equals(platform.getName())) {
                    shareParams.setTitle(shareHelper.title);
                } else if (SinaWeibo.NAME.equals(platform.getName())) {
                    shareParams.setText(shareHelper.title + shareHelper.url);
                } else if (QZone.NAME.equals(platform.getName())) {
                    shareParams.setTitle(" ");
                }
                ShareHelper.shareExtras = "{\"type\":" + shareHelper.shareType + ",\"sharech\":" + platform.getId() + ",\"web\":\"" + shareHelper.goodsId + "\"}";

                break;
            case 19:
                if (WechatMoments.NAME.equals(platform.getName())) {
                    shareParams.setTitle("话题分享：" + shareHelper.title);
                } else if (SinaWeibo.NAME.equals(platform.getName())) {
                    shareParams.setText("话题分享：" + shareHelper.title + shareHelper.url);
                } else if (QZone.NAME.equals(platform.getName())) {
                    shareParams.setTitle(" ");
                }
                // Unlike the other cases the id is written without quotes, so goodsId must be
                // numeric text for the string to be valid JSON.
                ShareHelper.shareExtras = "{\"type\":" + shareHelper.shareType + ",\"sharech\":" + platform.getId() + ",\"postid\":" + shareHelper.goodsId + "}";

                break;
        }
        // Sent once per onShare call, after the switch, with a response handler that holds this
        // customizer.
        JsonPostRequest jsonpostrequest = new JsonPostRequest(shareHelper.context,
                "share", ShareHelper.shareExtras,
                FmTmApplication.getInstance().getFmUtil(), new ShareResponseHandler(this));
        jsonpostrequest.setShouldCache(true);
        shareHelper.requester.add(jsonpostrequest);
    }
}
