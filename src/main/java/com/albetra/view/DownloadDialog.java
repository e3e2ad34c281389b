/*
 * Shows a dialog that downloads one URL to a local file and lets the user pause, resume, retry,
 * open or delete it. show2 or show3 must run first: they store the URL, MIME type and save path in
 * static fields, and each new instance copies these into its own final fields. createDialog
 * registers the instance in the application's dialogMap and activeDialogs. The constructor starts
 * the download with a DownloadCallback and attaches a DownloadCancelListener; both change this
 * dialog's fields directly.
 */
package com.albetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;

import java.io.File;
import java.io.IOException;

public class DownloadDialog extends Dialog implements android.view.View.OnClickListener {
    // 下载地址
    static String url = null;
    // 文件的MIME类型
    static String mimeType = null;
    // 指定的本地保存路径
    static String savePath = null;
    // 文件名
    private static String fileName = null;
    // 文件总大小
    private static long fileSize;

    // 本对话框自身的下载参数
    final String dialogUrl = url;
    /**
     * Field initializers run right after the super constructor call returns, so these copy
     * whatever show2 or show3 last stored in the statics.
     */
    final String dialogMimeType = mimeType;
    final String dialogSavePath = savePath;
    /**
     * Starts as the apk directory plus fileName; startDownload replaces it with dialogSavePath
     * when that is non-empty.
     */
    String dialogFilePath;

    /**
     * Raised by DownloadCallback.onError; automatic retries stop once it reaches 10.
     */
    int retryCount;// 重试计数
    com.android.Mobi.fmutils.toolbox.FileDownloader downloader = FmTmApplication.getInstance().getImageLoader();
    /**
     * Replaced by a new controller on every startDownload call.
     */
    com.android.Mobi.fmutils.toolbox.FileDownloader.DownloadController task;// 后台下载任务
    /**
     * Set when the file already exists or onSuccess runs; onClick uses it to choose between
     * opening the file and controlling the task.
     */
    boolean downloaded = false;// 是否已下载的标志位
    
    Context context;
    ProgressBar progressBar;
    TextView progressText;

    Button deleteButton;

    //	取消下载并关闭
    private Button leftButton;
    //	主要按钮	安装，下载，重试等
    Button rightButton;
    

    public DownloadDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
        
        setContentView(R.layout.dialog_download);
        fileName = url.split(File.separator)[url.split(File.separator).length - 1];

