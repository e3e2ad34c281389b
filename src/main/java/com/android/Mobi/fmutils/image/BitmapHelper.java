/*
 * Resource pictures go through getBitmap, which looks up a "res:<id>" key in the optional cache
 * and decodes on a miss or when the cached bitmap was recycled. File paths are decoded afresh on
 * every call. The density overload decodes without the cache at a target density, and
 * toRoundCorner masks a picture into a rounded copy.
 */
package com.android.Mobi.fmutils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * Decodes pictures from resources (kept in a memory cache, which may be null) and from files (not
 * kept), scales them and rounds their corners.
 */
public class BitmapHelper {

	public interface BitmapCache {
		Bitmap fetch(String key);

		void store(String key, Bitmap bitmap);
	}

	/** Corner radius in dp for the rounded pictures. */
	private static final float CORNER_DP = 5f;

	private final Resources resources;

	private final BitmapCache cache;

	public BitmapHelper(Resources resources, BitmapCache cache) {
		this.resources = resources;
		this.cache = cache;
	}

	public Bitmap getBitmap(int resId) {
		// The prefix keeps resource ids apart from other keys in a shared cache.
		String key = "res:" + resId;
		Bitmap bitmap = cache == null ? null : cache.fetch(key);
		// A recycled bitmap can no longer be drawn, so it is decoded again and replaces the cached
		// entry.
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapFactory.decodeResource(resources, resId);
			if (bitmap != null && cache != null) {
				cache.store(key, bitmap);
			}
		}
		return bitmap;
	}

	public Bitmap readBitmap(int resId) {
		return getBitmap(resId);
	}

	public Bitmap loadBitmap(int resId) {
		return getBitmap(resId);
	}

	public Bitmap decodeResource(int resId) {
		return getBitmap(resId);
	}

	/**
	 * The resource scaled for the given display density (1 = 160 dpi).
	 */
	public Bitmap loadBitmap(int resId, float density) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Density 2 gives a 320 dpi target and 1.5 gives 240; BitmapFactory scales from the
		// resource's own density to this, and the cast truncates.
		options.inTargetDensity = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
		return BitmapFactory.decodeResource(resources, resId, options);
	}

	public Bitmap getCornerBitmap(int resId, float density) {
		// The cached bitmap stays square-cornered; the rounded one is a new bitmap that is not
		// cached.
		return toRoundCorner(getBitmap(resId), density);
	}

	public Bitmap loadBitmap(String path) {
		// Null when the file cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	public Bitmap decodeBitmap(String path) {
		return loadBitmap(path);
	}

	public Bitmap decodeFile(String path) {
		return loadBitmap(path);
	}

	public Bitmap readFileBitmap(String path) {
		return loadBitmap(path);
	}

	public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// Filtering smooths the result when scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * A copy with corners rounded by CORNER_DP at the given density; null stays null.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float density) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 has an alpha channel, so the cut corners come out transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Density 3 gives a 15 px radius.
		float radius = CORNER_DP * density;
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the picture's pixels only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
