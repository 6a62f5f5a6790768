/*
 * The WebSocket to the signalling server is being opened.
 */
package session;

public final class ConnectingState extends common.SessionState {
    public static final ConnectingState instance = new ConnectingState();

    private ConnectingState() {
    }

    @Override
    public String toString() {
        return "Connecting";
    }
}
