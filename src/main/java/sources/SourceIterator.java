/*
 * Iterates a SourceSequence through the iterator that its producer makes.
 */
package sources;

import java.util.Iterator;

public final class SourceIterator implements Iterator {
    public final Iterator iterator;

    public SourceIterator(SourceSequence sequence) {
        this.iterator = (Iterator) sequence.iteratorProducer.produce();
    }

    @Override
    public final boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public final Object next() {
        return iterator.next();
    }
}
