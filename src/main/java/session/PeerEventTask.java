/*
 * Session events that carry a value, run on the session's main-looper handler. Kind 1 acts on a
 * new peer-connection state: connected shows the Active screen and starts polling stats every
 * 5 s, disconnected schedules a retry in 5 s, failed ends the session. Kind 2 sends the created
 * offer to the technician as a signal.
 */
package session;

import com.welmetro.support.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public final class PeerEventTask implements Runnable {
    public final VideoSession session;
    public final Object value;
    public final int kind;

    public PeerEventTask(VideoSession session, Object value, int kind) {
        this.session = session;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (session.stopped) {
            return;
        }
        if (kind == 1) {
            PeerConnection.PeerConnectionState state = (PeerConnection.PeerConnectionState) value;
            if (state == PeerConnection.PeerConnectionState.CONNECTED) {
                StreamSession.setState(new ActiveState(false));
                session.handler.removeCallbacks(session.statsTask);
                session.handler.post(session.statsTask);
            } else if (state == PeerConnection.PeerConnectionState.DISCONNECTED) {
                session.handler.removeCallbacks(session.retryTask);
                session.handler.postDelayed(session.retryTask, 5000L);
            } else if (state == PeerConnection.PeerConnectionState.FAILED) {
                StreamSession.teardown(R.string.ended_connection);
            }
            return;
        }
        SessionDescription offer = (SessionDescription) value;
        WebSocketConnection connection = StreamSession.connection;
        if (connection != null) {
            try {
                connection.send(new JSONObject().put("type", "signal")
                        .put("data", new JSONObject().put("kind", "offer").put("sdp", offer.description)));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
