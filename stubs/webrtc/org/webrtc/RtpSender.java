/*
 * Stand-in for the WebRTC library's RtpSender (stubs/webrtc): keeps the parameters last set; it starts with one encoding.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpSender {
    private RtpParameters parameters;

    RtpSender() {
        List<RtpParameters.Encoding> encodings = new ArrayList<>();
        encodings.add(new RtpParameters.Encoding());
        parameters = new RtpParameters(encodings);
    }

    public RtpParameters getParameters() {
        return parameters;
    }

    public boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters;
        return true;
    }
}
