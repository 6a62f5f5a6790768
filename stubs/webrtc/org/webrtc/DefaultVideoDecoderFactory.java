/*
 * Stand-in for the WebRTC library's DefaultVideoDecoderFactory (stubs/webrtc): nothing is decoded; the host only sends video.
 */
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
