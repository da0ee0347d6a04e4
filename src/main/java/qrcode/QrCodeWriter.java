package qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * This object renders a QR Code as a {@code BitMatrix} 2D array of greyscale values.
 *
 */
public final class QrCodeWriter implements Writer {

    /**
     * Scales every module by one whole-number factor shared by both axes and centres the result.
     * Any leftover space stays white.
     */
    private static BitMatrix renderResult( QRCode code, int width, int height, int quietZone) {
        ByteMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
        // The output is never smaller than the code plus its quiet zone, even when a smaller or
        // zero size is requested.
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // Integer division, so the factor rounds down. It is always at least 1 because each output
        // side is at least the matching padded code side.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
        // dimensions. For example, if input is 25x25 the QR will be 33x33 including the quiet zone.
        // If the requested size is 200x160, the multiple will be 4, for a QR of 132x132. These will
        // handle all the padding from 100x100 (the actual QR) up to 200x160.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                // Only modules equal to 1 are drawn. All other cells stay unset, which renders as
                // white.
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }

@Override
public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
}

@Override
public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
        throws WriterException {

    // Null contents throw NullPointerException here, before the format or size checks run.
    if (contents.isEmpty()) {
        throw new IllegalArgumentException("Found empty contents");
    }

    if (format != BarcodeFormat.QR_CODE) {
        throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
    }

    // Zero is accepted and means the smallest size that fits the code and its quiet zone.
    if (width < 0 || height < 0) {
        throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
    }

    // These defaults are used when no hints are given: the lowest error correction level and a
    // quiet zone four modules wide.
    ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
    int quietZone = 4;
    if (hints != null) {
        EncodeHintType errorCorrectionEncodeHint =
                (EncodeHintType) EncodeHintType.ERROR_CORRECTION;
        if (hints.containsKey(errorCorrectionEncodeHint)) {
            // The hint is read through toString, so an enum value and its name both work. An
            // unknown name throws IllegalArgumentException.
            errorCorrectionLevel =
                    ErrorCorrectionLevel.valueOf(hints.get(errorCorrectionEncodeHint).toString());
        }
        EncodeHintType quietZoneEncodeHint = (EncodeHintType) EncodeHintType.MARGIN;
        if (hints.containsKey(quietZoneEncodeHint)) {
            // A margin hint that is not numeric throws NumberFormatException.
            quietZone = Integer.parseInt(hints.get(quietZoneEncodeHint).toString());
        }
    }

    QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
    return renderResult(code, width, height, quietZone);
}
}