        initViews();
    }

    
    /**
     * Clearing savePath makes the file go to the apk directory with no timeout and no automatic
     * retry. The returned dialog has not been shown by these methods.
     */
    public static DownloadDialog show2(Activity activity, String url, String mimeType, long fileTotalSize) {
        DownloadDialog.url = url;
        DownloadDialog.mimeType = mimeType;
        DownloadDialog.savePath = null;
        DownloadDialog.fileSize = fileTotalSize;

        return DownloadDialog.showDialog(activity, url);
    }

    /**
     * Keeping savePath makes startDownload write there with a timeout and lets DownloadCallback
     * retry on error.
     */
    public static DownloadDialog show3(Activity activity, String url, String mimeType, String savePath) {
       DownloadDialog.url = url;
        DownloadDialog.mimeType = mimeType;
        DownloadDialog.savePath = savePath;
        return DownloadDialog.showDialog(activity, url);
    }

    private static DownloadDialog showDialog(Activity activity, String url) {

        DownloadDialog dialog = DownloadDialog.createDialog(activity, url);
      

        return dialog;
    }

    private static DownloadDialog createDialog(Activity activity, String url) {
        DownloadDialog mDownloadDialog = new DownloadDialog(activity);
        // The dialog is stored under its URL and under the activity's class name so the
        // application can find it later.
        FmTmApplication.getInstance().dialogMap.put(url, mDownloadDialog);// 将当前dialog存入map，key
        // 是下载url
        FmTmApplication.getInstance().activeDialogs.put(activity.getClass().getName(), mDownloadDialog);// 当前dialog存入active
        return mDownloadDialog;
    }


    /**
     * 初始化View并开始下载
     */
    private void initViews() {
        // Locks on the current static url string while the views are bound.
        synchronized (url) {

            deleteButton = (Button) findViewById(R.id.delete);
            progressText = (TextView) findViewById(R.id.prgs);
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            leftButton = (Button) findViewById(R.id.leftButton);
            rightButton = (Button) findViewById(R.id.rightButton);
            progressBar.setMax(100);
            File extCacheDir = Environment.getExternalStorageDirectory();
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            // An existing file only marks the dialog as downloaded; startDownload below still
            // runs.
            File doneFile2 = new File(getFilePath());
            if (doneFile2.exists()) {
                downloaded = true;
                progressText.setText(fileName + "已经下载,点击打开进行操作");
                progressBar.setProgress(100);
                rightButton.setText("打开");
            }

        }


        dialogFilePath = getFilePath(); // 取得下载文件的本地路径
        // Called from the constructor, so the download begins as soon as the dialog is built.
        startDownload();
        setOnCancelListener(new DownloadCancelListener(this));
    }

    


    /**
     * 开始下载
     */
    public void startDownload() {

        // If getApkDir returned "/sdcard/apk" and fileName were "a.apk", the path stays
        // "/sdcard/apk/a.apk" unless dialogSavePath is non-empty.
        dialogFilePath = TextUtils.isEmpty(dialogSavePath) ? dialogFilePath : dialogSavePath;
        task = downloader.add(dialogFilePath, dialogUrl, new DownloadCallback(this));

        // Any non-null save path, even an empty one, gets the 20000 timeout.
        if (dialogSavePath != null)
            task.setTimeout(20000);// 设置下载超时时间
    }

    


    /**
     * 获得下载文件本地保存路径
     */
    private String getFilePath() {
        String sdCardPath = FmTmApplication.getInstance().getApkDir();
        return sdCardPath + File.separator + fileName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                // cancel() also invokes the attached DownloadCancelListener.
                task.discard();
                cancel();
                break;
            case R.id.rightButton:
                if (downloaded) {
//    				打开文件
                    Intent myintent = new Intent(Intent.ACTION_VIEW);
                    myintent.setDataAndType(Uri.fromFile(new File(dialogFilePath)), dialogMimeType);
                    context.startActivity(myintent);
                } else {
					// When no task is held under dialogUrl, for example after onSuccess or a
					// delete removed it, a new download starts.
					if(!downloader.contains(dialogUrl)){
						startDownload();
					}else{
                        // Status 1 pauses and status 2 resumes, each relabelling the button.
                        // Status 3 opens the file, and status 5 starts the download again.
                        switch (task.getStatus()) {
                            case 1:// 下载
                                task.pause();
                                rightButton.setText(" 继续 ");
                                break;

                            case 2:// 暂停
                                task.resume();
                                rightButton.setText(" 暂停 ");
                                break;
                            case 3:
                                rightButton.setText(" 打开 ");
                                // 打开文件
                                Intent myintent = new Intent(Intent.ACTION_VIEW);
                                myintent.setDataAndType(Uri.fromFile(new File(dialogFilePath)), dialogMimeType);
                                context.startActivity(myintent);
                                break;
                            case 5:// 重试
                                startDownload();
                                rightButton.setText(" 重试 ");
                                break;
                            default:
                                break;
                        }
					}
                }
                break;
            case R.id.delete:
                // Does nothing if the file is missing. Otherwise it resets the dialog to its
                // undownloaded state and drops the task, so the next right-button tap starts over.
                File uneFile = new File(dialogFilePath);
                if (uneFile.exists()) {
                    uneFile.delete();
                    Toast.makeText(context, "文件已删除", Toast.LENGTH_SHORT).show();
                    if (downloader.contains(dialogUrl)) {// 如果下载任务存在
                        downloader.remove(dialogUrl); // 移除下载任务
                    }
                    downloaded = false;
                    rightButton.setText(" 下载 ");
                    progressBar.setProgress(0);
                    progressText.setText("文件已删除");
                }
                break;
            default:
                break;
        }
    }

    

    public void installApk() {
       final String apkPath = dialogFilePath;

        // Mode 644 leaves the owner read-write and makes the file readable by others before the
        // installer is launched.
        chmod("644", apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);

        // The application exits right after the install screen is requested.
        FmTmApplication.getInstance().exitApp(); // 退出应用程序
        
    }

    private void chmod(String permission, String path) {
        try {
            String[] command = {"chmod", permission, path};
            Runtime runtime = Runtime.getRuntime();
            // Runs chmod as a separate process; an IOException from starting it is printed and
            // otherwise ignored.
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
