/*
 * Defines a destination that takes byteCount bytes from a Buffer, exposes its Timeout, and can be
 * flushed and closed.
 */
package stream;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    Timeout timeout();

    void write(Buffer source, long byteCount);

    @Override
    void close();

    @Override
    void flush();
}
