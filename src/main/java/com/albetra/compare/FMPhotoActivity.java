/*
 * Shows a picture given by content URI, lets the user mark a region, decodes a barcode from that
 * region and routes the result. onCreate decodes the picture into a bitmap. It then shows it in
 * the crop view, or, when decoding fails, a non-cancelable dialog. Unless the cutPhoto setting is
 * true, a prompt image is laid over the screen. On OK, the marked rectangle becomes a sub-bitmap
 * whose pixels go to the zxing-based decoder. A hit is stored as a 100x100 thumbnail plus a
 * history entry, then opens price comparison for EAN-13 or the two-dimension code screen for other
 * formats.
 */
package com.albetra.compare;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.albetra.BasicActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMHistoryBarcodeEntity;
import com.albetra.mine.history.HistoryManager;
import com.albetra.parity.FMComparePriceActivity;
import com.albetra.view.CustomDialog;
import com.albetra.view.CustomPhotoView;
import com.albetra.view.TextToast;
import com.android.Mobi.fmutils.image.BitmapHelper;
import cn.albetra.barcode.zxing.BarcodeDecoder;

import java.io.IOException;

public class FMPhotoActivity extends BasicActivity implements OnClickListener {
	private Bitmap			photo;
	private CustomPhotoView	photoView;
	private Uri				fileUri;
	private BitmapHelper	imageLoader;
	private int				screenWidth;	// 屏幕分辨率宽度
	private int				screenHeight;	// 屏幕分辨率的高
	private float			density;					// 屏幕密度
	ImageView				tipView;
	Bitmap					promptBitmap;
	
	/**
	 * Display metrics are read at construction, so the application instance must already exist.
	 */
	public FMPhotoActivity() {
		super();
		screenWidth = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().widthPixels;
		screenHeight = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().heightPixels;
		density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo);
		imageLoader = FmTmApplication.getInstance().getBitmapCache();
		FmTmApplication.getInstance().addActivity(this);
		tipView = (ImageView) findViewById(R.id.tip);
		SharedPreferences sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
		boolean cutPhoto = sharedPreferences.getBoolean("cutPhoto", false);
		if (!cutPhoto) {
			if (promptBitmap == null) {
				promptBitmap = imageLoader.decodeResource(R.drawable.prompt);
			}
			if (promptBitmap != null) {
				tipView.setVisibility(View.VISIBLE);
				tipView.setImageBitmap(promptBitmap);
				tipView.setOnTouchListener(new PhotoTouchListener(this));
			}
		} else {
			tipView.setVisibility(View.GONE);
		}
		if (savedInstanceState != null) {
			// The URI is restored from saved state first, so a recreated activity reopens the same
			// picture instead of relying on the launching intent.
			fileUri = savedInstanceState.getParcelable("fileName");
		} else {
			fileUri = getIntent().getParcelableExtra("fileName");
		}
		
