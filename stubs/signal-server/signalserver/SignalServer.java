/*
 * Stand-in for the signalling server (stubs/signal-server): a small working WebSocket server on
 * this machine that pairs a TV host with a technician. Hosts connect at /host, technicians at
 * /tech, and every message is a JSON object with a "type". Settings are system properties, read
 * when they are used: signal.port (8790), signal.codeLifetimeMs (600000), signal.timeLimitMs
 * (3600000), signal.maxHosts (100), signal.hellosPerMinute (120) and signal.iceServers (a JSON
 * array, "[]"). It logs each message it relays.
 */
package signalserver;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SignalServer extends WebSocketServer {
    /** One connected host or technician; other is its technician or host once a join is asked. */
    private static final class Peer {
        final WebSocket socket;
        final boolean host;
        String code;
        Peer other;
        boolean paired;

        Peer(WebSocket socket, boolean host) {
            this.socket = socket;
            this.host = host;
        }
    }

    private final Map<WebSocket, Peer> peers = new HashMap<>();
    private final Map<String, Peer> hostsByCode = new HashMap<>();
    private final Deque<Long> hellos = new ArrayDeque<>();
    private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor();
    private final SecureRandom random = new SecureRandom();
    private final CountDownLatch started = new CountDownLatch(1);

    public SignalServer(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    public static int port() {
        return Integer.getInteger("signal.port", 8790);
    }

    /** Starts a server on signal.port unless one already listens there. */
    public static void ensureRunning() throws InterruptedException {
        try (Socket probe = new Socket("127.0.0.1", port())) {
            return;
        } catch (java.io.IOException notListening) {
            SignalServer server = new SignalServer(port());
            server.start();
            server.started.await(10, TimeUnit.SECONDS);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureRunning();
        System.out.println("signal-server: listening on 127.0.0.1:" + port());
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public synchronized void onOpen(WebSocket socket, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        if (path.equals("/host") || path.equals("/tech")) {
            peers.put(socket, new Peer(socket, path.equals("/host")));
        } else {
            socket.close(1008, "unknown path");
        }
    }

    @Override
    public synchronized void onMessage(WebSocket socket, String text) {
        Peer peer = peers.get(socket);
        if (peer == null) {
            return;
        }
        System.out.println("signal-server: <- " + (peer.host ? "host " : "tech ") + text);
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            send(peer, error("bad-message"));
            return;
        }
        String type = message.optString("type");
        Peer other = peer.other;
        if (type.equals("signal") || type.equals("end")) {
            if (other == null || !other.paired) {
                return;
            }
            if (type.equals("signal")) {
                send(other, message);
            } else {
                send(other, message("session-ended"));
                unlink(peer);
            }
        } else if (peer.host && type.equals("host-hello")) {
            hello(peer);
        } else if (peer.host && type.equals("accept") && other != null && !peer.paired) {
            peer.paired = true;
            other.paired = true;
            hostsByCode.remove(peer.code);
            JSONArray iceServers;
            try {
                iceServers = new JSONArray(System.getProperty("signal.iceServers", "[]"));
            } catch (JSONException e) {
                throw new IllegalArgumentException("signal.iceServers is not a JSON array", e);
            }
            send(peer, message("paired", "iceServers", iceServers));
            send(other, message("paired", "iceServers", iceServers));
            timers.schedule(() -> timeLimit(peer, other), Long.getLong("signal.timeLimitMs", 3_600_000L), TimeUnit.MILLISECONDS);
        } else if (peer.host && type.equals("reject") && other != null && !peer.paired) {
            send(other, message("rejected"));
            unlink(peer);
        } else if (!peer.host && type.equals("join")) {
            Peer host = hostsByCode.get(message.optString("code"));
            if (host == null || host.other != null || other != null) {
                send(peer, error("unknown-code"));
                return;
            }
            host.other = peer;
            peer.other = host;
            send(host, message("join-request"));
        } else if (!peer.host && type.equals("cancel") && other != null && !peer.paired) {
            send(other, message("join-cancelled"));
            unlink(peer);
        } else {
            send(peer, error("bad-message"));
        }
    }

    private void hello(Peer host) {
        long now = System.currentTimeMillis();
        while (!hellos.isEmpty() && hellos.peekFirst() < now - 60_000L) {
            hellos.removeFirst();
        }
        if (hostsByCode.size() >= Integer.getInteger("signal.maxHosts", 100)) {
            send(host, error("server-full"));
            return;
        }
        if (hellos.size() >= Integer.getInteger("signal.hellosPerMinute", 120)) {
            send(host, error("rate-limited"));
            return;
        }
        hellos.addLast(now);
        if (host.code != null) {
            hostsByCode.remove(host.code, host);
        }
        String code;
        do {
            code = String.format("%06d", random.nextInt(1_000_000));
        } while (hostsByCode.containsKey(code));
        host.code = code;
        hostsByCode.put(code, host);
        send(host, message("code", "code", code));
        String given = code;
        timers.schedule(() -> expire(host, given), Long.getLong("signal.codeLifetimeMs", 600_000L), TimeUnit.MILLISECONDS);
    }

    private synchronized void expire(Peer host, String code) {
        if (!host.paired && hostsByCode.remove(code, host)) {
            send(host, error("expired"));
        }
    }

    private synchronized void timeLimit(Peer host, Peer tech) {
        if (host.paired && host.other == tech) {
            JSONObject ended = message("session-ended", "reason", "time-limit");
            send(host, ended);
            send(tech, ended);
            unlink(host);
        }
    }

    /** Parts a host and a technician. */
    private void unlink(Peer peer) {
        for (Peer p : new Peer[] {peer, peer.other}) {
            if (p != null) {
                p.other = null;
                p.paired = false;
            }
        }
    }

    @Override
    public synchronized void onClose(WebSocket socket, int code, String reason, boolean remote) {
        Peer peer = peers.remove(socket);
        if (peer == null) {
            return;
        }
        if (peer.other != null) {
            send(peer.other, message("peer-left"));
            unlink(peer);
        }
        if (peer.host && peer.code != null) {
            hostsByCode.remove(peer.code, peer);
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        System.out.println("signal-server: " + e);
    }

    private static JSONObject error(String code) {
        return message("error", "code", code);
    }

    private static JSONObject message(String type, Object... fields) {
        try {
            JSONObject message = new JSONObject().put("type", type);
            for (int i = 0; i < fields.length; i += 2) {
                message.put((String) fields[i], fields[i + 1]);
            }
            return message;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void send(Peer peer, JSONObject message) {
        System.out.println("signal-server: -> " + (peer.host ? "host " : "tech ") + message);
        if (peer.socket.isOpen()) {
            peer.socket.send(message.toString());
        }
    }
}
