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
    public final StreamSession2 session;

    public OfferSdpObserver(PeerConnection peerConnection, StreamSession2 streamSession) {
        this.peerConnection = peerConnection;
        this.session = streamSession;
    }

    @Override
    public void onCreateFailure(String str) {
        Log.w("ScreenShareRtc", "createOffer failed: " + str);
        StreamSession2 streamSession = this.session;
        streamSession.handler.post(new ChannelOpenTask(streamSession, 2));
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        app.util.Checks.checkParameterNotNull(sessionDescription, "sdp");
        // The offer is applied before it is posted, so setting the local description is already
        // under way when the session handles the offer.
        this.peerConnection.setLocalDescription(new SimpleSdpObserver(), sessionDescription);
        StreamSession2 streamSession = this.session;
        streamSession.handler.post(new SessionTask2(streamSession, sessionDescription, 2));
    }
}
