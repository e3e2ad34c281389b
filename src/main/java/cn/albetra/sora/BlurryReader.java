/*
 * Contract for readers that decode a barcode from a luminance image, with optional hints.
 */
package cn.albetra.sora;

import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import java.util.Map;

public interface BlurryReader {
	public abstract Result decode(LuminanceSource luminancesource, Map map)
			throws NotFoundException;
}
