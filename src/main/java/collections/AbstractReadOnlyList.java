/*
 * Base of lists that cannot be changed: size comes from getSize, and every mutator of
 * AbstractList throws UnsupportedOperationException.
 */
package collections;

import java.util.AbstractList;

public abstract class AbstractReadOnlyList<E> extends AbstractList<E> {
    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
