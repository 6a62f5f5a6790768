/*
 * Represents a byte string held as a list of array slices rather than one array, and answers
 * reads, comparisons, hashing and digests by walking those slices in order. The directory has two
 * halves: entries 0..n-1 are the running end position of each segment within the whole string, and
 * entries n..2n-1 are where that segment's bytes start inside its own array. HexUtil.segmentIndex
 * binary-searches the first half to turn a position into a segment index, and the positional reads
 * and writes start from that index. Text conversions first flatten the slices into one array and
 * then delegate to a plain ByteString.
 */
package stream;

import app.util.Checks;

import java.security.MessageDigest;

import util.HexUtil;

public final class SegmentedByteString extends ByteString {
    /**
     * Each array is read only within the range the directory gives it; bytes outside that range
     * are not part of this string.
     */
    public final transient byte[][] segments;
    /**
     * Length is twice segments.length. Example: slice A uses 3 bytes starting at index 2 of its
     * array, and slice B uses 4 bytes starting at index 0 of its own, so the directory is [3, 7,
     * 2, 0], with cumulative ends 3 and 7 followed by start offsets 2 and 0.
     */
    public final transient int[] directory;

    public SegmentedByteString(byte[][] segments, int[] directory) {
        // The parent gets EMPTY; every overridden method reads the content from segments and
        // directory instead.
        super(ByteString.Companion.EMPTY);
        this.segments = segments;
        this.directory = directory;
    }

    @Override
    public final String base64() {
        throw null;
    }

    @Override
    public final ByteString digest(String algorithm) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            byte[][] segments = this.segments;
            int segmentCount = segments.length;
            int s = 0;
            int start = 0;
            while (s < segmentCount) {
                int[] directory = this.directory;
                int offset = directory[segmentCount + s];
                int limit = directory[s];
                messageDigest.update(segments[s], offset, limit - start);
                s++;
                start = limit;
            }
            byte[] digestBytes = messageDigest.digest();
            Checks.checkNotNull(digestBytes);
            return new ByteString(digestBytes);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final int size() {
        // The last cumulative end equals the total length, e.g. 7 for [3, 7, 2, 0].
        int last = segments.length - 1;
        return directory[last];
    }

    @Override
    public final String hex() {
        // Flattens the slices into one array so ByteString does the encoding; toAsciiLowercase and
        // toString follow the same route.
        return new ByteString(internalToByteArray()).hex();
    }

    @Override
    public final byte[] toByteArray() {
        return internalToByteArray();
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = true;
        if (o != this) {
            if (o instanceof ByteString) {
                ByteString other = (ByteString) o;
                // Equal sizes plus a match over all size() leading bytes means the content is
                // equal, whatever the other string's storage.
                if (other.size() == size() && regionMatches(size(), other)) {
                    return result;
                }
            }
            result = false;
        }
        return result;
    }

    @Override
    public final byte getByte(int pos) {
        byte[][] segments = this.segments;
        int last = segments.length - 1;
        int[] directory = this.directory;
        // Rejects any pos outside 0..size()-1 before the segment search.
        StreamUtil.checkOffsetAndCount(directory[last], pos, 1L);
        // Example with [3, 7, 2, 0] and pos 4: segmentIndex returns 1, that segment begins at
        // string position 3, and its array offset is 0, so the byte read is segments[1][1].
        int index = HexUtil.segmentIndex(this, pos);
        int segmentOffset = index == 0 ? 0 : directory[index - 1];
        int segmentPos = directory[segments.length + index];
        return segments[index][pos - segmentOffset + segmentPos];
    }

    @Override
    public final boolean rangeEquals(int offset, int otherOffset, int byteCount, byte[] other) {
        Checks.checkParameterNotNull(other, "other");
        boolean result = false;
        // Both ranges must fit, this string from offset and the array from otherOffset, each for
        // byteCount bytes; otherwise the method returns false without comparing.
        if (offset >= 0 && offset <= size() - byteCount && otherOffset >= 0 && otherOffset <= other.length - byteCount) {
            int limit = byteCount + offset;
            int s = HexUtil.segmentIndex(this, offset);
            while (offset < limit) {
                int[] directory = this.directory;
                int segmentOffset;
                if (s == 0) {
                    segmentOffset = 0;
                } else {
                    segmentOffset = directory[s - 1];
                }
                int segmentSize = directory[s] - segmentOffset;
                byte[][] segments = this.segments;
                int segmentPos = directory[segments.length + s];
                // n is the number of requested bytes that fall in segment s, stopping at limit or
                // at the segment's end. With [3, 7, 2, 0], offset 1 and byteCount 4, the first
                // pass compares 2 bytes of segments[0] from array index 3, and the second pass
                // compares 2 bytes of segments[1] from index 0.
                int n = Math.min(limit, segmentSize + segmentOffset) - offset;
                if (!StreamUtil.arrayRangeEquals(offset - segmentOffset + segmentPos, otherOffset, n, segments[s], other)) {
                    return result;
                }
                otherOffset += n;
                offset += n;
                s++;
            }
            return true;
        }
        return result;
    }

