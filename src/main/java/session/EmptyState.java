/*
 * No session yet: nothing has been started, or a join went back without a code.
 */
package session;

public final class EmptyState extends common.SessionState {
    public static final EmptyState instance = new EmptyState();

    private EmptyState() {
    }

    @Override
    public String toString() {
        return "Empty";
    }
}
