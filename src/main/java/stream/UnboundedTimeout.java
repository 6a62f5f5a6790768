/*
 * A Timeout that never expires: setting a timeout or a deadline returns this unchanged, and
 * throwIfReached never throws.
 */
package stream;

import app.util.Checks;

import java.util.concurrent.TimeUnit;

public final class UnboundedTimeout extends Timeout {
    @Override
    public final Timeout timeout(long timeoutNanos) {
        return this;
    }

    @Override
    public final void throwIfReached() {
    }

    @Override
    public final Timeout deadline(long duration, TimeUnit unit) {
        // unit must still be non-null, even though its value is ignored.
        Checks.checkParameterNotNull(unit, "unit");
        return this;
    }
}
