// Stand-in for OnekeyShare's ShareContentCustomizeCallback: may change the content once a platform is picked.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams params);
}
