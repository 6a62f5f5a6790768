/*
 * Stand-in for the WebRTC library's PeerConnection (stubs/webrtc): no media flows. createOffer writes an SDP of the transceivers' codecs, in
 * the order setCodecPreferences gave, and the data channels; setLocalDescription yields one host
 * candidate on the loopback address; an answer makes the connection CONNECTED and its data
 * channels OPEN; getStats reports the nominated pair of the local and the latest remote candidate.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeerConnection {
    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onConnectionChange(PeerConnectionState newState) {
        }
    }

    public final RTCConfiguration configuration;
    public final List<RtpTransceiver> transceivers = new ArrayList<>();
    public final List<DataChannel> dataChannels = new ArrayList<>();
    public SessionDescription localDescription;
    public SessionDescription remoteDescription;
    private final Observer observer;
    private final List<RtpCapabilities.CodecCapability> codecs;
    private PeerConnectionState state = PeerConnectionState.NEW;
    private int iceGeneration;
    private IceCandidate localCandidate;
    private IceCandidate remoteCandidate;

    PeerConnection(RTCConfiguration configuration, Observer observer, List<RtpCapabilities.CodecCapability> codecs) {
        this.configuration = configuration;
        this.observer = observer;
        this.codecs = codecs;
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
        RtpTransceiver transceiver = new RtpTransceiver(track, init, codecs);
        transceivers.add(transceiver);
        return transceiver;
    }

    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        DataChannel channel = new DataChannel(label, init);
        dataChannels.add(channel);
        return channel;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (state == PeerConnectionState.CLOSED) {
            sdpObserver.onCreateFailure("The peer connection is closed.");
            return;
        }
        StringBuilder sdp = new StringBuilder("v=0\r\no=- 1 " + (iceGeneration + 1) + " IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        int mid = 0;
        for (RtpTransceiver transceiver : transceivers) {
            List<RtpCapabilities.CodecCapability> list = transceiver.codecs;
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF");
            for (int i = 0; i < list.size(); i++) {
                sdp.append(' ').append(96 + i);
            }
            sdp.append("\r\na=mid:").append(mid++).append("\r\na=ice-ufrag:gen").append(iceGeneration)
                    .append("\r\na=").append(transceiver.direction.name().toLowerCase().replace("_", "")).append("\r\n");
            for (int i = 0; i < list.size(); i++) {
                sdp.append("a=rtpmap:").append(96 + i).append(' ').append(list.get(i).name).append("/90000\r\n");
                StringBuilder fmtp = new StringBuilder();
                for (Map.Entry<String, String> parameter : list.get(i).parameters.entrySet()) {
                    fmtp.append(fmtp.length() == 0 ? "" : ";").append(parameter.getKey()).append('=').append(parameter.getValue());
                }
                if (fmtp.length() > 0) {
                    sdp.append("a=fmtp:").append(96 + i).append(' ').append(fmtp).append("\r\n");
                }
            }
        }
        if (!dataChannels.isEmpty()) {
            sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\na=mid:").append(mid).append("\r\n");
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        localDescription = sdp;
        // This stub reports success at once, inside the call, for any description; the library
        // parses the description first and can report onSetFailure instead.
        sdpObserver.onSetSuccess();
        // This stub ignores the configured ICE servers and yields exactly one loopback host
        // candidate, synchronously; the library gathers candidates from the network interfaces and
        // the ICE servers as they are found.
        localCandidate = new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 " + (50000 + iceGeneration) + " typ host");
        observer.onIceCandidate(localCandidate);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
        if (sdp.type == SessionDescription.Type.ANSWER && state != PeerConnectionState.CLOSED) {
            // This stub jumps to CONNECTED as soon as any answer is set, without passing through
            // CONNECTING and with no ICE or DTLS; in the library the state follows the real
            // transport.
            state = PeerConnectionState.CONNECTED;
            observer.onConnectionChange(state);
            for (DataChannel channel : dataChannels) {
                channel.setState(DataChannel.State.OPEN);
            }
        }
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // This stub always returns true and keeps only the latest candidate; the library returns
        // false when a candidate cannot be applied, for example before a remote description is
        // set.
        remoteCandidate = candidate;
        return true;
    }

    public void restartIce() {
        // This stub only raises the generation that the next offer's ufrag and the next local
        // candidate's port use, and it does not call onRenegotiationNeeded; in the library an ICE
        // restart marks negotiation as needed.
        iceGeneration++;
    }

    public PeerConnectionState connectionState() {
        return state;
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        Map<String, RTCStats> stats = new LinkedHashMap<>();
        if (localCandidate != null && remoteCandidate != null) {
            stats.put("L1", new RTCStats("local-candidate", "L1", Map.of("candidateType", localCandidate.type())));
            stats.put("R1", new RTCStats("remote-candidate", "R1", Map.of("candidateType", remoteCandidate.type())));
            stats.put("CP1", new RTCStats("candidate-pair", "CP1",
                    Map.of("nominated", true, "localCandidateId", "L1", "remoteCandidateId", "R1", "state", "succeeded")));
        }
        callback.onStatsDelivered(new RTCStatsReport(stats));
    }

    public void close() {
        state = PeerConnectionState.CLOSED;
        for (DataChannel channel : dataChannels) {
            channel.setState(DataChannel.State.CLOSED);
        }
    }
}
