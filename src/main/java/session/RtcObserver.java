/*
 * Receives peer-connection callbacks for one VideoSession and passes the ones the session acts
 * on to its main-looper handler, so the session is not changed from the callback thread.
 * Connection-state changes are posted as a PeerEventTask. Each local ICE candidate is turned into a
 * JSON message and posted as a CommandTask. The other callbacks only pass their argument to
 * Checks.checkParameterNotNull or do nothing.
 */
package session;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

public final class RtcObserver implements PeerConnection.Observer {
    /**
     * Session whose handler receives every task posted here; fixed at construction.
     */
    public final VideoSession session;

    public RtcObserver(VideoSession session) {
        this.session = session;
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        app.util.Checks.checkParameterNotNull(mediaStream, "stream");
    }

    @Override
    public void onConnectionChange(PeerConnection.PeerConnectionState peerConnectionState) {
        app.util.Checks.checkParameterNotNull(peerConnectionState, "newState");
        // The new state is posted instead of handled here, so the callback thread never touches
        // session fields.
        session.handler.post(new PeerEventTask(session, peerConnectionState, 1));
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
        app.util.Checks.checkParameterNotNull(dataChannel, "dc");
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        app.util.Checks.checkParameterNotNull(iceCandidate, "candidate");
        JSONObject put;
        try {
            // Message shape: kind is always "candidate", and the candidate's SDP line, media id
            // and m-line index are copied under the JSON key names shown.
            put = new JSONObject()
                    .put("kind", "candidate")
                    .put("candidate", iceCandidate.sdp)
                    .put("sdpMid", iceCandidate.sdpMid)
                    .put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
        } catch (JSONException e) {
            // The checked JSON failure is rethrown unchecked because the observer method cannot
            // declare it.
            throw new RuntimeException(e);
        }
        session.handler.post(new CommandTask(session, put, 1));
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidateArr) {
        app.util.Checks.checkParameterNotNull(iceCandidateArr, "candidates");
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        app.util.Checks.checkParameterNotNull(iceConnectionState, "state");
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        app.util.Checks.checkParameterNotNull(iceGatheringState, "state");
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        app.util.Checks.checkParameterNotNull(mediaStream, "stream");
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        app.util.Checks.checkParameterNotNull(signalingState, "state");
    }
}
