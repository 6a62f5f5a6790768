/*
 * An immutable string of bytes held in one array, with reads, comparisons, hashing, digests and
 * text forms. SegmentedByteString overrides each of these to work on its slices instead.
 */
package stream;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import util.HexUtil;

public class ByteString implements Serializable {
    public static final class Companion {
        public static final ByteString EMPTY = new ByteString(new byte[0]);

        private Companion() {
        }
    }

    public final byte[] data;
    public transient int cachedHashCode;

    public ByteString(byte[] data) {
        this.data = data;
    }

    public ByteString(ByteString empty) {
        this(empty.data);
    }

    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    public ByteString digest(String algorithm) {
        try {
            return new ByteString(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String hex() {
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            result[c++] = HexUtil.HEX_DIGIT_CHARS[(b >> 4) & 0xf];
            result[c++] = HexUtil.HEX_DIGIT_CHARS[b & 0xf];
        }
        return new String(result);
    }

    /** This string with A-Z lowered; this same object when there is nothing to lower. */
    public ByteString toAsciiLowercase() {
        for (int i = 0; i < data.length; i++) {
            byte c = data[i];
            if (c >= 'A' && c <= 'Z') {
                byte[] lowered = data.clone();
                for (int j = i; j < lowered.length; j++) {
                    if (lowered[j] >= 'A' && lowered[j] <= 'Z') {
                        lowered[j] = (byte) (lowered[j] + ('a' - 'A'));
                    }
                }
                return new ByteString(lowered);
            }
        }
        return this;
    }

    public int size() {
        return data.length;
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    /** Whether byteCount bytes from offset equal those of other from otherOffset. */
    public boolean rangeEquals(int offset, int otherOffset, int byteCount, byte[] other) {
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && StreamUtil.arrayRangeEquals(offset, otherOffset, byteCount, data, other);
    }

    /** Whether the first byteCount bytes of this and other are the same. */
    public boolean regionMatches(int byteCount, ByteString other) {
        return byteCount <= size() && other.rangeEquals(0, 0, byteCount, data);
    }

    /** Appends the first byteCount bytes to buffer, sharing this string's array. */
    public void write(Buffer buffer, int byteCount) {
        buffer.append(new Segment(data, 0, byteCount, true, false));
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof ByteString && ((ByteString) o).size() == data.length
                && ((ByteString) o).rangeEquals(0, 0, data.length, data);
    }

    @Override
    public int hashCode() {
        int hash = cachedHashCode;
        if (hash == 0) {
            hash = Arrays.hashCode(data);
            cachedHashCode = hash;
        }
        return hash;
    }

    @Override
    public String toString() {
        return "[size=" + data.length + " hex=" + hex() + "]";
    }
}
