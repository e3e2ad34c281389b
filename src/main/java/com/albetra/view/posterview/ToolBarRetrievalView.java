/*
 * Seek bar drawn as a row of thumbnails decoded from file paths, with a highlighted box marking
 * the current progress and that item's image drawn inside it. onMeasure fixes the cell count and
 * cell width from the screen and orientation, and onDraw uses them to place the thumbnails and the
 * box each frame. Images are decoded from disk on every draw. setProgress recycles the previous
 * preview, and detaching recycles all bitmaps on a worker thread. The tracking flag chooses
 * between two box position formulas.
 */
package com.albetra.view.posterview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * 带缩略图的进度条View
 */
public class ToolBarRetrievalView extends SeekBar {

	private int cellCount;

	private float cellWidth;
	private ArrayList<String> paths = new ArrayList<String>();
	Bitmap currentBitmap;

	private RectF destRect;
	Rect srcRect;

	private RectF bitmapRect;
	Bitmap[] thumbnails;

	private RectF thumbRect;

	boolean tracking = false;

	public ToolBarRetrievalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupListeners();
	}

	public ToolBarRetrievalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupListeners();
	}

	public ToolBarRetrievalView(Context context) {
		super(context);
		setupListeners();
	}

	public void setList(ArrayList<String> list) {
		this.paths = list;
		// Max becomes the last index, so 6 paths give progress 0 to 5; an empty list leaves max
		// unchanged.
		if (paths.size() != 0) {
			this.setMax(paths.size() - 1);
		}
	}

	private void setupListeners() {
		setOnSeekBarChangeListener(new ProgressTrackingListener(this));
	}

	/**
	 * Ignores the parent's specs: the width is the screen width and the height derives from the
	 * cell width.
	 */
	synchronized protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
		switch (this.getContext().getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			cellCount = 15;
			// The divisor counts cells, plus quarter-cell gaps, plus one spare cell: 15 + 14 ×
			// 0.25 + 1 = 19.5, and below 10 + 9 × 0.25 + 1 = 13.25. Any other orientation keeps
			// the earlier values.
			cellWidth = (float) defaultWidth / 19.5f;
			thumbnails = new Bitmap[15];
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			cellCount = 10;
			cellWidth = (float) defaultWidth / 13.25f;
			thumbnails = new Bitmap[10];
			break;
		}

		// Height is 8/3 of a cell. A 1080-pixel portrait screen gives 1080 / 13.25 ≈ 81.5 per cell
		// and a height of 217.
		int defaultHeight = (int) (cellWidth / 3f * 8);

		widthMeasureSpec = MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);

		int width = getDefaultSize(defaultWidth, widthMeasureSpec);
		int height = getDefaultSize(defaultHeight, heightMeasureSpec);

		setMeasuredDimension(width, height);

	}

	synchronized protected void onDraw(Canvas canvas) {
		// Maps progress into cell units: progress 4 with max 9 and 10 cells gives 4 × 10 / 10 = 4.
		float linePadding = (float) (getProgress() * cellCount) / (float) (getMax() + 1);

		float defaultWidth = getWidth() / 2;
		float defaultHeight = getHeight() / 2;
		float thumbPadding = 0;
		// With fewer than ten steps, the strip of max + 1 cells and max quarter-cell gaps is
		// centred. Width 1080, cell 81.5 and max 3 give a 387.1-pixel strip and a padding of 540 −
		// 193.6 ≈ 346.4.
		if (getMax() < 10) {
			thumbPadding = (defaultWidth - (getMax() * cellWidth / 4 + (getMax() + 1) * cellWidth) / 2f);
		} else {
			thumbPadding = cellWidth / 2f;
		}
		if (tracking) {
			// Uses the same divisor as onMeasure, so it equals cellWidth when the view spans the
			// screen width.
			float oneCellWidth = (float) getResources().getDisplayMetrics().widthPixels / (cellCount + (cellCount - 1) * 0.25f + 1f);
			float shadowWidth = oneCellWidth / 4f;
			if (getMax() > 10) {
				shadowWidth *= 3;
			} else {
				shadowWidth *= 1.5f;
			}
			// While tracking, the box centre moves 1.5 shadow widths per cell unit, starting one
			// shadow width past the padding.
			float cy = shadowWidth + (float) linePadding * (shadowWidth / 2f * 3f) + thumbPadding;
			// The box spans 2/3 cell plus 5 pixels on each side of the centre and 8/9 cell above
			// and below mid-height, shifted up 5 pixels; the other branch uses the same shape.
			thumbRect = new RectF(cy - (cellWidth / 3f * 2f) - 5f, this.getHeight() / 2 - (cellWidth / 9f * 8) - 5f, cy + (cellWidth / 3f * 2f) + 5f, this.getHeight() / 2 + (cellWidth / 9f * 8) - 5f);

		} else {
			float thumbStartPos = cellWidth * linePadding / 4f * 5f + thumbPadding;
			// The middle terms cancel, so this is the cell start plus half a cell. The box centres
			// on the thumbnail for the progress, and thumbnails sit 1.25 cells apart from the
			// padding.
			float thumbEndPos = thumbStartPos + (cellWidth + thumbStartPos - thumbStartPos) / 2f;
			thumbRect = new RectF(thumbEndPos - (cellWidth / 3f * 2f) - 5f, this.getHeight() / 2 - (cellWidth / 9f * 8) - 5f, thumbEndPos + (cellWidth / 3f * 2f) + 5f, this.getHeight() / 2 + (cellWidth / 9f * 8) - 5f);
		}
		// Drawn in this order so the box covers the thumbnails and the preview lands on top of the
		// box.
		drawThumbnails(canvas, thumbPadding);
		drawIndicator(canvas);
		drawCurrentBitmap(canvas);

	}

	@SuppressLint("NewApi")
	private void drawIndicator(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor("#33bdf5"));
		canvas.drawRect(thumbRect, paint);

	}

	@SuppressLint("NewApi")
	private void drawCurrentBitmap(Canvas canvas) {

		try {
			// A progress beyond the list size throws in paths.get; the catch prints it and skips
			// the preview for this frame. Each pass replaces currentBitmap with a fresh decode.
			if (getProgress() <= getMax() && paths != null) {

				currentBitmap = BitmapFactory.decodeFile(paths.get(getProgress()));
				if (currentBitmap != null) {
					srcRect = new Rect(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());
					// The preview is inset 5 pixels on each side inside the highlight box.
					bitmapRect = new RectF(thumbRect.left + 5f, thumbRect.top + 5f, thumbRect.right - 5f, thumbRect.bottom - 5f);
					canvas.drawBitmap(currentBitmap, srcRect, bitmapRect, new Paint());
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void drawThumbnails(Canvas canvas, float thumbPadding) {
		// Nothing is drawn with max 0 or no paths. Only as many thumbnails as the array holds, and
		// no more than there are paths, are decoded.
		if (getMax() != 0 && paths.size() != 0) {
			for (int i = 0; i < thumbnails.length; i++) {
				if (i < paths.size()) {
					thumbnails[i] = BitmapFactory.decodeFile(paths.get(i));
					if (thumbnails[i] == null) {
						continue;
					}
					srcRect = new Rect(0, 0, thumbnails[i].getWidth(), thumbnails[i].getHeight());
					// Each thumbnail starts 1.25 cells after the previous one, leaving a
					// quarter-cell gap, and is inset 2/3 cell from the top and the bottom.
					float thumbStartPos = i * cellWidth / 4f * 5f + thumbPadding;
					float thumbEndPos = thumbStartPos + cellWidth;
					destRect = new RectF(thumbStartPos, cellWidth / 3f * 2f, thumbEndPos, this.getHeight() - cellWidth / 3f * 2f);
					canvas.drawBitmap(thumbnails[i], srcRect, destRect, new Paint());
				}
			}
		}
	}

	public synchronized void setMax(int max) {
		super.setMax(max);
		invalidate();
	}

	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The preview is decoded again in the next onDraw, so the old one is recycled here.
		if (currentBitmap != null && !currentBitmap.isRecycled()) {
			currentBitmap.recycle();
			currentBitmap = null;
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycling runs on a new thread through BitmapRecycleTask. No thread starts before the
		// first measure has created the array.
		if (thumbnails != null && thumbnails.length > 0) {
			Thread th = new Thread(new BitmapRecycleTask(this));
			th.start();
		}

	}

}
