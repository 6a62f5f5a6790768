/*
 * Lets a SourceSequence be used as an Iterable, such as in a for-each loop; each iterator() call
 * starts a fresh SourceIterator.
 */
package sequences;

import sources.SourceIterator;
import sources.SourceSequence;

import java.util.Iterator;

public final class IterableWrapper implements Iterable {
    public final SourceSequence source;

    public IterableWrapper(SourceSequence sequence) {
        this.source = sequence;
    }

    @Override
    public final Iterator iterator() {
        return new SourceIterator(this.source);
    }
}
