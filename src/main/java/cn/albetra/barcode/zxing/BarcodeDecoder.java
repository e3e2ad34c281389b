/*
 * Decodes a barcode from packed RGB pixels by wrapping them in a luminance source and a hybrid
 * binarizer, then running ZXing's multi-format reader; it returns null instead of throwing when
 * nothing is found.
 */
package cn.albetra.barcode.zxing;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public final class BarcodeDecoder {
    private final MultiFormatReader fReader = new MultiFormatReader();
    public Result decode(int[] data, int width, int height) {
        Result result = null;
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, data);
        if (source != null) {
            BinaryBitmap bmbBinaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                result = fReader.decodeWithState(bmbBinaryBitmap);
            } catch (ReaderException re) {
            } finally {
                // Resetting in finally clears reader state after both success and failure, so the
                // shared reader starts fresh on the next call.
                fReader.reset();
            }
        }
        return result;
    }
}
