/*
 * Stand-in for the WebRTC library's MediaConstraints (stubs/webrtc): no constraints are read.
 */
package org.webrtc;

public class MediaConstraints {
}
