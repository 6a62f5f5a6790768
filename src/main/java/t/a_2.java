/*
 * A task of a task runner: runOnce does its work and returns the delay in nanoseconds before it
 * should run again, or -1 when it is done. c is the queue it was scheduled on.
 */
package t;

public abstract class a_2 {
    public final String name;
    public c_2 c;
    public long nextRunNanoTime;

    public a_2(String name) {
        this.name = name;
    }

    public abstract long runOnce();
}
