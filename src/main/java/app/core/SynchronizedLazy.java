/*
 * Computes a value once, on first request, and caches it for all threads. The value starts as the
 * Uninitialized sentinel, and getValue runs the Producer at most once under a lock on this object.
 * It then publishes the result through the volatile field and drops the producer.
 */
package app.core;

import java.io.Serializable;

import app.util.Checks;
import function.Producer;

public final class SynchronizedLazy implements Serializable {
    public Producer initializer;
    public final Object lock;
    public volatile Object value;

    public SynchronizedLazy(Producer initializer) {
        this.initializer = initializer;
        this.value = Uninitialized.instance;
        this.lock = this;
    }

    public final Object getValue() {
        Object value = this.value;
        Uninitialized instance = Uninitialized.instance;
        if (value != instance) {
            return value;
        }
        // Double-checked: the unlocked read handles the common case, and the re-read under the
        // lock stops a second thread from running the producer again after the first one has
        // stored a value.
        synchronized (this.lock) {
            value = this.value;
            if (value == instance) {
                Producer initializer = this.initializer;
                Checks.checkNotNull(initializer);
                Object data = initializer.produce();
                this.value = data;
                // The initializer is released once the value exists; a later call never reaches it
                // because value is no longer the sentinel.
                this.initializer = null;
                value = data;
            }
        }
        return value;
    }

    @Override
    public final String toString() {
        if (this.value != Uninitialized.instance) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
