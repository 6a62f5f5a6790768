/*
 * One Runnable type does two jobs, chosen by kind: a stats poller for a VideoSession that
 * reschedules itself, and a worker loop that drains tasks from a task runner. The target is cast
 * according to kind, so a kind that does not match its target fails with a ClassCastException.
 */
package session;

import java.util.logging.Level;

import org.webrtc.PeerConnection;

import tasks.Task;
import tasks.TaskLogger;
import tasks.TaskQueue;
import tasks.TaskRunner;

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
                VideoSession session = (VideoSession) target;
                PeerConnection peerConnection = session.connection;
                // Polling stops for good once the connection is gone or the session is stopped,
                // because the runnable reposts itself only from this branch.
                if (peerConnection != null && !session.stopped) {
                    peerConnection.getStats(new StatsCallback(session, 1));
                    session.handler.postDelayed(this, 5000L);
                    return;
                }
                return;
            default:
                TaskRunner runner = (TaskRunner) target;
                while (true) {
                    Task task;
                    // Each task is taken while holding the runner's lock. A null result ends the
                    // loop and the runnable returns.
                    synchronized (runner) {
                        task = runner.awaitTaskToRun();
                    }
                    if (task != null) {
                        TaskQueue queue = task.queue;
                        app.util.Checks.checkNotNull(queue);
                        boolean isLoggable = TaskRunner.logger.isLoggable(Level.FINE);
                        // The value -1 is only a placeholder. Timings are computed only when FINE
                        // logging was on when the task started.
                        long nanoTime = -1;
                        if (isLoggable) {
                            nanoTime = System.nanoTime();
                            TaskLogger.log(task, queue, "starting");
                        }
                        try {
                            TaskRunner.runTask(runner, task);
                        } catch (Throwable th) {
                            try {
                                runner.backend.executor.execute(this);
                                throw th;
                            } finally {
                                if (isLoggable) {
                                    TaskLogger.log(task, queue, "failed a run in " + TaskLogger.formatDuration(System.nanoTime() - nanoTime));
                                }
                            }
                        }
                        if (isLoggable) {
                            TaskLogger.log(task, queue, "finished run in " + TaskLogger.formatDuration(System.nanoTime() - nanoTime));
                        }
                    } else {
                        return;
                    }
                }
        }
    }
}
