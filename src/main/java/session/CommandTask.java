/*
 * Messages to pass on, run on the session's main-looper handler. Kind 0 is a control message from
 * the technician: RemoteControlService carries it out, or, when the service is not connected, the
 * technician is told that control is off. Kind 1 is a local ICE candidate, sent as a signal.
 */
package session;

import com.welmetro.support.RemoteControlService;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommandTask implements Runnable {
    public final VideoSession session;
    public final JSONObject message;
    public final int kind;

    public CommandTask(VideoSession session, JSONObject message, int kind) {
        this.session = session;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (session.stopped) {
            return;
        }
        try {
            if (kind == 0) {
                RemoteControlService service = RemoteControlService.instance;
                if (service != null) {
                    service.handleCommand(message);
                } else {
                    session.sendJson(new JSONObject().put("type", "control").put("enabled", false));
                }
                return;
            }
            WebSocketConnection connection = StreamSession.connection;
            if (connection != null) {
                connection.send(new JSONObject().put("type", "signal").put("data", message));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
