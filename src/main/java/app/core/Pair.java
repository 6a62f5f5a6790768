/*
 * Holds two values as an immutable pair with value-based equality. Two pairs are equal when both
 * components match under Checks.areEqual, and the hash code mixes both components, so pairs can
 * serve as map keys.
 */
package app.core;

import java.io.Serializable;

import app.util.Checks;

public final class Pair implements Serializable {
    public final Serializable first;
    public final Object second;

    public Pair(Serializable first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair other = (Pair) o;
        if (!Checks.areEqual(this.first, other.first)) {
            return false;
        }
        if (!Checks.areEqual(this.second, other.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Serializable first = this.first;
        // A null component counts as 0. For example, ("a", null) gives 97 * 31 + 0 = 3007.
        int hash = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        return hash + (second != null ? second.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
