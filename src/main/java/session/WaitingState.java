/*
 * Immutable value carrying a code string, which the constructor passes to Checks.checkParameterNotNull before storing.
 * Equality and hash both use the code string, so two instances with equal codes are
 * interchangeable.
 */
package session;

public final class WaitingState extends common.SessionState {
    public final String code;

    public WaitingState(String str) {
        super();
        app.util.Checks.checkParameterNotNull(str, "code");
        this.code = str;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WaitingState)) {
            return false;
        }
        return app.util.Checks.areEqual(this.code, ((WaitingState) obj).code);
    }

    @Override
    public int hashCode() {
        return this.code.hashCode();
    }

    @Override
    public String toString() {
        return "Waiting(code=" + this.code + ")";
    }
}
