/*
 * A lazily evaluated series of values that can be iterated.
 */
package sequences;

import java.util.Iterator;

public interface Sequence {
    Iterator iterator();
}
