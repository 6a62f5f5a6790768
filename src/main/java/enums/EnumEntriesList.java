/*
 * Read-only list view over an array of enum constants that answers membership and position by
 * ordinal lookup instead of a scan. It assumes the array holds each constant at the index equal to
 * its ordinal, as an enum's declaration order gives. contains, indexOf and lastIndexOf all rest on
 * that assumption.
 */
package enums;

import app.util.Checks;
import collections.AbstractReadOnlyList;

import java.io.Serializable;

public final class EnumEntriesList<E extends Enum<E>> extends AbstractReadOnlyList<E>
                                                   implements EnumEntries<E>, Serializable {
    public final E[] entries;

    public EnumEntriesList(E[] entries) {
        this.entries = entries;
    }

    @Override
    public final int getSize() {
        return this.entries.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) {
            return false;
        }
        Enum element2 = (Enum) element;
        Checks.checkParameterNotNull(element2, "element");
        int ordinal = element2.ordinal();
        E[] entries = this.entries;
        Checks.checkParameterNotNull(entries, "<this>");
        // A constant is present only if the slot at its ordinal holds that same instance. A
        // constant of another enum type with an in-range ordinal fails the identity check and
        // yields false.
        return (ordinal >= 0 && ordinal < entries.length ? entries[ordinal] : null) == element2;
    }

    @Override
    public final E get(int i) {
        E[] eArr = this.entries;
        int length = eArr.length;
        if (i < 0 || i >= length) {
            throw new IndexOutOfBoundsException("index: " + i + ", size: " + length);
        }
        return eArr[i];
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum element2 = (Enum) element;
        Checks.checkParameterNotNull(element2, "element");
        int ordinal = element2.ordinal();
        E[] entries = this.entries;
        Checks.checkParameterNotNull(entries, "<this>");
        if ((ordinal >= 0 && ordinal < entries.length ? entries[ordinal] : null) == element2) {
            return ordinal;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum element2 = (Enum) element;
        Checks.checkParameterNotNull(element2, "element");
        // Each constant has a single ordinal slot, so its last index equals its first.
        return indexOf(element2);
    }
}
