/*
 * Stand-in for the WebRTC library's VideoCodecMimeType (stubs/webrtc): the video codecs and their MIME types.
 */
package org.webrtc;

public enum VideoCodecMimeType {
    VP8("video/x-vnd.on2.vp8"),
    VP9("video/x-vnd.on2.vp9"),
    H264("video/avc");

    public final String mimeType;

    VideoCodecMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
