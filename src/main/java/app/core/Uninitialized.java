/*
 * Sentinel for a lazy value that has not been computed yet.
 */
package app.core;

public final class Uninitialized {
    public static final Uninitialized instance = new Uninitialized();

    private Uninitialized() {
    }
}
