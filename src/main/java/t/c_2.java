/*
 * A named queue of tasks on a task runner (a).
 */
package t;

import session.SessionRunnable;

public final class c_2 {
    public final d_2 a;
    public final String name;

    public c_2(d_2 runner, String name) {
        this.a = runner;
        this.name = name;
    }

    /** Runs task after delayNanos on one of the runner's worker threads. */
    public void schedule(a_2 task, long delayNanos) {
        synchronized (a) {
            task.c = this;
            task.nextRunNanoTime = System.nanoTime() + delayNanos;
            a.tasks.add(task);
            a.notifyAll();
        }
        y.d_2.a(task, this, "scheduled");
        a.a.a.execute(new SessionRunnable(1, a));
    }
}
