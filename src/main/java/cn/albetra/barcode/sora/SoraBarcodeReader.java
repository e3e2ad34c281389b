/*
 * Adapts a one-dimensional barcode reader to the ZXing Reader interface. decode takes the
 * luminance matrix from a planar YUV source, passes it to the reader, and maps the reader's
 * numeric type code to a ZXing format. A Result is returned only when the reader's return value is
 * 2, the type code maps to EAN-8, EAN-13 or UPC-E, and that format is allowed by the
 * POSSIBLE_FORMATS hint or no hint is given. Every other path throws the shared NotFoundException,
 * and reset does nothing.
 */
package cn.albetra.barcode.sora;

import cn.albetra.sora.oned.BcResult;
import cn.albetra.sora.oned.BlurryOneDImpReader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class SoraBarcodeReader implements Reader {
    private BlurryOneDImpReader fReader;

    /**
     * The hint map passed here is ignored; hints are read per call in decode instead.
     */
    public SoraBarcodeReader(Map<DecodeHintType, ?> paraMap) {
        fReader = new BlurryOneDImpReader();
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException {
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException {
        LuminanceSource source = image.getLuminanceSource();
        // Only planar YUV sources are handled; any other LuminanceSource goes straight to the
        // not-found exception.
        if (source instanceof PlanarYUVLuminanceSource) {
            BcResult br = fReader.decode(source.getMatrix(), source.getWidth(), source.getHeight(), 1);
            if (br.bcRtnVal == 2) {
                BarcodeFormat fmt = null;
                switch (br.bcType) {
                    case 4: fmt = BarcodeFormat.EAN_8; break;
                    case 1: fmt = BarcodeFormat.EAN_13; break;
                    case 2: fmt = BarcodeFormat.UPC_E; break;
                    // Type codes other than 4, 1 and 2 leave fmt null, so the decode is reported
                    // as not found.
                    default: fmt = null; 
                }
                if (fmt != null) {
                    Collection<BarcodeFormat> formats = hints == null ? null : 
                        (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
                    if (formats == null || formats.contains(fmt)) {
                        return new Result(br.bcText, null, null, fmt);
                    }
                }
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    @Override
    public void reset() { }

}
