/*
 * Updates MySetActivity's flash mode label when it receives message 1, reading the saved mode from
 * the private settings preferences; any other message only reaches the base Handler.
 */
package com.albetra.mine.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.albetra.R;

class FlashModeHandler extends Handler {
    final MySetActivity activity;

    FlashModeHandler(MySetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                SharedPreferences pref = this.activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                // An absent key falls back to torch. The values torch, on, auto and red-eye each
                // map to their own label string; any other value leaves the label as it was.
                String flashModel = pref.getString("flashlightMode", "torch");
                if (!TextUtils.isEmpty(flashModel)) {
                    if (flashModel.equals("torch")) {
                        this.activity.flashModeText.setText(this.activity.getString(R.string.flash_keep_mode));
                    } else if (flashModel.equals("on")) {
                        this.activity.flashModeText.setText(this.activity.getString(R.string.flash_common_mode));
                    } else if (flashModel.equals("auto")) {
                        this.activity.flashModeText.setText(this.activity.getString(R.string.flash_auto_mode));
                    } else if (flashModel.equals("red-eye")) {
                        this.activity.flashModeText.setText(this.activity.getString(R.string.flash_redeye_mode));
                        break;
                    }
                }
                break;
            default:
                break;
        }
        // The base handleMessage runs after the switch for every message, handled or not.
        super.handleMessage(msg);
    }
}
