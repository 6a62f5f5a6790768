/*
 * Provides one shared Unit instance with a fixed string form.
 */
package app.core;

public final class Unit {
    public static final Unit instance = new Unit();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
