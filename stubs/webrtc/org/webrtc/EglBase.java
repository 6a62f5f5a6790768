/*
 * Stand-in for the WebRTC library's EglBase (stubs/webrtc): no GPU on a JVM, so the context is a plain one, not EGL 1.4.
 */
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        Context context = new Context() {
        };
        return () -> context;
    }

    Context getEglBaseContext();
}
