/*
 * A sequence whose values come from an iterator that its producer makes anew for each iteration.
 */
package sources;

import java.util.Iterator;

import function.Producer;
import sequences.Sequence;

public final class SourceSequence implements Sequence {
    public final Producer iteratorProducer;

    public SourceSequence(Producer iteratorProducer) {
        this.iteratorProducer = iteratorProducer;
    }

    @Override
    public final Iterator iterator() {
        return new SourceIterator(this);
    }
}
