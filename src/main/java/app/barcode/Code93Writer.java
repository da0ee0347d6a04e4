package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * This object renders a CODE93 code as a bit matrix.
 */
public class Code93Writer extends OneDimensionalWriter {

    /**
     * A character's position in this string is both its index into Code93Patterns.ENCODINGS and
     * its value in the checksum, so the order must not change; '*' sits at 47.
     */
    private static final String ALPHABET_STRING = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*";

    @Override
    public BitMatrix encode(String contents,
                              BarcodeFormat format,
                              int width,
                              int height,
                              Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.CODE_93) {
            throw new IllegalArgumentException("Can only encode CODE_93, but got " + format);
        }

        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeContents(String contents) {
        int length = contents.length();
        
        // Up to 80 characters are accepted; 81 or more throws.
        if (length > 80) {
        	throw new IllegalArgumentException("Requested contents should be less than 80 digits long, but got " + length);
        }
        // length of code + 2 start/stop characters + 2 checksums, each of 9 bits, plus a termination bar
    	int[] widths = new int[9];
        // For example, 3 characters give (3 + 2 + 2) * 9 + 1 = 64 modules.
        int codeWidth = (contents.length() + 2/* start/end */ + 2/* checksums */) * 9 + 1/* termination bar */;

        /* Start character (*) */
        expandPattern(Code93Patterns.ENCODINGS[47], widths);
        boolean[] result = new boolean[codeWidth];
        int pos = appendPattern(result, 0, widths);

        for (int i = 0; i < length; i++) {
            // A character missing from the alphabet yields -1, and indexing ENCODINGS with it
            // throws ArrayIndexOutOfBoundsException.
            int indexInString = ALPHABET_STRING.indexOf(contents.charAt(i));
            expandPattern(Code93Patterns.ENCODINGS[indexInString], widths);
            pos += appendPattern(result, pos, widths);
        }

        // Compute check digits
        int check1 = checksum(contents, 20);
        expandPattern(Code93Patterns.ENCODINGS[check1], widths);
        pos += appendPattern(result, pos, widths);

        // The second check character covers the contents plus the first check character, so the
        // first must be computed before it.
        int check2 = checksum(contents + ALPHABET_STRING.charAt(check1), 15);
        expandPattern(Code93Patterns.ENCODINGS[check2], widths);
        pos += appendPattern(result, pos, widths);

        /* Stop Character (*) */
        expandPattern(Code93Patterns.ENCODINGS[47], widths);
        pos += appendPattern(result, pos, widths);

        /* Termination bar (single black bar) */
        result[pos] = true;

        return result;
    }
    
    // Expands a 9-bit encoding into one 0/1 entry per module, most significant bit first
    private static void expandPattern(int encoding, int[] widths) {
    	for(int i = 0; i < 9; i++){
    		// << binds tighter than &, so this tests bit 8 - i: i = 0 reads the top bit.
    		widths[i] = (1 << ((9 - 1) - i) & encoding) == 0 ? 0 : 1;
    	}
    }


    /**
     * Computes a checksum from the rightmost up to {@code maxWeight} of the given digits.
     *
     * @param contents the contents that appear beneath the barcode
     * @param maxWeight the maximum weight multiplied onto a digit
     * @return the calculated checksum
     */
    private static int checksum(String contents, int maxWeight) {
        int weight = 1;
        int total = 0;

        // Weights run 1, 2, ... from the rightmost character and wrap back to 1 after maxWeight.
        // For "AB" with maxWeight 20: 11 * 1 + 10 * 2 = 31.
        for (int i = contents.length() - 1; i >= 0; i--) {
            total += weight * ALPHABET_STRING.indexOf(contents.charAt(i));
            weight++;

            if (weight > maxWeight) {
                weight = 1;
            }
        }

        // The result is in 0..46, so it is a valid alphabet and encoding index.
        return total % 47;
    }

    /**
     * Append a single pattern to the given result.
     * @param target encode black/white pattern into this array
     * @param pos position to start encoding at in {@code target}
     * @param widths the 0/1 modules to encode
     * @return the number of elements added to {@code target}, always 9
     */
    private static int appendPattern(boolean[] target, int pos, int[] widths) {
    	for (int width : widths) {
    		target[pos++] = width != 0;
    	}

    	return 9;
    }


}
