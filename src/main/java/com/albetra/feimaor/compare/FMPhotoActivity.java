/*
 * Loads a photo from a file path and lets the user choose a crop area in CustomPhotoView. That
 * area is decoded into a barcode or QR code with Decoder. On a result it saves a 100x100 thumbnail
 * and a HistoryRecord keyed by the MD5 of the decoded text. It then opens FMComparePriceActivity
 * for EAN-13 barcodes or FMTwoDimensionCodeActivity for any other format, and closes itself. The
 * file name survives recreation through onSaveInstanceState. An overlay placeholder image is shown
 * unless the "cutPhoto" setting is true. Bitmaps cut from photo are recycled after use, but photo
 * itself is never recycled in this file.
 */
package com.albetra.feimaor.compare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import cn.albetra.sora.Decoder;

import com.android.Mobi.fmutils.image.BitmapLoader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.entity.HistoryRecord;
import com.albetra.feimaor.my.RecordStore;
import com.albetra.feimaor.parity.FMComparePriceActivity;
import com.albetra.feimaor.view.CustomPhotoView;
import com.albetra.feimaor.view.MessageDialog;
import com.albetra.feimaor.view.MessageToast;

import java.io.IOException;

/**
 * @ClassName: FMPhotoActivity
 * @Description: TODO(识别条形码、二维码界面)
 */
public class FMPhotoActivity extends Activity implements View.OnClickListener {

    private CustomPhotoView photoView;
    private Bitmap photo;

    private String fileName;

    /**
     * Screen size is read once, at construction, and used as the bounds when decoding the photo
     * file.
     */
    private int screenWidth = FeimaorApplication.getInstance().getUtil()
            .getDisplayMetrics().widthPixels;
    private int screenHeight = FeimaorApplication.getInstance().getUtil()
            .getDisplayMetrics().heightPixels;
    private float density = FeimaorApplication.getInstance().getUtil()
            .getDisplayMetrics().density;

    private BitmapLoader bitmapLoader;

    ImageView imageView;
    Bitmap placeholderBitmap;

    /**
     * Only drops this field's reference to the placeholder image; it does not hide or change the
     * view.
     */
    void clearPlaceholderBitmap() {
        placeholderBitmap = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo);

        bitmapLoader = FeimaorApplication.getInstance().getImageLoader();
        FeimaorApplication.getInstance().addActivity(this);

