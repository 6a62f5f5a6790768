/*
 * Logging for the task runner: a line per task event, and durations in a fixed-width form.
 */
package y;

import java.util.logging.Level;

import t.a_2;
import t.c_2;

public final class d_2 {
    private d_2() {
    }

    public static void a(a_2 task, c_2 queue, String message) {
        if (t.d_2.i.isLoggable(Level.FINE)) {
            t.d_2.i.fine(queue.name + " " + message + ": " + task.name);
        }
    }

    /** nanos as a duration such as "  12 µs", "   3 ms" or "   2 s ". */
    public static String g(long nanos) {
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
