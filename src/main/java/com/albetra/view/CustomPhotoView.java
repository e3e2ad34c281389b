/*
 * Fits a bitmap into the view, shades everything outside a selection frame and maps that frame
 * back to bitmap pixels. setImage and onSizeChanged both call layoutImage, which recomputes
 * imageRect and resets the frame to the middle; onTouchEvent moves or resizes the frame inside
 * imageRect, and getCoordinate undoes the same scale.
 */
package com.albetra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted to the view with a selection frame over it. Dragging inside the frame moves
 * it, dragging its lower right corner resizes it; getCoordinate gives the frame in photo pixels.
 */
public class CustomPhotoView extends View {

	private Bitmap image;
	private final RectF imageRect = new RectF();
	private final RectF frame = new RectF();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();
	/**
	 * 24dp in pixels: both the touch area around the lower right corner and the least width and
	 * height the frame can be shrunk to.
	 */
	private final float cornerSize;
	/**
	 * Chosen on ACTION_DOWN and kept for the rest of the gesture.
	 */
	private boolean resizing;
	/**
	 * The previous touch point; each move applies only the change since then.
	 */
	private float lastX, lastY;

	public CustomPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cornerSize = 24 * getResources().getDisplayMetrics().density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		framePaint.setColor(Color.GREEN);
		shadePaint.setColor(0x80000000);
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
		layoutImage();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	private void layoutImage() {
		// The view has no size before its first layout; onSizeChanged calls this again once it has
		// one.
		if (image == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// Example: a 1000x500 bitmap in a 400x400 view scales by 0.4 to 400x200, so imageRect is
		// 0,100 to 400,300 and the frame 40,170 to 360,230.
		float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
		float w = image.getWidth() * scale;
		float h = image.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		// A barcode-shaped frame in the middle: 80% of the width, 30% of the height.
		frame.set(imageRect.centerX() - w * 0.4f, imageRect.centerY() - h * 0.15f,
				imageRect.centerX() + w * 0.4f, imageRect.centerY() + h * 0.15f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image == null) {
			return;
		}
		canvas.drawBitmap(image, null, imageRect, null);
		// Top and bottom bands span the full width, the side bands only the frame's height, so no
		// area is shaded twice.
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
		canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
		canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (image == null) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch within cornerSize of the lower right corner on both axes resizes; any
			// other touch drags.
			resizing = Math.abs(x - frame.right) < cornerSize && Math.abs(y - frame.bottom) < cornerSize;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX;
			float dy = y - lastY;
			if (resizing) {
				// The new edge is kept between left plus cornerSize and the photo's right edge.
				frame.right = Math.max(frame.left + cornerSize, Math.min(imageRect.right, frame.right + dx));
				frame.bottom = Math.max(frame.top + cornerSize, Math.min(imageRect.bottom, frame.bottom + dy));
			} else {
				// The step is clamped so the frame stays inside imageRect; e.g. frame.left 40,
				// imageRect.left 0 and dx -60 give dx -40.
				dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
				dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
				frame.offset(dx, dy);
			}
			invalidate();
			break;
		}
		// Stored for every action, ACTION_DOWN included, so the first move measures from the
		// touch-down point.
		lastX = x;
		lastY = y;
		// Returning true keeps the move events of the gesture coming to this view.
		return true;
	}

	/**
	 * The frame as {x, y, width, height} in photo pixels; all -1 while no photo is shown.
	 */
	public int[] getCoordinate() {
		if (image == null || imageRect.isEmpty()) {
			return new int[] { -1, -1, -1, -1 };
		}
		// One factor serves both axes because layoutImage scaled uniformly; in the 1000x500
		// example it is 2.5, giving {100, 175, 800, 150}.
		float scale = image.getWidth() / imageRect.width();
		Rect r = new Rect((int) ((frame.left - imageRect.left) * scale), (int) ((frame.top - imageRect.top) * scale),
				(int) ((frame.right - imageRect.left) * scale), (int) ((frame.bottom - imageRect.top) * scale));
		// Clips the result to the bitmap's bounds.
		r.intersect(0, 0, image.getWidth(), image.getHeight());
		return new int[] { r.left, r.top, r.width(), r.height() };
	}
}
