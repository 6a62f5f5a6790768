/*
 * Consent was given; the foreground service starts and screen sharing is set up.
 */
package session;

public final class StartingState extends common.SessionState {
    public static final StartingState instance = new StartingState();

    private StartingState() {
    }

    @Override
    public String toString() {
        return "Starting";
    }
}
