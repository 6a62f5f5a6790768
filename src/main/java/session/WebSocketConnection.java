/*
 * The WebSocket to the signalling server, on OkHttp. Every callback is handed to the main looper,
 * and none runs once close() has been called, so a late event of an old socket changes nothing.
 * A closed or failed socket reports once through onClosed.
 */
package session;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.function.MessageListener;
import app.function.Task;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebSocketConnection extends WebSocketListener {
    /**
     * A single static OkHttpClient serves every connection, so all sockets share its threads and
     * connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Task onOpen;
    private final MessageListener onMessage;
    private final Task onClosed;
    private final WebSocket socket;
    /**
     * Volatile so that a close() made on any thread is seen by the tasks running on the main
     * looper.
     */
    private volatile boolean closed;

    public WebSocketConnection(String url, Task onOpen, MessageListener onMessage, Task onClosed) {
        this.onOpen = onOpen;
        this.onMessage = onMessage;
        this.onClosed = onClosed;
        // newWebSocket starts connecting at once, and OkHttp calls this listener back on its own
        // threads, which is why each callback is handed to post.
        this.socket = client.newWebSocket(new Request.Builder().url(url).build(), this);
    }

    public void send(JSONObject message) {
        socket.send(message.toString());
    }

    public void close() {
        closed = true;
        // Code 1000 is the normal-closure status; a null reason sends none.
        socket.close(1000, null);
    }

    private void post(Runnable action) {
        handler.post(() -> {
            // The flag is checked when the task runs, not when it is posted, so a callback already
            // queued before close() is dropped too.
            if (!closed) {
                action.run();
            }
        });
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        post(onOpen::call);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        post(() -> {
            try {
                // Text that is not a JSON object is logged and dropped without reaching the
                // listener.
                onMessage.onMessage(new JSONObject(text));
            } catch (JSONException e) {
                Log.w("HostSession", "Unreadable message: " + text);
            }
        });
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answering the server's close with 1000 completes the closing handshake, after which
        // OkHttp calls onClosed.
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        post(onClosed::call);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Log.w("HostSession", "Socket failed: " + t);
        // A failure goes through the same onClosed task as an orderly close, so callers handle
        // both alike.
        post(onClosed::call);
    }
}
