/*
 * Wraps a Throwable as a serializable value whose equality and hash follow the wrapped exception.
 */
package app.core;

import java.io.Serializable;

import app.util.Checks;

public final class Failure implements Serializable {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object o) {
        // Anything other than a Failure is unequal; otherwise Checks.areEqual compares the two
        // exceptions.
        if (o instanceof Failure) {
            Throwable exception = ((Failure) o).exception;
            if (Checks.areEqual(this.exception, exception)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + this.exception + ")";
    }
}
