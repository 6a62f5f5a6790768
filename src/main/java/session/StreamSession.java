/*
 * The one support session of the app, shared by MainActivity, SupportService and the message
 * handlers. It holds the current state and tells every listener when it changes, the signalling
 * connection, the code the server gave, the consent intent and the video session. start opens the
 * connection; endSession tells the server and tears the session down; teardown releases the video
 * session, the service and the socket and shows the Ended screen with the given text.
 */
package session;

import android.content.Context;
import android.content.Intent;

import app.function.Task;

import com.welmetro.support.R;
import com.welmetro.support.SupportService;

import common.ControlPermission;
import common.SessionState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.SimpleSdpObserver;

public final class StreamSession {
    public static final StreamSession instance = new StreamSession();
    public static volatile SessionState state = EmptyState.instance;
    public static final List<Task> listeners = new CopyOnWriteArrayList<>();
    public static WebSocketConnection connection;
    public static String sessionToken;
    public static Intent projectionIntent;
    public static Context appContext;
    public static final SimpleSdpObserver lock = new SimpleSdpObserver();
    public static VideoSession videoSession;
    /** Set once accept has been sent for the current session. */
    public static boolean active;

    private StreamSession() {
    }

    public static void setState(SessionState newState) {
        state = newState;
        for (Task listener : listeners) {
            listener.call();
        }
    }

    /** Whether a signalling socket is open. */
    public static boolean isRunning() {
        return connection != null;
    }

    /** Whether a session is under way: neither before its start nor after its end. */
    public static boolean isActive() {
        return !(state instanceof EmptyState) && !(state instanceof EndedState);
    }

    public static List<String> getCapabilities() {
        List<String> capabilities = new ArrayList<>();
        capabilities.add("screen");
        if (appContext != null && ControlPermission.isEnabled(appContext)) {
            capabilities.add("control");
        }
        return capabilities;
    }

    public void start(Context context) {
        appContext = context.getApplicationContext();
        setState(ConnectingState.instance);
        connection = new WebSocketConnection(appContext.getString(R.string.server_url),
                new SendHelloTask(0, this, "sendHello", "sendHello()V", 0),
                new MessageHandler(1, this, "onMessage", "onMessage(Lorg/json/JSONObject;)V"),
                new SendHelloTask(0, this, "onSocketClosed", "onSocketClosed()V", 1));
    }

    public static void endSession(int messageRes) {
        if (connection != null) {
            try {
                connection.send(new JSONObject().put("type", "end"));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        teardown(messageRes);
    }

    public static void teardown(int messageRes) {
        if (videoSession != null) {
            videoSession.stop();
            videoSession = null;
        }
        if (appContext != null) {
            appContext.stopService(new Intent(appContext, SupportService.class));
        }
        if (connection != null) {
            connection.close();
            connection = null;
        }
        sessionToken = null;
        projectionIntent = null;
        active = false;
        setState(new EndedState(messageRes));
    }
}
