/*
 * Bytes held in a circular list of segments, read from the head.
 */
package stream;

import java.io.EOFException;
import java.nio.charset.Charset;

public final class Buffer {
    public Segment head;
    /**
     * Count of unread bytes over all segments, kept in step by append and skip.
     */
    public long size;

    /** Adds segment at the tail, taking its bytes into the size. */
    public void append(Segment segment) {
        // With no head, the segment is linked to itself and forms a ring of one.
        if (head == null) {
            segment.prev = segment;
            segment.next = segment;
            head = segment;
        } else {
            // head.prev is the tail, so pushing after it adds the segment at the end.
            head.prev.push(segment);
        }
        size += segment.limit - segment.pos;
    }

    public byte getByte(long pos) {
        // Requires 0 <= pos < size, else throws ArrayIndexOutOfBoundsException.
        StreamUtil.checkOffsetAndCount(size, pos, 1L);
        Segment s = head;
        // Example: with segments of 3 and 5 readable bytes, pos 4 is at least 3, so it becomes 1
        // in the second segment.
        while (pos >= s.limit - s.pos) {
            pos -= s.limit - s.pos;
            s = s.next;
        }
        return s.data[(int) (s.pos + pos)];
    }

    /** Removes byteCount bytes and decodes them in charset. */
    public String readString(long byteCount, Charset charset) throws EOFException {
        // The bytes go into one array, so the count must fit in an int.
        if (byteCount < 0 || byteCount > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("byteCount: " + byteCount);
        }
        if (size < byteCount) {
            throw new EOFException();
        }
        byte[] bytes = new byte[(int) byteCount];
        int offset = 0;
        Segment s = head;
        // Copying leaves each pos unchanged; skip then consumes the bytes.
        while (offset < bytes.length) {
            int n = Math.min(bytes.length - offset, s.limit - s.pos);
            System.arraycopy(s.data, s.pos, bytes, offset, n);
            offset += n;
            s = s.next;
        }
        skip(byteCount);
        return new String(bytes, charset);
    }

    /** Drops byteCount bytes from the head. */
    public void skip(long byteCount) throws EOFException {
        while (byteCount > 0) {
            Segment s = head;
            if (s == null) {
                throw new EOFException();
            }
            int n = (int) Math.min(byteCount, s.limit - s.pos);
            size -= n;
            byteCount -= n;
            s.pos += n;
            // An emptied segment is unlinked; pop returns null for the last one, which leaves head
            // null.
            if (s.pos == s.limit) {
                head = s.pop();
            }
        }
    }
}
