/*
 * Base of every state a support session can be in; MainActivity draws the screen from it.
 */
package common;

public abstract class SessionState {
}
