/*
 * A callback that takes no argument.
 */
package app.function;

public interface Task {
    Object call();
}
