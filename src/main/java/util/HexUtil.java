/*
 * Converts hex characters to their values and finds which segment of a SegmentedByteString holds a
 * given position.
 */
package util;

import stream.SegmentedByteString;

import app.util.Checks;

public abstract class HexUtil {
    public static final char[] HEX_DIGIT_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Accepts 0-9, a-f and A-F. For example, 'c' (99) minus 'W' (87) gives 12, and 'C' (67) minus
     * '7' (55) also gives 12. Any other character throws IllegalArgumentException.
     */
    public static final int hexDigitToInt(char c) {
        int result;
        if ('0' <= c && c < ':') {
            result = c - '0';
        } else if ('a' <= c && c < 'g') {
            result = c - 'W';
        } else {
            if ('A' > c || c >= 'G') {
                throw new IllegalArgumentException("Unexpected hex digit: " + c);
            }
            result = c - '7';
        }
        return result;
    }

    /**
     * Binary-searches only the cumulative-end half of the directory for pos + 1. An exact hit
     * means pos is the last byte of that segment. Otherwise the insertion point lo, recovered by
     * ~(-lo - 1), is the first segment whose end exceeds pos. With ends [3, 7], pos 2 hits index 0
     * and pos 4 lands on 1.
     */
    public static final int segmentIndex(SegmentedByteString segmentedByteString, int pos) {
        Checks.checkParameterNotNull(segmentedByteString, "<this>");
        int target = pos + 1;
        int segmentCount = segmentedByteString.segments.length;
        int[] directory = segmentedByteString.directory;
        Checks.checkParameterNotNull(directory, "<this>");
        int hi = segmentCount - 1;
        int lo = 0;
        int mid;
        while (true) {
            if (lo <= hi) {
                mid = (lo + hi) >>> 1;
                int value = directory[mid];
                if (value < target) {
                    lo = mid + 1;
                    continue;
                } else if (value > target) {
                    hi = mid - 1;
                    continue;
                } else {
                    break;
                }
            } else {
                mid = -lo - 1;
                break;
            }
        }
        return mid < 0 ? ~mid : mid;
    }
}
