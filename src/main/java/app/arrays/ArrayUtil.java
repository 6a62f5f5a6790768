/*
 * Array helpers.
 */
package app.arrays;

public final class ArrayUtil {
    private ArrayUtil() {
    }

    /** Copies source[startIndex until endIndex] into destination from destinationOffset. */
    public static byte[] copyInto(int destinationOffset, int startIndex, int endIndex, byte[] source, byte[] destination) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
        return destination;
    }
}
