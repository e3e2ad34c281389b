/*
 * Checks BarcodeDecoder against a code drawn by the ZXing writer. It must read back the 13 digits
 * of an EAN-13 rendered as ARGB pixels, and return null for an all-white frame.
 */
package cn.albetra.barcode.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import org.junit.Test;

public class BarcodeDecoderTest {
    /**
     * Converts the matrix to row-major ARGB ints at index y * width + x, with set bits opaque
     * black and clear bits opaque white.
     */
    private static int[] pixels(BitMatrix m) {
        int[] p = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++)
                p[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        return p;
    }

    @Test public void decodesAnEan13FrameAndMissesABlankOne() throws Exception {
        BitMatrix m = new MultiFormatWriter().encode("6901234567892", BarcodeFormat.EAN_13, 300, 120);
        BarcodeDecoder decoder = new BarcodeDecoder();
        assertEquals("6901234567892", decoder.decode(pixels(m), m.getWidth(), m.getHeight()).getText());
        int[] blank = new int[300 * 120];
        java.util.Arrays.fill(blank, 0xFFFFFFFF);
        assertNull(decoder.decode(blank, 300, 120));
    }
}
