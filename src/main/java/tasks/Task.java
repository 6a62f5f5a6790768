/*
 * A task of a task runner: runOnce does its work and returns the delay in nanoseconds before it
 * should run again, or -1 when it is done. queue is the queue it was scheduled on.
 */
package tasks;

public abstract class Task {
    public final String name;
    public TaskQueue queue;
    public long nextRunNanoTime;

    public Task(String name) {
        this.name = name;
    }

    public abstract long runOnce();
}
