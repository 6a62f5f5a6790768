/*
 * Stand-in for the WebRTC library's RtpCapabilities (stubs/webrtc): the codecs a sender can use.
 */
package org.webrtc;

import java.util.List;
import java.util.Map;

public class RtpCapabilities {
    public static class CodecCapability {
        public final String name;
        public final Map<String, String> parameters;

        CodecCapability(String name, Map<String, String> parameters) {
            this.name = name;
            this.parameters = parameters;
        }
    }

    public final List<CodecCapability> codecs;

    RtpCapabilities(List<CodecCapability> codecs) {
        this.codecs = codecs;
    }
}
