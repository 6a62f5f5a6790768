/*
 * Iterates the first count elements of a TakeSequence's sequence.
 */
package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

import sequences.TakeSequence;

/**
 * Counts left down from the sequence's count on each next, so hasNext turns false at zero or when
 * the wrapped iterator ends.
 */
public final class TakeIterator implements Iterator {
    public int left;
    public final Iterator iterator;

    public TakeIterator(TakeSequence sequence) {
        this.left = sequence.count;
        this.iterator = sequence.sequence.iterator();
    }

    @Override
    public final boolean hasNext() {
        return left > 0 && iterator.hasNext();
    }

    @Override
    public final Object next() {
        // With left still positive, an exhausted wrapped iterator throws from its own next.
        if (left == 0) {
            throw new NoSuchElementException();
        }
        left--;
        return iterator.next();
    }
}
