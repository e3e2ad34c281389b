package com.albetra.mine.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.BitmapUtil;
import com.albetra.view.ActionSheet;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 头像取图：从相册选择或拍照，结果告知界面的 handler：8 相册图片、10 照片可裁剪（getImageUri），7、9 失败
 */
class HeadPhotoHelper implements ActionSheet.OptionSelectListener {
    static final int PICK_PHOTO = 1;
    static final int TAKE_PHOTO = 2;
    final Activity activity;
    final Handler handler;
    private final ActionSheet actionSheet;
    private final File photoFile;
    private Uri imageUri;

    HeadPhotoHelper(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        actionSheet = new ActionSheet(activity, new String[] { activity.getString(R.string.select_photo),
                activity.getString(R.string.take_photo) }, this);
        photoFile = new File(FmTmApplication.getInstance().getPhotoDir(), "head.jpg");
    }

    void show() {
        actionSheet.show();
    }

    @Override
    public void onOptionSelected(int index) {
        if (index == 0) {
            BitmapUtil.pickLocalImage(activity, PICK_PHOTO);
        } else {
            photoFile.delete();
            BitmapUtil.takePhoto(activity, TAKE_PHOTO, photoFile.getPath());
        }
        actionSheet.dismiss();
    }

    /**
     * 处理相册、拍照的返回；其他请求码返回 false
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_PHOTO) {
            imageUri = data == null ? null : data.getData();
            handler.sendEmptyMessage(resultCode == Activity.RESULT_OK && imageUri != null ? 8 : 7);
        } else if (requestCode == TAKE_PHOTO) {
            imageUri = Uri.fromFile(photoFile);
            handler.sendEmptyMessage(resultCode == Activity.RESULT_OK && photoFile.exists() ? 10 : 9);
        } else {
            return false;
        }
        return true;
    }

    Uri getImageUri() {
        return imageUri;
    }

    /**
     * 上传头像的请求体：用户与裁剪后图片的 base64 JPEG
     */
    static String uploadBody(int fmuid, Bitmap head) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        head.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return "{\"fmuid\":" + fmuid + ",\"pic\":\"" + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP) + "\"}";
    }
}
