/*
 * Sequence limited to the first count elements of another, iterated through a TakeIterator that
 * reads both fields.
 */
package sequences;

import collections.TakeIterator;

import java.util.Iterator;

public final class TakeSequence implements Sequence {
    public final int count;
    public final Sequence sequence;

    public TakeSequence(Sequence sequence, int i) {
        this.sequence = sequence;
        this.count = i;
        // Negative counts are rejected at construction, so a count of -1 throws.
        if (i < 0) {
            throw new IllegalArgumentException(("count must be non-negative, but was " + i + '.').toString());
        }
    }

    @Override
    public final Iterator iterator() {
        return new TakeIterator(this);
    }
}
