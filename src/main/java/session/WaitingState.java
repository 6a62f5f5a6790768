/*
 * Immutable value carrying a code string, which the constructor passes to l.e_2.e before storing.
 * Equality and hash both use the code string, so two instances with equal codes are
 * interchangeable.
 */
package session;

public final class WaitingState extends y.l_2 {
    public final String code;

    public WaitingState(String str) {
        super();
        l.e_2.e(str, "code");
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
        return l.e_2.a(this.code, ((WaitingState) obj).code);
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
