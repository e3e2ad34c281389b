// Stand-in for ZXing's CameraManager: a plain camera that opens when the device has one and hands the frames it is given to the decoder.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;

public final class CameraManager {

	private final Context context;
	private boolean open;
	private Handler previewHandler;
	private int previewMessage;

	public CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver() {
		open = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	public boolean isOpen() {
		return open;
	}

	public void closeDriver() {
		open = false;
		previewHandler = null;
	}

	public boolean isTorchSupported() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public void setTorch(boolean on) {
		// the stand-in camera has no lamp to switch
	}

	/** The viewfinder: a centred square of 5/8 of the screen's shorter side. */
	public Rect getFramingRect() {
		DisplayMetrics screen = context.getResources().getDisplayMetrics();
		int side = Math.min(screen.widthPixels, screen.heightPixels) * 5 / 8;
		int left = (screen.widthPixels - side) / 2;
		int top = (screen.heightPixels - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/** Asks for the next frame: it goes to handler as message what (arg1 width, arg2 height, obj the bytes). */
	public void requestPreviewFrame(Handler handler, int what) {
		if (open) {
			previewHandler = handler;
			previewMessage = what;
		}
	}

	/**
	 * The camera's sensor: a frame in the preview format (NV21, whose first width * height bytes
	 * are the luminance) goes to the decoder that asked for one. False when none is waiting.
	 */
	public boolean onPreviewFrame(byte[] data, int width, int height) {
		if (previewHandler == null) {
			return false;
		}
		previewHandler.obtainMessage(previewMessage, width, height, data).sendToTarget();
		previewHandler = null;
		return true;
	}
}
