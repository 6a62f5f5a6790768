/*
 * Runs scheduled tasks on its backend's threads. Each worker (SessionRunnable kind 1) takes tasks
 * with c() until none is left, and runs each with a(runner, task).
 */
package t;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import session.E_2;

public final class d_2 {
    public static final Logger i = Logger.getLogger(d_2.class.getName());
    public final E_2 a;
    final List<a_2> tasks = new ArrayList<>();

    public d_2(E_2 backend) {
        this.a = backend;
    }

    /**
     * Takes the task due first, waiting until it is due; null when no task is left. The caller
     * holds this runner's lock.
     */
    public a_2 c() {
        while (!tasks.isEmpty()) {
            a_2 next = tasks.get(0);
            for (a_2 task : tasks) {
                if (task.nextRunNanoTime - next.nextRunNanoTime < 0) {
                    next = task;
                }
            }
            long waitNanos = next.nextRunNanoTime - System.nanoTime();
            if (waitNanos <= 0) {
                tasks.remove(next);
                return next;
            }
            try {
                wait(waitNanos / 1_000_000L, (int) (waitNanos % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return null;
    }

    /** Runs task once and schedules it again when it asks to be. */
    public static void a(d_2 runner, a_2 task) {
        long delayNanos = task.runOnce();
        if (delayNanos != -1L) {
            task.c.schedule(task, delayNanos);
        }
    }
}
