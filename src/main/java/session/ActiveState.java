/*
 * Immutable value carrying whether the connection is relayed. Two instances are equal exactly when
 * their relayed flags match, and they hash with Boolean.hashCode of that flag.
 */
package session;

public final class ActiveState extends common.SessionState {
    public final boolean relayed;

    public ActiveState(boolean relayed) {
        this.relayed = relayed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActiveState)) {
            return false;
        }
        return this.relayed == ((ActiveState) obj).relayed;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(this.relayed);
    }

    @Override
    public String toString() {
        return "Active(relayed=" + this.relayed + ")";
    }
}