        imageView = (ImageView) findViewById(R.id.photoPlaceholder);
        // With the "cutPhoto" setting absent or false, the placeholder overlay is shown and gets a
        // touch listener; with it true the overlay is removed from layout.
        if (!getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("cutPhoto", false)) {
            if (placeholderBitmap == null) {
                placeholderBitmap = bitmapLoader
                        .getBitmap(R.drawable.cut_photo_placeholder);
            }
            if (placeholderBitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(placeholderBitmap);
                imageView.setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                imageView.setOnTouchListener(new PlaceholderTouchListener(this));
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

        // Saved state takes precedence over the intent, so a recreated activity reloads the same
        // file.
        if (savedInstanceState != null) {
            fileName = savedInstanceState.getString("fileName");
        } else {
            Intent intent = getIntent();
            fileName = intent.getStringExtra("fileName");
        }
        // On an IOException the error is only logged; photo stays null and the failure dialog
        // below handles it.
        try {
            this.photo = bitmapLoader.getBitmapFromFile(fileName, screenWidth,
                    screenHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }

        photoView = (CustomPhotoView) findViewById(R.id.photo);
        // Without a photo, a non-cancelable dialog is shown and PhotoFailedListener handles its
        // button; the back and confirm buttons are still wired below.
        if (photo == null) {
            MessageDialog dialog = new MessageDialog(
                    FMPhotoActivity.this);
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.photo_failed));
            dialog.setPositiveButton(getString(R.string.button_confirm), new PhotoFailedListener(
                    this));
            dialog.show();
        } else {
            photoView.setImage(photo);
        }

        Button back = (Button) findViewById(R.id.back);// 返回
        Button confirmBarcode = (Button) findViewById(R.id.confirmBarcode);// 确定
        back.setOnClickListener(this);
        confirmBarcode.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fileName", fileName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FeimaorApplication.getInstance().finishActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                FeimaorApplication.getInstance().finishActivity(this);
                break;
            case R.id.confirmBarcode:
                // The crop rectangle comes back as x, y, width and height, in that order, as
                // passed to createBitmap.
                int[] cps = photoView.getCropRect();

                // Any negative value means there is no usable selection, so nothing is cut or
                // decoded.
                if ((cps[0] < 0) || (cps[1] < 0) || (cps[2] < 0)
                        || (cps[3] < 0)) {
                    MessageToast.makeText(FMPhotoActivity.this,
                            getString(R.string.can_not_identify),
                            0).show();
                    return;
                } else {
                    // createBitmap may return photo itself when the rectangle covers the whole
                    // image, which is why every recycle below first compares against photo.
                    Bitmap bitmap = Bitmap.createBitmap(photo, cps[0], cps[1],
                            cps[2], cps[3]);
                    if (bitmap == null) {
                        MessageToast.makeText(FMPhotoActivity.this,
                                getString(R.string.can_not_identify),
                                0).show();
                        return;
                    }
                    if (!bitmap.isRecycled()) {
                        // A null result means no code was found in the cropped area.
                        Result rawResult = new Decoder().decode(bitmap);

                        if (rawResult == null) {
                            MessageToast.makeText(FMPhotoActivity.this,
                                    getString(R.string.can_not_identify),
                                    0).show();
                        } else {
                            String text = rawResult.getText();

                            // save history.......
                            RecordStore db = new RecordStore();
                            // The MD5 of the decoded text is the key for both the saved thumbnail
                            // and the history record.
                            String md5 = FeimaorApplication.getInstance().getUtil()
                                    .getMD5Str(text);
                            Bitmap smallBitmap = bitmap;

                            if (smallBitmap != null) {
                                int w = smallBitmap.getWidth();
                                int h = smallBitmap.getHeight();
                                // 计算缩放比例
                                float scaleWidth = ((float) 100) / w;
                                float scaleHeight = ((float) 100) / h;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleWidth, scaleHeight);
                                matrix.postRotate(0);
                                Bitmap resizeBitmap = Bitmap.createBitmap(smallBitmap, 0, 0, w,
                                        h, matrix, true);
                                // The full-size crop is freed once the thumbnail exists, unless it
                                // is the shared source photo.
                                if (smallBitmap != photo)
                                    smallBitmap.recycle();

                                smallBitmap = resizeBitmap;

                                db.saveImage(md5, smallBitmap);
                            } else {
                                md5 = "";
                            }

                            String curDate = RecordStore.getCurDate();

                            // EAN-13 results are stored with 0 as the first record field and sent
                            // to the price screen; every other format gets -1 and goes to the
                            // two-dimension-code screen along with the decode date.
                            if (rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13) {
                                // 条形码
                                db.insert(new HistoryRecord(0, text, "", "",
                                        md5, curDate, -1, "", "", "", ""));
                                Intent intent = new Intent(this,
                                        FMComparePriceActivity.class);
                                intent.putExtra("barcode", text);
                                intent.putExtra("from", 23);
                                startActivity(intent);
                            } else {
                                // 二维码
                                db.insert(new HistoryRecord(-1, text, "", "",
                                        md5, curDate, -1, "", "","", ""));
                                Intent intent = new Intent(this,
                                        FMTwoDimensionCodeActivity.class);
                                intent.putExtra("text", text);
                                intent.putExtra("curDate", curDate);
                                intent.putExtra("from", 23);
                                startActivity(intent);
                            }
                            // Closes this screen after starting the result screen, so Back skips
                            // the crop step.
                            FeimaorApplication.getInstance().finishActivity(this);
                            // Points bitmap at the thumbnail so the cleanup below recycles it
                            // after saveImage has used it.
                            bitmap = smallBitmap;
                        }
                    }

                    // Covers both paths: after a failed decode it frees the crop, and after a
                    // success it frees the thumbnail; photo is always left alone.
                    if ((bitmap != null) && (bitmap != photo) && (!bitmap.isRecycled()))
                        bitmap.recycle();
                }
                break;
            default:
                break;
        }
    }

    void goBack() {
        FeimaorApplication.getInstance().finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
