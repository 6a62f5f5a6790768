/*
 * The logger the stream classes report to.
 */
package stream;

import java.util.logging.Logger;

public final class StreamLogger {
    public static final Logger logger = Logger.getLogger("stream");

    private StreamLogger() {
    }
}
