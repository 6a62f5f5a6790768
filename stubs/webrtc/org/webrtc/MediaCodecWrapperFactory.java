/*
 * Stand-in for the WebRTC library's MediaCodecWrapperFactory (stubs/webrtc): makes MediaCodec wrappers by codec name.
 */
package org.webrtc;

interface MediaCodecWrapperFactory {
}
