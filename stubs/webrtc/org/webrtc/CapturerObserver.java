/*
 * Stand-in for the WebRTC library's CapturerObserver (stubs/webrtc): receives captured frames.
 */
package org.webrtc;

public interface CapturerObserver {
}
