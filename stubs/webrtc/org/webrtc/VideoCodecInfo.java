/*
 * Stand-in for the WebRTC library's VideoCodecInfo (stubs/webrtc): a codec name with its SDP parameters.
 */
package org.webrtc;

import java.util.List;
import java.util.Map;

public class VideoCodecInfo {
    public final String name;
    public final Map<String, String> params;
    public final List<String> scalabilityModes;

    public VideoCodecInfo(String name, Map<String, String> params, List<String> scalabilityModes) {
        this.name = name;
        this.params = params;
        this.scalabilityModes = scalabilityModes;
    }

    public String getName() {
        return name;
    }
}
