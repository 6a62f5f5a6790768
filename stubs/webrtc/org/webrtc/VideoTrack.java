/*
 * Stand-in for the WebRTC library's VideoTrack (stubs/webrtc): a video track fed by a VideoSource.
 */
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    public final VideoSource source;

    VideoTrack(String id, VideoSource source) {
        super(id);
        this.source = source;
    }
}
