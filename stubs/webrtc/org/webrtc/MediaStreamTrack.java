/*
 * Stand-in for the WebRTC library's MediaStreamTrack (stubs/webrtc): a track with its id.
 */
package org.webrtc;

public class MediaStreamTrack {
    public enum MediaType {
        MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO
    }

    public final String id;

    MediaStreamTrack(String id) {
        this.id = id;
    }
}
