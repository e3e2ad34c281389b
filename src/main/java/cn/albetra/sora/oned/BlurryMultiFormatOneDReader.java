/*
 * Decodes EAN-13, UPC-E or EAN-8 codes from a luminance source's raw bytes through
 * BlurryOneDImpReader. Its numeric type codes are mapped to ZXing formats and then filtered by the
 * possible-formats hint. When the static activity field is set, every decode also calls config. On
 * the second decode, config samples the image bytes, judges the spacing of non-'A' base64
 * characters, and stores a classification in the "Camera_Config" preferences. The source field
 * keeps the latest image so that exceptionOfCamera can read it.
 */
package cn.albetra.sora.oned;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import cn.albetra.sora.BlurryReader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

final public class BlurryMultiFormatOneDReader implements BlurryReader {
	private BlurryOneDImpReader mReader;

	/**
	 * Counts decode calls on this instance; config classifies only when the count equals 2.
	 */
	private int num = 0;

	/**
	 * Static, so it is shared by every instance; while it is null, config is skipped.
	 */
	public static Activity activity;
	private int false_num;
	private final Object object = new Object();

	public BlurryMultiFormatOneDReader() {
		mReader = new BlurryOneDImpReader();
	}

	private LuminanceSource source;

	public Result decode(LuminanceSource source, Map hints)
			throws NotFoundException {

		num++;
		this.source = source;
		if (activity != null) {
			config();
		}
		BcResult result = mReader.decode(source.getMatrix(),
				source.getWidth(), source.getHeight(), 1);
		// Only a return value of 2 counts as success. Any other value, an unmapped bcType, or a
		// format excluded by the hints ends in NotFoundException. For example, bcType 4 with hints
		// listing only EAN_13 maps to EAN_8, which is not contained, so the call throws.
		if (result.bcRtnVal == 2) {
			BarcodeFormat format = null;
			switch (result.bcType) {
			case 1:
				format = BarcodeFormat.EAN_13;
				break;
			case 2:
				format = BarcodeFormat.UPC_E;
				break;
			case 4:
				format = BarcodeFormat.EAN_8;
				break;
			default:
				format = null;
				break;
			}
			if (format != null) {
				Collection possibleFormat = hints == null ? null
						: (Collection) hints
								.get(DecodeHintType.POSSIBLE_FORMATS);
				if (possibleFormat == null || possibleFormat.contains(format)) {
					// The result carries only the text and format, with no raw bytes or result
					// points.
					return new Result(result.bcText, null, null, format);
				}
			}
		}
		throw NotFoundException.getNotFoundInstance();
	}

	/**
	 * commit runs on every call, even when nothing was put.
	 */
	private void config() {
		SharedPreferences mSettings = activity.getSharedPreferences(
				"Camera_Config", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSettings.edit();

		if (num == 2) {
			synchronized (object) {
				// Stores 1 when the sample is irregular and the brand matches the two spellings, 2
				// when it is irregular and the brand differs, and 3 otherwise. Each
				// exceptionOfCamera call draws a new random offset, so the two conditions can
				// judge different samples.
				if (exceptionOfCamera()
						&& (Build.BRAND.equals("Xiaomi") || Build.BRAND
								.equals("xiaomi"))) {
					editor.putInt("config", 1);
					Log.e("Camera", "exception of Camera, os is miui");

				} else if (exceptionOfCamera()
						&& (!Build.BRAND.equals("Xiaomi") && !Build.BRAND
								.equals("xiaomi"))) {
					editor.putInt("config", 2);
					Log.e("Camera", "exception of Camera, os is" + Build.BRAND);
				} else {
					editor.putInt("config", 3);
					Log.e("Camera", "Normal of Camera");
				}
			}
		}
		editor.commit();
	}

	@SuppressLint("NewApi")
	private boolean exceptionOfCamera() {

		HashMap<Integer, Integer> shift_points = new HashMap<Integer, Integer>();
		// false_num is a field, so it must be reset. shift_points maps the 1-based count of
		// non-'A' characters to their index.
		false_num = 0;
		// With a length of 1000, i is below 900 and 50 bytes are taken, so the window ends by byte
		// 950 and stays in bounds.
		int i = (int) (Math.random() * source.getMatrix().length * 0.9);// 产生一个随机偏移点，偏移图像90%的地方
		Log.e("i", i + "___" + (i + source.getMatrix().length * 0.05));
		String base64 = Base64.encodeToString(source.getMatrix(), i,
				(int) (source.getMatrix().length * 0.05), Base64.DEFAULT);// 从偏移点开始截取5%的byte数据，转换base64String
		// Base64.DEFAULT inserts line breaks into the output, and those breaks also count as
		// non-'A' characters.
		for (int j = 0; j < base64.length(); j++) {
			if (base64.charAt(j) != 'A') {// 计算非A字符间的距离，正常情况应该是等距的
				false_num++;
				shift_points.put(false_num, j);
			}
			if (j == base64.length() - 1) { // 当遍历到字符串结尾时开始计算2个点
				// With fewer than 13 non-'A' characters the loop does not run and the method
				// returns true. Otherwise the first gap must be at least 70 and each later gap
				// must equal it. For example, positions 5, 80 and 155 give gaps of 75 and 75.
				for (int k = 3; k <= false_num - 10; k++) {
					int temp = shift_points.get(2) - shift_points.get(1);
					if (temp >= 70) {
						if (shift_points.get(k) - shift_points.get(k - 1) != temp) {
							return false;
						}
					} else {
						return false;
					}
				}
			}
		}
		return true;
	}
}
