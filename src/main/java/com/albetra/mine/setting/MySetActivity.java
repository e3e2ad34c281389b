/*
 * Settings screen. Three on/off switches, for scan sound, scan vibration and push, keep their
 * state in the "settings" SharedPreferences. Further rows clear caches, pick a flash mode, show an
 * offered update, open the market and launch FeedbackActivity. onCreate binds the views, and
 * initData then draws each switch and row from the stored values and the application's start info.
 * onClick toggles a switch or dispatches to a row by view id.
 */
package com.albetra.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.Mobi.fmutils.RequestFactory;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.StartUpdateInfoEntity;
import com.albetra.view.FlashlightDialog;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

/**
 * 我的设置界面 1.开关按钮, 控制扫描音效, 震动效果, 是否接收推送通知
 * 2.有新版本时显示版本更新入口
 * 3.清理缓存, 闪光灯模式, 支持我们, 意见反馈
 * 
 * com.albetra.mine.setting MySetActivity.java
 */
public class MySetActivity extends BaseActionBarActivity implements
        View.OnClickListener{
    // 扫描声音开关按钮
    private ImageView scanSoundSwitch;
    // 扫描震动开关按钮
    private ImageView scanShakeSwitch;
    // 推送    开关按钮
    private ImageView jpushSwitch;
    // 清理缓存按钮
    private RelativeLayout clearCacheLayout;
    // 检测是否有新版本按钮
    private RelativeLayout versionUpdateLayout;
    // 支持我们按钮
    private RelativeLayout supportUsLayout;
    // 意见反馈按钮
    private RelativeLayout feedbackLayout;
    private RelativeLayout flashlightLayout;
    //版本更新标签
    private TextView versionLabel;
    //版本更新最箭头标识
    private ImageView versionArrow;
    //版本更新版本号
    private TextView versionNumText;
    //版本名称，如3.3.0
    private String versionName;
    //版本名称显示
    private TextView versionText;

    // 扫描声音状态
    private boolean scanSoundState;
    // 扫描震动状态
    private boolean scanShakeState;
    // 推送状态
    private boolean jpushState;
    //SharedPreferences
    private SharedPreferences prefs;

    // 清理缓存大小
    private long cacheSize;
    TextView flashModeText;
    /**
     * Public and static, so it is reachable from other classes and outlives this instance. Each
     * onCreate replaces it with a FlashModeHandler for the newest activity.
     */
    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_set);

        setMiddleView(FmTmApplication.getInstance().createTitleView(
                getString(R.string.set)));

        // The switches and the flash mode read from and write to this same "settings" file.
        prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        initViews();
        initData();
        handler = new FlashModeHandler(this);
    }

    @Override
    public void changeSkin() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // home calls exit() but still returns the superclass result.
        if (id == android.R.id.home) {
            exit();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        scanSoundSwitch = (ImageView) findViewById(R.id.image_switch_scan_sound);
        scanShakeSwitch = (ImageView) findViewById(R.id.image_switch_scan_shake);
        jpushSwitch = (ImageView) findViewById(R.id.image_switch_jpush_notify);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.rlayout_clear_cache);
        versionUpdateLayout = (RelativeLayout) findViewById(R.id.rlayout_version_update);
        versionLabel = (TextView) findViewById(R.id.text_version);
        versionArrow = (ImageView) findViewById(R.id.image_version_right);
        versionNumText = (TextView) findViewById(R.id.text_version_num);
        supportUsLayout = (RelativeLayout) findViewById(R.id.rlayout_support_us);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rlayout_feedback);
        flashlightLayout = (RelativeLayout) findViewById(R.id.flashlight);
        flashModeText = (TextView) findViewById(R.id.text_flash_mode);
        versionText = (TextView) findViewById(R.id.tv_version);
        // The version row is left out here; initData registers its listener only when an update is
        // offered, so otherwise tapping it does nothing.
        scanSoundSwitch.setOnClickListener(this);
        scanShakeSwitch.setOnClickListener(this);
        jpushSwitch.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        supportUsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        //点击切换闪光灯模式
        flashlightLayout.setOnClickListener(this);
    }

    /**
     * 获取并显示数据
     */
    private void initData() {
        //获取版本名称
        PackageManager tPackageManager = getPackageManager();
        try {
            // If the lookup throws, versionName stays null and the label below falls back to the
            // generic version string.
            versionName = tPackageManager.getPackageInfo(
                    this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each switch defaults to on when its key has never been saved, and the drawable mirrors
        // the stored value.
        scanSoundState = prefs.getBoolean("scanSoundState", true);
        // 扫描声音效果开关初始状态
        if (scanSoundState) {
            // 打开
            scanSoundSwitch.setBackgroundResource(R.drawable.switch_on);
        } else {
            // 关闭
            scanSoundSwitch.setBackgroundResource(R.drawable.switch_off);
        }

        scanShakeState = prefs.getBoolean("scanShakeState", true);
        // 扫描震动初始状态
        if (scanShakeState) {
            // 打开
            scanShakeSwitch.setBackgroundResource(R.drawable.switch_on);
        } else {
            // 关闭
            scanShakeSwitch.setBackgroundResource(R.drawable.switch_off);
        }

        jpushState = prefs.getBoolean("jpushState", true);
        // 推送开关初始状态
        if (jpushState) {
            // 打开
            jpushSwitch.setBackgroundResource(R.drawable.switch_on);
        } else {
            // 关闭
            jpushSwitch.setBackgroundResource(R.drawable.switch_off);
        }

        // 判断是否有新的版本
        if (FmTmApplication.getInstance().getStartInfo() != null) {
            StartUpdateInfoEntity startUpdateInfo = FmTmApplication.getInstance().getStartInfo().getUpdateInfo();
            // Update type 0 hides the row. Any other value shows the label, the formatted version
            // and the arrow, and makes the row clickable.
            if (startUpdateInfo.getUpdateType() == 0) {
                //不需要更新的话，隐藏版本更新行
                versionUpdateLayout.setVisibility(View.GONE);
            } else {
                versionUpdateLayout.setVisibility(View.VISIBLE);
                String version = startUpdateInfo.getVersionNum();
                // The version is rebuilt as its first character, a dot, then characters two and
                // three, so it needs at least three characters. Example: "330" becomes "3.30".
                String newVersion = version.substring(0,1)+"."+version.substring(1,3);
                versionLabel.setText(getString(R.string.version_update));
                versionNumText.setVisibility(View.VISIBLE);
                versionNumText.setText(newVersion);
                versionArrow.setVisibility(View.VISIBLE);
                versionUpdateLayout.setOnClickListener(this);
            }
        } else {
            versionUpdateLayout.setVisibility(View.GONE);
        }

        //闪光灯模式显示
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        // "torch" is the default when no mode was saved. The four known values pick a label. The
        // literal string "null" hides the whole flash row, and any other value leaves the text as
        // laid out.
        String flashMode = preferences.getString("flashlightMode", "torch");

        if (!TextUtils.isEmpty(flashMode)) {
            if (flashMode.equals("torch")) {
                flashModeText.setText(getString(R.string.flash_keep_mode));
            } else if (flashMode.equals("on")) {
                flashModeText.setText(getString(R.string.flash_common_mode));
            } else if (flashMode.equals("auto")) {
                flashModeText.setText(getString(R.string.flash_auto_mode));
            } else if (flashMode.equals("red-eye")) {
                flashModeText.setText(getString(R.string.flash_redeye_mode));
            } else if (flashMode.equals("null")) {
                flashlightLayout.setVisibility(View.GONE);
            }
        }

        // isEmpty covers both the null left by a failed package lookup and an empty version name.
        if (TextUtils.isEmpty(versionName)) {
            //如果versionName出现异常的时候，显示常规的版本名称
            versionText.setText(getResources().getString(R.string.vesion_name));
        } else {
            versionText.setText(getResources().getString(R.string.version_name_correct).concat(versionName));
        }

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.image_switch_scan_sound:
                // Each switch flips its field, swaps its drawable, then commits the new value
                // synchronously under the key initData reads.
                scanSoundState = !scanSoundState;
                if (scanSoundState) {
                    // 打开
                    scanSoundSwitch
                            .setBackgroundResource(R.drawable.switch_on);
                } else {
                    // 关闭
                    scanSoundSwitch
                            .setBackgroundResource(R.drawable.switch_off);
                }

                //存储当前状态
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("scanSoundState", scanSoundState);
                editor.commit();
                break;
            // 扫描震动开关按钮监听
            case R.id.image_switch_scan_shake:
                scanShakeState = !scanShakeState;
                if (scanShakeState) {
                    // 打开
                    scanShakeSwitch
                            .setBackgroundResource(R.drawable.switch_on);
                } else {
                    // 关闭
                    scanShakeSwitch
                            .setBackgroundResource(R.drawable.switch_off);
                }
                //存储当前状态
                SharedPreferences.Editor editor1 = prefs.edit();
                editor1.putBoolean("scanShakeState", scanShakeState);
                editor1.commit();
                break;
            //闪光灯模式修改按钮监听
            case R.id.flashlight:
                FlashlightDialog
                        dialog = new FlashlightDialog(this);
                dialog.show();
                break;
            // 推送开关按钮监听
            case R.id.image_switch_jpush_notify:
                // Push has its own TCAgent event, unlike the sound and vibration switches.
                TCAgent.onEvent(MySetActivity.this, "MySetActivity_notify");
                jpushState = !jpushState;
                if (jpushState) {
                    // 打开
                    jpushSwitch.setBackgroundResource(R.drawable.switch_on);

                    // JPush is resumed or stopped only when its current state differs from the new
                    // setting, always through the application context.
                    if (JPushInterface.isPushStopped(getApplicationContext()))
                        JPushInterface.resumePush(getApplicationContext());

                } else {
                    // 关闭
                    jpushSwitch.setBackgroundResource(R.drawable.switch_off);
                    if (!JPushInterface.isPushStopped(getApplicationContext()))
                        JPushInterface.stopPush(getApplicationContext());
                }
                //存储当前状态
                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putBoolean("jpushState", jpushState);
                editor2.commit();
                break;
            // 清除缓存按钮监听
            case R.id.rlayout_clear_cache:
                // Clearing runs in a fixed order. First the shared request queue is emptied. Then
                // files under the storage dir are deleted and their sizes summed into cacheSize.
                // Finally clearCache deletes the cache dir, databases and shared_prefs, adding
                // those sizes too. The shared_prefs folder is where the "settings" file used by
                // this screen is stored.
                TCAgent.onEvent(MySetActivity.this, "MySetActivity_ClearCache");
                // 清空请求队列
                RequestFactory.getRequestQueue().clear();
                // 删除所有文件缓存
                File cacheFolder = new File(FmTmApplication.getInstance().getStorageDir());
                // Reset first because deleteFiles only ever adds to cacheSize.
                cacheSize = 0;
                deleteFiles(cacheFolder);
                // 删除数据库缓存
                clearCache(this);
                // Integer division truncates the shown size. Example: 1536 bytes shows as 1KB, and
                // 5,000,000 bytes gives 4882 after one division and 4MB after two.
                if (cacheSize > 0) {
                    String cacheSizeStr = null;
                    if (cacheSize < 1024) {
                        cacheSizeStr = cacheSize + "B";
                    } else if (cacheSize < 1024 * 1024) {
                        cacheSizeStr = cacheSize / 1024 + "KB";
                    } else if (cacheSize < 1024 * 1024 * 1024) {
                        cacheSizeStr = cacheSize / 1024 / 1024 + "MB";
                    } else {
                        cacheSizeStr = cacheSize / 1024 / 1024 / 1024 + "GB";
                    }
                    Toast.makeText(this, String.format(getString(R.string.has_clear_cache), cacheSizeStr), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.no_cache),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // 版本更新按钮监听
            case R.id.rlayout_version_update:

                FmTmApplication.getInstance().showUpdateDialog(this);
                break;
            // 支持我们按钮监听
            case R.id.rlayout_support_us:
                TCAgent.onEvent(MySetActivity.this, "MySetActivity_supportUs");

                FmTmApplication.getInstance().openMarket(this);

                break;
            // 意见反馈按钮监听
            case R.id.rlayout_feedback:
                TCAgent.onEvent(MySetActivity.this, "MySetActivity_feedBack");
                // Opens the feedback screen as a new activity on top of this one.
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 删除所有本地缓存文件
     * 
     * @param dir
     */
    private void deleteFiles(File dir) {
        // A file adds its length to cacheSize before delete is called, so the total counts what
        // was found whether or not the deletion succeeded. A directory with children is only
        // descended into and never deleted in the same call. A folder emptied during this pass
        // therefore remains until a later clear finds it empty. An empty directory is removed
        // unless it is the storage root, compared by absolute path. Null or missing paths are
        // ignored.
        if (dir != null && dir.exists()) {
            if (dir.isDirectory()) {
                if (dir.listFiles().length == 0) {
                    if (!dir.getAbsoluteFile().equals(
                            new File(FmTmApplication.getInstance()
                                    .getStorageDir()).getAbsoluteFile())) {
                        dir.delete();
                    }
                } else {
                    File[] files = dir.listFiles();
                    for (File file : files) {
                        deleteFiles(file);
                    }
                }
            } else {
                cacheSize += dir.length();
                dir.delete();
            }
        }
    }

    /**
     * 删除缓存目录、数据库及SharedPreferences文件
     * 
     * @param context
     */
    private void clearCache(Context context) {
        // Databases and shared_prefs are located through the fixed /data/data/<package name> path.
        // All three go through deleteFiles, so their file sizes also count toward cacheSize.
        deleteFiles(context.getCacheDir());
        deleteFiles(new File("/data/data/" + context.getPackageName()
                + "/databases"));
        deleteFiles(new File("/data/data/" + context.getPackageName()
                + "/shared_prefs"));
    }
}
