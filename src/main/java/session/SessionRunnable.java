/*
 * One Runnable type does two jobs, chosen by kind: a stats poller for a StreamSession2 that
 * reschedules itself, and a worker loop that drains tasks from a queue object. The target is cast
 * according to kind, so a kind that does not match its target fails with a ClassCastException.
 */
package session;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import org.webrtc.PeerConnection;

import session.E_2;

public final class SessionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SessionRunnable(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    // Kind 0 polls connection stats every 5 s; any other kind drains the task queue
    @Override
    public void run() {
        switch (kind) {
            case 0:
                StreamSession2 streamSession = (StreamSession2) target;
                PeerConnection peerConnection = streamSession.connection;
                // Polling stops for good once the connection is gone or the session is stopped,
                // because the runnable reposts itself only from this branch.
                if (peerConnection != null && !streamSession.stopped) {
                    peerConnection.getStats(new StatsCallback(streamSession, 1));
                    streamSession.handler.postDelayed(this, 5000L);
                    return;
                }
                return;
            default:
                t.d_2 queue = (t.d_2) target;
                while (true) {
                    t.a_2 task;
                    // Each task is taken while holding the queue's lock. A null result ends the
                    // loop and the runnable returns.
                    synchronized (queue) {
                        task = queue.c();
                    }
                    if (task != null) {
                        t.c_2 taskQueue = task.c;
                        app.util.Checks.checkNotNull(taskQueue);
                        boolean isLoggable = t.d_2.i.isLoggable(Level.FINE);
                        // The value -1 is only a placeholder. Timings are computed only when FINE
                        // logging was on when the task started.
                        long nanoTime = -1;
                        if (isLoggable) {
                            E_2 backend = taskQueue.a.a;
                            nanoTime = System.nanoTime();
                            y.d_2.a(task, taskQueue, "starting");
                        }
                        try {
                            t.d_2.a(queue, task);
                        } catch (Throwable th) {
                            try {
                                ((ThreadPoolExecutor) queue.a.a).execute(this);
                                throw th;
                            } finally {
                                if (isLoggable) {
                                    E_2 backend = taskQueue.a.a;
                                    y.d_2.a(task, taskQueue, "failed a run in " + y.d_2.g(System.nanoTime() - nanoTime));
                                }
                            }
                        }
                        if (isLoggable) {
                            E_2 backend = taskQueue.a.a;
                            y.d_2.a(task, taskQueue, "finished run in " + y.d_2.g(System.nanoTime() - nanoTime));
                        }
                    } else {
                        return;
                    }
                }
        }
    }
}
