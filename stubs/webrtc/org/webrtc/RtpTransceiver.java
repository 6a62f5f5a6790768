/*
 * Stand-in for the WebRTC library's RtpTransceiver (stubs/webrtc): its codecs are the sender's capabilities until setCodecPreferences
 * orders them; a codec the sender lacks is refused.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the track, direction and sender capabilities; setCodecPreferences stores a copy of the
 * given codec order, or throws if any codec is missing from the capabilities.
 */
public class RtpTransceiver {
    public enum RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE, STOPPED }

    public static class RtpTransceiverInit {
        public final RtpTransceiverDirection direction;
        public final List<String> streamIds;

        public RtpTransceiverInit(RtpTransceiverDirection direction, List<String> streamIds) {
            this.direction = direction;
            this.streamIds = streamIds;
        }
    }

    public final MediaStreamTrack track;
    public final RtpTransceiverDirection direction;
    private final List<RtpCapabilities.CodecCapability> capabilities;
    List<RtpCapabilities.CodecCapability> codecs;
    private final RtpSender sender = new RtpSender();

    RtpTransceiver(MediaStreamTrack track, RtpTransceiverInit init, List<RtpCapabilities.CodecCapability> capabilities) {
        this.track = track;
        this.direction = init.direction;
        this.capabilities = capabilities;
        this.codecs = capabilities;
    }

    public void setCodecPreferences(List<RtpCapabilities.CodecCapability> codecs) {
        if (!capabilities.containsAll(codecs)) {
            throw new IllegalArgumentException("setCodecPreferences: codec not supported by the sender");
        }
        this.codecs = new ArrayList<>(codecs);
    }

    public RtpSender getSender() {
        return sender;
    }
}
