/*
 * Stand-in for the WebRTC library's HardwareVideoEncoder (stubs/webrtc): keeps the codec it was made for; no frames are encoded.
 */
package org.webrtc;

import java.util.Map;

class HardwareVideoEncoder implements VideoEncoder {
    final String codecName;
    final VideoCodecMimeType codecType;
    final Integer surfaceColorFormat;
    final Integer yuvColorFormat;
    final Map<String, String> params;

    HardwareVideoEncoder(MediaCodecWrapperFactory mediaCodecWrapperFactory, String codecName, VideoCodecMimeType codecType,
            Integer surfaceColorFormat, Integer yuvColorFormat, Map<String, String> params, int keyFrameIntervalSec,
            int forceKeyFrameIntervalMs, BitrateAdjuster bitrateAdjuster, EglBase14.Context sharedContext) {
        this.codecName = codecName;
        this.codecType = codecType;
        this.surfaceColorFormat = surfaceColorFormat;
        this.yuvColorFormat = yuvColorFormat;
        this.params = params;
    }
}
