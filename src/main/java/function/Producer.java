/*
 * Produces a value on request.
 */
package function;

public interface Producer {
    Object produce();
}
