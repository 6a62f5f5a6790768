/*
 * A technician asked to join; the TV user is asked to consent to screen capture.
 */
package session;

public final class AskingState extends common.SessionState {
    public static final AskingState instance = new AskingState();

    private AskingState() {
    }

    @Override
    public String toString() {
        return "Asking";
    }
}
