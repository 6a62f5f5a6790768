/*
 * A callback that takes one message.
 */
package app.function;

public interface MessageListener {
    Object onMessage(Object message);
}
