/*
 * Stand-in for the WebRTC library's MediaCodecWrapperFactoryImpl (stubs/webrtc): the platform MediaCodec factory.
 */
package org.webrtc;

class MediaCodecWrapperFactoryImpl implements MediaCodecWrapperFactory {
}
