/*
 * Stand-in for the WebRTC library's EglBase14 (stubs/webrtc): the EGL 1.4 context type.
 */
package org.webrtc;

public interface EglBase14 extends EglBase {
    interface Context extends EglBase.Context {
    }
}
