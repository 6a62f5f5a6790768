/*
 * Watches the "control" data channel: when it opens the technician is told whether control is
 * available, and each text message that is a JSON object is handed on as a command. Anything else
 * is ignored.
 */
package session;

import android.util.Log;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;

public final class DataChannelObserver implements DataChannel.Observer {
    public final DataChannel channel;
    public final VideoSession session;

    public DataChannelObserver(DataChannel channel, VideoSession session) {
        this.channel = channel;
        this.session = session;
    }

    @Override
    public void onBufferedAmountChange(long previousAmount) {
    }

    @Override
    public void onStateChange() {
        if (channel.state() == DataChannel.State.OPEN) {
            session.handler.post(new ChannelOpenTask(session, 1));
        }
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer) {
        ByteBuffer data = buffer.data;
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        String text = new String(bytes, app.text.TextCharsets.UTF_8);
        try {
            session.handler.post(new CommandTask(session, new JSONObject(text), 0));
        } catch (JSONException e) {
            Log.w("ScreenShareRtc", "Ignored control message: " + text);
        }
    }
}
