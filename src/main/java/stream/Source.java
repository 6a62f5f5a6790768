/*
 * Defines an origin of bytes that reads up to byteCount bytes into a Buffer and exposes its
 * Timeout.
 */
package stream;

import java.io.Closeable;

public interface Source extends Closeable {
    Timeout timeout();

    long read(Buffer sink, long byteCount);
}
