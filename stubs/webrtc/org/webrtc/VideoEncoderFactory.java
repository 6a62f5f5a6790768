/*
 * Stand-in for the WebRTC library's VideoEncoderFactory (stubs/webrtc): lists codecs and makes encoders for them.
 */
package org.webrtc;

public interface VideoEncoderFactory {
    VideoEncoder createEncoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();
}