		ParcelFileDescriptor parcelFileDescriptor;
		try {
			// Opened read-only through the content resolver, so any content URI, not only a file
			// path, can be decoded.
			parcelFileDescriptor = getContentResolver().openFileDescriptor(fileUri, "r");
			
			photo = BitmapFactory.decodeFileDescriptor(
					parcelFileDescriptor.getFileDescriptor());
			// Closed right after decoding; the bitmap holds its own pixels and no longer needs the
			// descriptor.
			parcelFileDescriptor.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		photoView = (CustomPhotoView) findViewById(R.id.image);
		// photo is null when the stream could not be opened or the data is not a decodable image.
		if (photo == null) {
			CustomDialog dialog = new CustomDialog(this);
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.FMPhotoActivity_please_choice_pic));
			dialog.setLeftButton(getString(R.string.ok),
					new PhotoDialogListener(this));
			dialog.show();
		} else {
			photoView.setImage(photo);
		}
		
		Button back = (Button) findViewById(R.id.back);
		Button ok = (Button) findViewById(R.id.ok);
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("fileName", fileUri);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
			// Returning true consumes the key, so the default back handling does not run; only
			// unregister is called.
			case KeyEvent.KEYCODE_BACK :
				unregister();
				ret = true;
				break;
			default :
				ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok :
				// The four values are passed to createBitmap as x, y, width and height, so any
				// negative value means there is no usable selection.
				int[] x = photoView.getCoordinate();
				if (x[0] < 0 || x[1] < 0 || x[2] < 0 || x[3] < 0) {
					TextToast.makeTextToast(
									this,
									getString(R.string.FMPhotoActivity_cannot_be_resolved),
									Toast.LENGTH_SHORT).show();
				} else {
					String text = null;
					String curDate = null;
					String name = "";
					Bitmap bit = Bitmap
							.createBitmap(photo, x[0], x[1], x[2], x[3]);
					if (bit == null) {
						TextToast.makeTextToast(
										this,
										getString(R.string.FMPhotoActivity_cannot_be_resolved),
										Toast.LENGTH_SHORT).show();
					} else {
						if (!bit.isRecycled()) {
							// 解码所选区域
							int width = bit.getWidth();
							int height = bit.getHeight();
							int pixels[] = new int[width * height];
							// A stride equal to width packs the rows with no padding into the
							// width * height array.
							bit.getPixels(pixels, 0, width, 0, 0, width, height);
							BarcodeDecoder detector = new BarcodeDecoder();
							// A null result means no supported barcode was found in the region.
							Result result = detector.decode(pixels, width, height);
							if (result == null) {
								TextToast.makeTextToast(
										this,
										getString(R.string.FMPhotoActivity_cannot_be_resolved),
										Toast.LENGTH_SHORT).show();
							} else {
								text = result.getText();
								HistoryManager history = new HistoryManager();

								// The MD5 of the decoded text names both the saved thumbnail and
								// the history entry, so the same code maps to the same name.
								name = FmTmApplication.getInstance().getFmUtil()
										.getMD5Str(text);
								if (bit != null) {
									// scaleAndRotate may recycle its input, so bit is reassigned
									// to the returned thumbnail before it is saved.
									bit = this.scaleAndRotate(bit, 0);
									history.saveBitmap(name, bit, false);
								} else {
									name = "";
								}

								curDate = history.currentTimeText();
								// Only EAN-13 results are saved with 0 as the first argument and
								// open the price comparison. Every other format is saved with -1
								// and opens FMTwoDimensionCodeActivity.
								if (result.getBarcodeFormat() == BarcodeFormat.EAN_13) {
									history.saveHistory(new FMHistoryBarcodeEntity(0, text, "", "", name, curDate, -1, "", "", "", ""));
									Intent intent = new Intent(this, FMComparePriceActivity.class);
									intent.putExtra("barcode", text);
									intent.putExtra("from", 23);
									startActivity(intent);
								}else {
									history.saveHistory(new FMHistoryBarcodeEntity(-1, text, "", "", name, curDate, -1, "", "", "", ""));
									
									Intent intent = new Intent(this, FMTwoDimensionCodeActivity.class);// 显示二位码界面
									intent.putExtra("text", text);
									intent.putExtra("curDate", curDate);
									intent.putExtra("from", 23);
									startActivity(intent);
								}
								// Runs for both formats, after the next screen has been started.
								unregister();
							}
						}
						// Frees whichever bitmap bit now holds: the saved thumbnail after a hit,
						// or the cropped region when decoding failed.
						if (bit != null && !bit.isRecycled()) {
							bit.recycle();
						}
					}
				}
				break;
			case R.id.back :
				unregister();
				break;
		}
		
	}
	
	/**
	 * Scales to exactly 100x100 whatever the aspect ratio; a 400x200 input scales by 0.25 and 0.5.
	 * The rotation is applied after scaling. The input is recycled unless it is itself returned, so
	 * callers must not use bmp afterwards.
	 */
	private Bitmap scaleAndRotate(Bitmap bmp, int rotateDegrees) {
		// 缩小图片
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = (float) 100 / width;
		float scaleHeight = (float) 100 / height;
		matrix.postScale(scaleWidth, scaleHeight);
		// 设置图片旋转的角度
		matrix.postRotate(rotateDegrees);
		// 返回缩放后的图片
		Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix,
				true);
		// A 100x100 input with 0 degrees gives an identity matrix, for which createBitmap can
		// return the input itself. Recycling it then would destroy the result.
		if (resizeBmp != bmp) {
			bmp.recycle();
		}
		
		return resizeBmp;
	}
	
	/**
	 * Removes this activity from the application's activity registry. It is used by OK, back and
	 * the back key.
	 */
	final void unregister() {
		FmTmApplication.getInstance().removeActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
