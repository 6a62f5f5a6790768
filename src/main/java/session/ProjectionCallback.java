/*
 * Reports the end of the screen-capture projection to its session by posting a task onto the
 * session's main-looper handler instead of acting on the callback thread.
 */
package session;

import android.media.projection.MediaProjection;

public final class ProjectionCallback extends MediaProjection.Callback {
    public final StreamSession2 session;

    public ProjectionCallback(StreamSession2 streamSession) {
        super();
        this.session = streamSession;
    }

    @Override
    public void onStop() {
        StreamSession2 streamSession = this.session;
        streamSession.handler.post(new ChannelOpenTask(streamSession, 3));
    }
}
