/*
 * Stand-in for the WebRTC library's DefaultVideoEncoderFactory (stubs/webrtc): offers the software VP8 and VP9 encoders only, as on a
 * device without hardware H.264 in the library.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.HashMap;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        return new VideoEncoder() {
        };
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[] {
            new VideoCodecInfo(VideoCodecMimeType.VP8.name(), new HashMap<>(), new ArrayList<>()),
            new VideoCodecInfo(VideoCodecMimeType.VP9.name(), new HashMap<>(), new ArrayList<>())
        };
    }
}
