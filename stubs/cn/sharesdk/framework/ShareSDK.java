// Stand-in for ShareSDK's entry class: the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    /** The platform of that name, or null. */
    public static Platform getPlatform(Context context, String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        }
        return null;
    }
}
