/*
 * Stand-in for the WebRTC library's VideoDecoderFactory (stubs/webrtc): nothing is decoded; the host only sends video.
 */
package org.webrtc;

public interface VideoDecoderFactory {
}
