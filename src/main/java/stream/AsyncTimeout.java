/*
 * A Timeout whose expiry is acted on by timedOut, for example by closing the socket that a blocked
 * call waits on.
 */
package stream;

public class AsyncTimeout extends Timeout {
    /** Called when the time is up; does nothing unless a subclass says what to stop. */
    public void timedOut() {
    }
}
