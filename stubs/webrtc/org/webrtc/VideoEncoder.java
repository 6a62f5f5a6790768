/*
 * Stand-in for the WebRTC library's VideoEncoder (stubs/webrtc): no frames are encoded.
 */
package org.webrtc;

public interface VideoEncoder {
}
