/*
 * Thrown when a value matches none of the cases that handle it.
 */
package app.core;

public final class UnexpectedStateException extends RuntimeException {
}
