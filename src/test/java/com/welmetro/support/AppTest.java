/*
 * What the tests share: the signalling stand-in, the app started from MainActivity, a technician
 * client at /tech, waiting while the app's main looper runs, and the server's log.
 */
package com.welmetro.support;

import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import session.EmptyState;
import session.StreamSession;
import session.WaitingState;
import signalserver.SignalServer;
import start.HostRun;

public abstract class AppTest {
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private static final OkHttpClient client = new OkHttpClient();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** How waiting answers a consent request: allow, deny, or null to leave it open. */
    protected Boolean consent;
    private Tech tech;

    /** The technician's side: a WebSocket at /tech and the messages it received. */
    protected static final class Tech extends WebSocketListener {
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        final WebSocket socket = client.newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + SignalServer.port() + "/tech").build(), this);

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                received.add(new JSONObject(text));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public void send(String json) {
            socket.send(json);
        }
    }

    @BeforeClass
    public static void startServer() throws InterruptedException {
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
        SignalServer.ensureRunning();
    }

    @After
    public void resetSession() {
        if (tech != null) {
            tech.socket.cancel();
        }
        if (StreamSession.connection != null || StreamSession.videoSession != null) {
            StreamSession.teardown(R.string.ended_by_you);
        }
        StreamSession.state = EmptyState.instance;
        StreamSession.listeners.clear();
        RemoteControlService.instance = null;
        MainActivity.started = false;
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    protected void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; screen: " + HostRun.screen(activity));
            }
            HostRun.step(activity, consent);
            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Launches the app and waits for its code. */
    protected String launchAndWaitForCode() {
        launch();
        await("a code", () -> StreamSession.state instanceof WaitingState);
        return ((WaitingState) StreamSession.state).code;
    }

    /** A technician who asked to join with code, once the app has handled the request. */
    protected Tech join(String code) {
        int requests = logged("-> host {\"type\":\"join-request\"}");
        tech = new Tech();
        tech.send("{\"type\":\"join\",\"code\":\"" + code + "\"}");
        await("the join request", () -> logged("-> host {\"type\":\"join-request\"}") > requests);
        return tech;
    }

    /** Launches, joins and consents, up to the technician's "paired". */
    protected Tech pair() {
        consent = true;
        Tech tech = join(launchAndWaitForCode());
        expect(tech, "paired");
        await("the video session", () -> StreamSession.videoSession != null);
        return tech;
    }

    /** The next message of that type the technician gets, skipping others. */
    protected JSONObject expect(Tech tech, String type) {
        JSONObject[] found = new JSONObject[1];
        await("a " + type + " message", () -> {
            JSONObject message;
            while ((message = tech.received.poll()) != null) {
                if (message.optString("type").equals(type)) {
                    found[0] = message;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** How often the server's log has shown text so far. */
    protected static int logged(String text) {
        String all = log.toString();
        int count = 0;
        for (int i = all.indexOf(text); i >= 0; i = all.indexOf(text, i + 1)) {
            count++;
        }
        return count;
    }

    protected static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** Copies what is printed into the log the tests read. */
    private static final class Tee extends PrintStream {
        Tee(OutputStream out) {
            super(new OutputStream() {
                @Override
                public void write(int b) {
                    synchronized (log) {
                        log.write(b);
                    }
                    try {
                        out.write(b);
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }, true);
        }
    }
}
