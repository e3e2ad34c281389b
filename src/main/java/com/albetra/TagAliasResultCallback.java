/*
 * Handles the JPush tag and alias result. It keeps the start info's jpushregister flag and
 * registerDevice in step with that result. application.launchCount serves as a two-step counter.
 */
package com.albetra;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class TagAliasResultCallback implements TagAliasCallback {
    final FmTmApplication application;

    TagAliasResultCallback(FmTmApplication application) {
        this.application = application;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        switch (code) {
            // On success the counter is bumped and reset at 2. jpushregister is set to 1 and
            // reported only if it was not already 1.
            case 0:
                application.launchCount++;
                if (application.launchCount == 2) {
                    application.launchCount = 0;
                }
                application.jpushDisabled = true;
                // startInfo and its user info must be non-null here.
                if (application.startInfo.getUserInfo().getJpushregister() != 1) {
                    application.startInfo.getUserInfo().setJpushregister(1);
                    // 修改设备信息，将注册属性设为注册
                    application
                            .registerDevice(1);
                }
                break;
            // On failure, the first one (count 1) retries setJpushTags. The second (count 2)
            // resets the counter and reports 0 if needed, so fail then fail gives a retry, then
            // registerDevice(0).
            default:
                application.launchCount++;
                if (application.launchCount == 1) {
                    application.setJpushTags();
                }
                if (application.launchCount == 2) {
                    application.launchCount = 0;
                    if (application.startInfo.getUserInfo().getJpushregister() != 0) {
                        application.startInfo
                                .getUserInfo()
                                .setJpushregister(0);
                        // 修改设备信息，将注册属性设为不注册
                        application
                                .registerDevice(0);
                    }
                }
                break;
        }
    }
}
