/*
 * Stand-in for the WebRTC library's SurfaceTextureHelper (stubs/webrtc): no GPU texture; it only carries its thread name.
 */
package org.webrtc;

public class SurfaceTextureHelper {
    public final String threadName;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }
}
