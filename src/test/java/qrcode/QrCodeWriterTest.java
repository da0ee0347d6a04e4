/*
 * Checks that QrCodeWriter output at the requested 200 by 160 size, turned into a bitmap by
 * Code93WriterTest's image helper, is decoded by ZXing's QRCodeReader back to the same text.
 */
package qrcode;

import static org.junit.Assert.assertEquals;

import app.barcode.Code93WriterTest;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

public class QrCodeWriterTest {

    @Test
    public void encodesWhatAReaderReadsBack() throws Exception {
        BitMatrix m = new QrCodeWriter().encode("https://appdownload.example/MCMS2-P2/app.aspx", BarcodeFormat.QR_CODE, 200, 160);
        assertEquals(200, m.getWidth());
        assertEquals(160, m.getHeight());
        assertEquals("https://appdownload.example/MCMS2-P2/app.aspx", new QRCodeReader().decode(Code93WriterTest.image(m)).getText());
    }
}
