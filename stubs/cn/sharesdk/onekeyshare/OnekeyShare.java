// Stand-in for ShareSDK's OnekeyShare: a list dialog of platforms; the picked one gets the content, the customizer and the callback.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    private static final String[] NAMES = {SinaWeibo.NAME, QZone.NAME, WechatMoments.NAME};
    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    public void setText(String text) {
        params.put("text", text);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public ShareContentCustomizeCallback getShareContentCustomizeCallback() {
        return customizeCallback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public PlatformActionListener getCallback() {
        return callback;
    }

    public void show(final Context context) {
        // Only these three platforms are offered, in a plain list, unlike ShareSDK's OnekeyShare,
        // which shows a panel of the platforms set up for the app.
        new AlertDialog.Builder(context).setTitle("分享到").setItems(NAMES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Platform platform = ShareSDK.getPlatform(context, NAMES[which]);
                Platform.ShareParams shareParams = new Platform.ShareParams(params);
                if (customizeCallback != null) {
                    customizeCallback.onShare(platform, shareParams);
                }
                platform.setPlatformActionListener(callback);
                // In this stub, share calls onComplete at once, before returning, whereas ShareSDK
                // reports the result later, once the platform has answered.
                platform.share(shareParams);
            }
        }).show();
    }
}
