/*
 * Reports the end of the screen-capture projection to its session by posting a task onto the
 * session's main-looper handler instead of acting on the callback thread.
 */
package session;

import android.media.projection.MediaProjection;

public final class ProjectionCallback extends MediaProjection.Callback {
    public final VideoSession session;

    public ProjectionCallback(VideoSession session) {
        super();
        this.session = session;
    }

    @Override
    public void onStop() {
        session.handler.post(new ChannelOpenTask(session, 3));
    }
}
