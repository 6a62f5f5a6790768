/*
 * Stand-in for the WebRTC library's ScreenCapturerAndroid (stubs/webrtc): no frames are captured; it keeps the size it was asked for, and
 * the end of the projection reaches the app through mediaProjectionCallback.onStop().
 */
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid {
    public final Intent mediaProjectionPermissionResultData;
    public final MediaProjection.Callback mediaProjectionCallback;
    public CapturerObserver capturerObserver;
    public int width;
    public int height;
    public int framerate;
    public boolean capturing;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    public void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        this.capturing = true;
    }

    /** Stops capturing; like the library, it unhooks the callback first, so onStop is not called. */
    public void stopCapture() {
        capturing = false;
    }
}
