/*
 * One task object does one of two session jobs, chosen by type. Type 0 sends the host-hello
 * message over the current WebSocket connection, describing the platform, device model, app
 * version and capabilities. Any other type tears down an active session. When no connection
 * exists, the hello is dropped silently. Errors from building or sending the JSON escape unchecked
 * through rethrow.
 */
package session;

import android.os.Build;

import app.core.Unit;
import app.function.Task;
import app.util.Checks;
import app.util.MemberReference;

import com.welmetro.support.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SendHelloTask extends MemberReference implements Task {
    public final int type;

    public SendHelloTask(int arity, StreamSession session, String name, String signature, int type) {
        super(arity, session, name, signature);
        this.type = type;
    }

    @Override
    public final Object call() {
        try {
            switch (type) {
                case 0:
                    WebSocketConnection webSocketConnection = StreamSession.connection;
                    if (webSocketConnection != null) {
                        // The model text is the manufacturer and model joined by a space and then
                        // trimmed, so an empty field leaves no stray space at either end.
                        JSONObject object = new JSONObject().put("type", "host-hello").put("platform", "androidtv").put("model", app.text.TextUtil.trim(Build.MANUFACTURER + " " + Build.MODEL).toString()).put("appVersion", "0.1.4").put("capabilities", new JSONArray(StreamSession.getCapabilities()));
                        Checks.checkExpressionNotNull(object, "put(...)");
                        webSocketConnection.send(object);
                    }
                    return Unit.instance;
                default:
                    if (StreamSession.isActive()) {
                        // A session still in ConnectingState ends with the server-error text; any
                        // other active state ends with the ended-connection text.
                        StreamSession.teardown(StreamSession.state instanceof ConnectingState ? R.string.error_server : R.string.ended_connection);
                    }
                    return Unit.instance;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Lets checked exceptions leave call() undeclared; T is inferred as an unchecked type where it
     * is used.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
