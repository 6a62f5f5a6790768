/*
 * Stand-in for the WebRTC library's IceCandidate (stubs/webrtc): a candidate line with its media id and m-line index.
 */
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }

    /** The candidate's type, the word after "typ": host, srflx, prflx or relay. */
    String type() {
        String[] words = sdp.split(" ");
        for (int i = 0; i + 1 < words.length; i++) {
            if (words[i].equals("typ")) {
                return words[i + 1];
            }
        }
        return "host";
    }
}
