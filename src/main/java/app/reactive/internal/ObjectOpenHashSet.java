package app.reactive.internal;

/**
 * A simplified, non-shrinking open-addressing hash set that
 * has Object.equals() semantics.
 * <p>
 * Instances shouldn't be shared between threads.
 *
 * @param <T> the element type
 */
public final class ObjectOpenHashSet<T> {

    T[] keys;

    int size;

    final float loadFactor;

    int mask;

    int threshold;

    /**
     * Creates an empty hash set with the default load factor of {@code 0.75}.
     */
    @SuppressWarnings("unchecked")
    public ObjectOpenHashSet() {
        this(16, 0.75f);
    }

    /**
     * Creates an empty hash set with the specified expected number
     * of elements and default load factor of {@code 0.75}.
     *
     * @param expectedSize the expected number of elements in the hash set.
     */
    public ObjectOpenHashSet(int expectedSize) {
        this(expectedSize, 0.75f);
    }

    /**
     * Creates an empty hash set with the specified expected number
     * of elements and load factor.
     *
     * @param expectedSize the expected number of elements in the hash
     *                     set.
     * @param f            the load factor.
     */
    @SuppressWarnings("unchecked")
    public ObjectOpenHashSet(int expectedSize, float f) {
        this.loadFactor = f;
        // mask works as a modulo only when n is a power of two; with n = 16, mask is 15 and
        // threshold is (int)(16 * 0.75) = 12.
        int n = io.reactivex.internal.util.Pow2.roundToPowerOfTwo(expectedSize);
        this.mask = n - 1;
        this.threshold = (int) (n * f);
        this.keys = (T[]) new Object[n];
    }

    public boolean add(T o) {
        final T[] keys = this.keys;
        final int mask = this.mask;
        // o must not be null, since hashCode is called on it; null also marks empty slots.
        int pos = mix(o.hashCode()) & mask;
        T curr = keys[pos];
        if (curr != null) {
            if (curr.equals(o)) {
                return false;
            }
            // Linear probing: step to the next slot, wrapping via mask, until an empty slot or an
            // equal element is found.
            while (true) {
                pos = (pos + 1) & mask;
                curr = keys[pos];
                if (curr == null) {
                    break;
                }
                if (curr.equals(o)) {
                    return false;
                }
            }
        }
        keys[pos] = o;
        // Grows when size reaches threshold, so with a load factor below 1 empty slots remain and
        // probe loops end.
        if (++this.size >= this.threshold) {
            rehash();
        }
        return true;
    }

    public Object[] toArray() {
        // Returns the internal table itself, including null slots; callers must skip nulls and
        // must not modify it.
        return keys;
    }

    // Spreads the hash bits before masking.
    static int mix(int hash) {
        // Folds the high bits into the low ones, which are the only bits the mask keeps.
        final int h = hash * 0x9E3779B9;
        return h ^ (h >>> 16);
    }

    void rehash() {
        final T[] keys = this.keys;

        // Capacity only ever doubles; the set never shrinks.
        int newN = keys.length << 1;
        final int newMask = newN - 1;
        final Object[] newKeys = new Object[newN];
        int j = size;

        // Moves exactly size elements, scanning down from the end and skipping empty slots; no
        // equality checks are needed because the elements are already distinct.
        for (int i = keys.length; j-- != 0; ) {
            while (keys[--i] == null) ;
            int pos = mix(keys[i].hashCode()) & newMask;
            if (newKeys[pos] != null) {
                do {
                    pos = (pos + 1) & newMask;
                } while (newKeys[pos] != null);
            }
            newKeys[pos] = keys[i];
        }

        this.mask = newMask;
        this.threshold = (int) (newN * loadFactor);
        this.keys = (T[]) newKeys;
    }

    /**
     * The first empty slot in the probe chain ends the search, because o cannot lie beyond it.
     */
    public boolean remove(T o) {
        final T[] keys = this.keys;
        final int mask = this.mask;
        int pos = mix(o.hashCode()) & mask;
        T curr = keys[pos];
        if (curr == null) {
            return false;
        }
        if (curr.equals(o)) {
            return shiftKeys(pos, keys, mask);
        }
        while (true) {
            pos = (pos + 1) & mask;
            curr = keys[pos];
            if (curr == null) {
                return false;
            }
            if (curr.equals(o)) {
                return shiftKeys(pos, keys, mask);
            }
        }
    }

    /**
     * Deletes without tombstones: later entries in the probe chain shift back into the gap, so
     * lookups never stop early at a hole.
     */
    boolean shiftKeys(int pos, T[] keys, int mask) {
        --this.size;
        while (true) {
            int last = pos;
            T curr;
            pos = ((pos) + 1) & mask;
            while (true) {
                if ((curr = keys[pos]) == null) {
                    keys[last] = null;
                    return true;
                }
                final int slot = (mix(curr.hashCode())) & mask;
                // curr fills the gap only if its home slot is not cyclically within (last, pos];
                // otherwise it would become unreachable. The two forms cover whether pos has
                // wrapped past the end.
                if (last <= pos ? last >= slot || slot > pos : last >= slot && slot > pos) {
                    break;
                }
                pos = (pos + 1) & mask;
            }
            // The moved element's old slot becomes the next gap to fill.
            keys[last] = curr;
        }
    }
}
