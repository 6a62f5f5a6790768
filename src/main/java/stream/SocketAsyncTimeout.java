/*
 * Ties an AsyncTimeout to one socket. When the timeout fires, timedOut closes the socket so that
 * blocked reads and writes on it fail, and newTimeoutException builds the SocketTimeoutException
 * reported in that case. Failures to close are logged, not thrown.
 */
package stream;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketAsyncTimeout extends AsyncTimeout {
    public final Socket socket;

    public SocketAsyncTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final void timedOut() {
        Socket socket = this.socket;
        try {
            socket.close();
        } catch (Exception e) {
            StreamLogger.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        } catch (AssertionError e) {
            if (!StreamUtil.isIgnorableError(e)) {
                throw e;
            }
            StreamLogger.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        }
    }

    public final IOException newTimeoutException(IOException cause) {
        // The message is always "timeout"; a non-null cause is attached so the underlying error
        // stays visible.
        SocketTimeoutException exception = new SocketTimeoutException("timeout");
        if (cause != null) {
            exception.initCause(cause);
        }
        return exception;
    }
}
