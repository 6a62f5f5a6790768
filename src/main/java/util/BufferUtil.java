/*
 * Holds the lowercase hex digits as bytes and a helper that reads one line from a Buffer, dropping
 * its LF or CRLF ending.
 */
package util;

import stream.Buffer;

import java.io.EOFException;

import app.util.Checks;

public abstract class BufferUtil {
    public static final byte[] HEX_DIGIT_BYTES;

    static {
        byte[] bytes = "0123456789abcdef".getBytes(app.text.TextCharsets.UTF_8);
        Checks.checkExpressionNotNull(bytes, "this as java.lang.String).getBytes(charset)");
        HEX_DIGIT_BYTES = bytes;
    }

    /**
     * newlineIndex is the index of the line's final terminating byte. If the byte before it is 13,
     * the text stops there and both bytes are skipped: "ab\r\n" with index 3 yields "ab" and skips
     * 2. Otherwise the text stops at newlineIndex and one byte is skipped.
     */
    public static final String readUtf8Line(Buffer buffer, long newlineIndex) throws EOFException {
        Checks.checkParameterNotNull(buffer, "<this>");
        String result;
        // Index 0 has no earlier byte to check, so it goes straight to the single-byte path and
        // yields an empty string.
        if (newlineIndex > 0) {
            long index = newlineIndex - 1;
            if (buffer.getByte(index) == 13) {
                result = buffer.readString(index, app.text.TextCharsets.UTF_8);
                buffer.skip(2L);
                return result;
            }
        }
        result = buffer.readString(newlineIndex, app.text.TextCharsets.UTF_8);
        buffer.skip(1L);
        return result;
    }
}
