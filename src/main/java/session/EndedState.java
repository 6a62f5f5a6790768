/*
 * Immutable value carrying the int messageRes. Equality compares messageRes, and the hash is
 * messageRes itself: 0 hashes to 0 and any other value hashes to that value.
 */
package session;

public final class EndedState extends common.SessionState {
    public final int messageRes;

    public EndedState(int messageRes) {
        this.messageRes = messageRes;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EndedState)) {
            return false;
        }
        return this.messageRes == ((EndedState) obj).messageRes;
    }

    @Override
    public int hashCode() {
        int i = this.messageRes;
        if (i == 0) {
            return 0;
        }
        return i;
    }

    @Override
    public String toString() {
        return "Ended(messageRes=" + this.messageRes + ")";
    }
}
