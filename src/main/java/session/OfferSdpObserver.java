/*
 * Handles the result of the session's createOffer. A created offer is applied as the local
 * description and then posted to the session's handler. A failure is logged and reported through
 * that handler as a ChannelOpenTask.
 */
package session;

import android.util.Log;

import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import rtc.SimpleSdpObserver;

public final class OfferSdpObserver extends SimpleSdpObserver {
    public final PeerConnection peerConnection;
    public final VideoSession session;

    public OfferSdpObserver(PeerConnection peerConnection, VideoSession session) {
        this.peerConnection = peerConnection;
        this.session = session;
    }

    @Override
    public void onCreateFailure(String str) {
        Log.w("ScreenShareRtc", "createOffer failed: " + str);
        session.handler.post(new ChannelOpenTask(session, 2));
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        app.util.Checks.checkParameterNotNull(sessionDescription, "sdp");
        // The offer is applied before it is posted, so setting the local description is already
        // under way when the session handles the offer.
        this.peerConnection.setLocalDescription(new SimpleSdpObserver(), sessionDescription);
        session.handler.post(new PeerEventTask(session, sessionDescription, 2));
    }
}
