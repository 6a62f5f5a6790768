/*
 * Stand-in for the WebRTC library's VideoSource (stubs/webrtc): a source whose observer takes the capturer's frames.
 */
package org.webrtc;

public class VideoSource {
    public final boolean isScreencast;
    private final CapturerObserver observer = new CapturerObserver() {
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return observer;
    }
}
