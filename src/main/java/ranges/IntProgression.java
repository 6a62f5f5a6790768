/*
 * Integers from first towards last by step. last is the final element actually reached, so 1..10
 * by 4 ends at 9.
 */
package ranges;

/**
 * Fixes last at construction as the final element actually reached, so iteration and isEmpty work
 * from first, last and step alone.
 */
public class IntProgression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = start;
        this.last = lastElement(start, endInclusive, step);
        this.step = step;
    }

    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            // Steps back from end by the remainder of the distance over step, computed in long to
            // avoid overflow; for 1..10 by 4, (10 - 1) mod 4 = 1, so last is 9.
            return start >= end ? end : end - (int) Math.floorMod((long) end - start, (long) step);
        }
        return start <= end ? end : end + (int) Math.floorMod((long) start - end, (long) -step);
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public IntProgressionIterator iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}