    @Override
    public final boolean regionMatches(int offset, ByteString other) {
        Checks.checkParameterNotNull(other, "other");
        int remaining = size() - offset;
        boolean result = false;
        if (remaining >= 0) {
            int pos = 0;
            int otherOffset = 0;
            int s = HexUtil.segmentIndex(this, 0);
            while (pos < offset) {
                int[] directory = this.directory;
                int segmentOffset;
                if (s == 0) {
                    segmentOffset = 0;
                } else {
                    segmentOffset = directory[s - 1];
                }
                int segmentSize = directory[s] - segmentOffset;
                byte[][] segments = this.segments;
                int segmentPos = directory[segments.length + s];
                int n = Math.min(offset, segmentSize + segmentOffset) - pos;
                if (!other.rangeEquals(otherOffset, pos - segmentOffset + segmentPos, n, segments[s])) {
                    return result;
                }
                otherOffset += n;
                pos += n;
                s++;
            }
            return true;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        int hash = this.cachedHashCode;
        if (hash == 0) {
            byte[][] segments = this.segments;
            int segmentCount = segments.length;
            int s = 0;
            hash = 1;
            int start = 0;
            while (s < segmentCount) {
                int[] directory = this.directory;
                int offset = directory[segmentCount + s];
                int limit = directory[s];
                byte[] data = segments[s];
                // end is the array index one past this segment's last used byte.
                int end = limit - start + offset;
                for (; offset < end; offset++) {
                    hash = hash * 31 + data[offset];
                }
                s++;
                start = limit;
            }
            this.cachedHashCode = hash;
        }
        return hash;
    }

    @Override
    public final ByteString toAsciiLowercase() {
        return new ByteString(internalToByteArray()).toAsciiLowercase();
    }

    @Override
    public final void write(Buffer buffer, int byteCount) {
        Checks.checkParameterNotNull(buffer, "buffer");
        int s = HexUtil.segmentIndex(this, 0);
        int pos = 0;
        while (pos < byteCount) {
            int[] directory = this.directory;
            int segmentOffset;
            if (s == 0) {
                segmentOffset = 0;
            } else {
                segmentOffset = directory[s - 1];
            }
            int segmentSize = directory[s] - segmentOffset;
            byte[][] segments = this.segments;
            int segmentPos = directory[segments.length + s];
            // The last chunk is cut at byteCount, so only a prefix of the final segment may be
            // written.
            int n = Math.min(byteCount, segmentSize + segmentOffset) - pos;
            int offset = pos - segmentOffset + segmentPos;
            byte[] data = segments[s];
            Segment segment = new Segment(data, offset, offset + n, true, false);
            Segment head = buffer.head;
            // An empty buffer gets a one-element circular list that points at itself; otherwise
            // the segment is pushed after the tail, which is head.prev.
            if (head == null) {
                segment.prev = segment;
                segment.next = segment;
                buffer.head = segment;
            } else {
                Segment tail = head.prev;
                Checks.checkNotNull(tail);
                tail.push(segment);
            }
            pos += n;
            s++;
        }
        buffer.size += (long) byteCount;
    }

    public final byte[] internalToByteArray() {
        // Copies each segment's used range into result at the running position dstPos, so the
        // output holds the slices back to back.
        byte[] result = new byte[size()];
        byte[][] segments = this.segments;
        int segmentCount = segments.length;
        int s = 0;
        int pos = 0;
        int dstPos = 0;
        while (s < segmentCount) {
            int[] directory = this.directory;
            int offset = directory[segmentCount + s];
            int limit = directory[s];
            byte[] data = segments[s];
            int count = limit - pos;
            app.arrays.ArrayUtil.copyInto(dstPos, offset, offset + count, data, result);
            dstPos += count;
            s++;
            pos = limit;
        }
        return result;
    }

    @Override
    public final String toString() {
        return new ByteString(internalToByteArray()).toString();
    }

    /**
     * Throws any Throwable without declaring it, because T is inferred as an unchecked type at the
     * call site. Callers write throw rethrow(e) so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
