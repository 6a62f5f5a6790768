/*
 * Runs scheduled tasks on its backend's threads. Each worker (SessionRunnable kind 1) takes tasks
 * with awaitTaskToRun() until none is left, and runs each with runTask(runner, task).
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public final class TaskRunner {
    public static final Logger logger = Logger.getLogger(TaskRunner.class.getName());
    public final TaskBackend backend;
    final List<Task> tasks = new ArrayList<>();

    public TaskRunner(TaskBackend backend) {
        this.backend = backend;
    }

    /**
     * Takes the task due first, waiting until it is due; null when no task is left. The caller
     * holds this runner's lock.
     */
    public Task awaitTaskToRun() {
        while (!tasks.isEmpty()) {
            Task next = tasks.get(0);
            for (Task task : tasks) {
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
    public static void runTask(TaskRunner runner, Task task) {
        long delayNanos = task.runOnce();
        if (delayNanos != -1L) {
            task.queue.schedule(task, delayNanos);
        }
    }
}
