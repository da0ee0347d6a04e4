/*
 * Checks Code93Writer by a round trip: the BitMatrix it writes is drawn as a black-and-white pixel
 * image, binarised and read back by ZXing's Code93Reader, which must return the same text. The
 * writer must also throw IllegalArgumentException for a format other than CODE_93 and for empty
 * content.
 */
package app.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code93Reader;

import org.junit.Test;

public class Code93WriterTest {

    public static BinaryBitmap image(BitMatrix m) {
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Set modules become opaque black and clear ones opaque white, in row-major order
                // so that pixel (x, y) sits at y * width + x; HybridBinarizer then turns the
                // luminance back into bits for the reader.
                pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(m.getWidth(), m.getHeight(), pixels)));
    }

    @Test
    public void encodesWhatAReaderReadsBack() throws Exception {
        BitMatrix m = new Code93Writer().encode("OM-108 $", BarcodeFormat.CODE_93, 400, 60);
        // The matrix must come back exactly as wide as the 400 requested.
        assertEquals(400, m.getWidth());
        assertEquals("OM-108 $", new Code93Reader().decode(image(m)).getText());
    }

    @Test
    public void refusesOtherFormatsAndEmptyText() {
        assertThrows(IllegalArgumentException.class,
                () -> new Code93Writer().encode("A", BarcodeFormat.QR_CODE, 100, 20));
        assertThrows(IllegalArgumentException.class,
                () -> new Code93Writer().encode("", BarcodeFormat.CODE_93, 100, 20));
    }
}
