/*
 * Session events that need no argument, run on the session's main-looper handler. Kind 0 retries a
 * lost connection with an ICE restart and a new offer, unless it has come back by then; kind 1
 * tells the technician, once the control channel is open, whether remote control is available;
 * kind 2 ends the session when no offer could be made; kind 3 ends it when screen capture stopped.
 * Nothing runs for a session that has already been stopped.
 */
package session;

import com.welmetro.support.R;
import com.welmetro.support.RemoteControlService;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;

public final class ChannelOpenTask implements Runnable {
    public final VideoSession session;
    public final int kind;

    public ChannelOpenTask(VideoSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (session.stopped) {
            return;
        }
        switch (kind) {
            case 0:
                PeerConnection connection = session.connection;
                if (connection != null && connection.connectionState() != PeerConnection.PeerConnectionState.CONNECTED) {
                    connection.restartIce();
                    connection.createOffer(new OfferSdpObserver(connection, session), new MediaConstraints());
                }
                return;
            case 1:
                try {
                    session.sendJson(new JSONObject().put("type", "control").put("enabled", RemoteControlService.instance != null));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                return;
            case 2:
                StreamSession.endSession(R.string.ended_video_failed);
                return;
            default:
                StreamSession.endSession(R.string.ended_by_you);
        }
    }
}
