// Stand-in for ZXing's CaptureActivity: the stand-in camera's frames are decoded with zxing core and the results handed to handleDecodeInternally.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

/**
 * The layout holds a SurfaceView with the id preview_view. Once its surface exists (or the
 * device calls surfaceCreated), initCamera opens the camera and asks it for a frame; a frame that
 * holds no code is followed by a request for the next one.
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private static final int DECODE = 1;
	private static final int RESTART_PREVIEW = 2;

	protected BeepManager beepManager;
	private CameraManager cameraManager;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final Handler decodeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			if (message.what == DECODE) {
				decode((byte[]) message.obj, message.arg1, message.arg2);
			} else if (message.what == RESTART_PREVIEW) {
				cameraManager.requestPreviewFrame(this, DECODE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		beepManager = new BeepManager(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		cameraManager = new CameraManager(this);
		beepManager.updatePrefs();
		SurfaceView surfaceView = (SurfaceView) findViewById(getResources().getIdentifier("preview_view", "id", getPackageName()));
		surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		decodeHandler.removeCallbacksAndMessages(null);
		cameraManager.closeDriver();
		if (!hasSurface) {
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	protected void initCamera(SurfaceHolder surfaceHolder) {
		if (!cameraManager.isOpen()) {
			cameraManager.openDriver();
			restartPreviewAfterDelay(0L);
		}
	}

	public void restartPreviewAfterDelay(long delayMS) {
		decodeHandler.sendEmptyMessageDelayed(RESTART_PREVIEW, delayMS);
	}

	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Result result = null;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			reader.reset();
		}
		if (result == null) {
			cameraManager.requestPreviewFrame(decodeHandler, DECODE);
			return;
		}
		Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		handleDecode(result, barcode);
	}

	/** A decoded code (from a frame, or handed in as the camera would): beep, then the screen's hook. */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		beepManager.playBeepSoundAndVibrate();
		handleDecodeInternally(rawResult, barcode);
	}

	protected abstract void handleDecodeInternally(Result rawResult, Bitmap barcode);

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
