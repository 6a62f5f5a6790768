/*
 * A named queue of tasks on a task runner.
 */
package tasks;

import session.SessionRunnable;

public final class TaskQueue {
    public final TaskRunner runner;
    public final String name;

    public TaskQueue(TaskRunner runner, String name) {
        this.runner = runner;
        this.name = name;
    }

    /** Runs task after delayNanos on one of the runner's worker threads. */
    public void schedule(Task task, long delayNanos) {
        synchronized (runner) {
            task.queue = this;
            task.nextRunNanoTime = System.nanoTime() + delayNanos;
            runner.tasks.add(task);
            runner.notifyAll();
        }
        TaskLogger.log(task, this, "scheduled");
        runner.backend.executor.execute(new SessionRunnable(1, runner));
    }
}
