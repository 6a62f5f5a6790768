/*
 * Logging for the task runner: a line per task event, and durations in a fixed-width form.
 */
package tasks;

import java.util.logging.Level;

public final class TaskLogger {
    private TaskLogger() {
    }

    public static void log(Task task, TaskQueue queue, String message) {
        if (TaskRunner.logger.isLoggable(Level.FINE)) {
            TaskRunner.logger.fine(queue.name + " " + message + ": " + task.name);
        }
    }

    /** nanos as a duration such as "  12 µs", "   3 ms" or "   2 s ". */
    public static String formatDuration(long nanos) {
        String text;
        if (Math.abs(nanos) < 999_500L) {
            text = (nanos + (nanos < 0 ? -500L : 500L)) / 1_000L + " µs";
        } else if (Math.abs(nanos) < 999_500_000L) {
            text = (nanos + (nanos < 0 ? -500_000L : 500_000L)) / 1_000_000L + " ms";
        } else {
            text = (nanos + (nanos < 0 ? -500_000_000L : 500_000_000L)) / 1_000_000_000L + " s ";
        }
        return String.format("%6s", text);
    }
}
