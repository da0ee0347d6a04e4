package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * Encapsulates functionality and implementation that is common to one-dimensional barcodes.
 */
public abstract class OneDimensionalWriter implements Writer {

    /**
     * Encode the contents to a black/white module pattern.
     *
     * @param contents The contents to encode.
     * @return one entry per module, {@code true} for black
     */
    public abstract boolean[] encodeContents(String contents);

    /**
     * @return The default margin that should be used around the barcode. Defaults to 10 pixels
     */
    public int getDefaultMargin() {
        // Default margin, different value can be set by hint
        return 10;
    }

    /**
     * Append runs of alternating black and white to the given array, beginning
     * at the specified position and with the specified color.
     * @param target the array to add pixels to
     * @param pos starting position in the array to begin writing
     * @param runs the run lengths of black and white to write
     * @param startBlack {@code true} if the first run represents black, {@code false} for white
     * @return the number of elements added to the array
     */
    protected static int appendRuns(boolean[] target,
                                        int pos,
                                        int[] runs,
                                        boolean startBlack) {
        int elements = 0;

        // A zero-length run writes nothing but still flips the colour for the next run.
        for(int run : runs) {
        	int i = 0;
        	while(i < run) {
        		target[pos++] = startBlack;
        		i++;
        	};

            elements += run;
            startBlack = !startBlack;
        }

        return elements;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BitMatrix encode(String contents,
                              BarcodeFormat format,
                              int width,
                              int height,
                              Map<EncodeHintType,?> hints) throws WriterException {
    	int sidesMargin;

        // Empty contents are rejected here, before encodeContents runs.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative size is not allowed. Input: " + width + 'x' + height);
        }

        sidesMargin = getDefaultMargin();
        // The hint value is parsed from its toString(), so a non-numeric value throws
        // NumberFormatException.
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            sidesMargin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }

        boolean[] code = encodeContents(contents);
        return renderBitMatrix(code, width, height, sidesMargin);
    }

    // Renders the pattern into a bit matrix, scaling pixels by the largest integer factor that fits
    // the width and centering it horizontally
    private static BitMatrix renderBitMatrix(boolean[] array, int width, int height, int sidesMargin) {
        // This is the pattern width plus the margin, in modules. For example, 55 modules with
        // margin 10 give 65; with width 200, scale = 3 and leftPadding = (200 - 165) / 2 = 17.
        int margin = array.length + sidesMargin;
        // If the requested width is below the minimum, the output uses the minimum and scale is 1.
        int emptyArea = Math.max(width, margin);

        // A height of 0 still gives one row.
        int minHeight = Math.max(1, height);
        int scale = emptyArea/margin;
        int leftPadding = (emptyArea - (array.length * scale)) / 2;

        BitMatrix output = new BitMatrix(emptyArea, minHeight);

        int i = 0;
        int pos = leftPadding;
        while(i < array.length) {
            // Only black modules change the output; white ones just advance pos.
            if (array[i]) {
                output.setRegion(pos, 0, scale, minHeight);
            }
            i++;
            pos += scale;
        }

        return output;
    }

}
