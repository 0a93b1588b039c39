/*
 * Keeps returned byte arrays for reuse within a total byte budget, tracking them in two lists that
 * hold the same arrays: one in return order for eviction, one sorted by length for lookup.
 * returnBuffer adds an array to both lists and then evicts the oldest arrays until the total fits.
 * getBuffer takes the smallest pooled array that is long enough, removing it from both lists, or
 * allocates a new one. Every method synchronizes on the pool.
 */
package com.tencent.qqmusicplayerprocess.network.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {
    private List<byte[]> lruBuffers;
    private int currentSize;
    private final int sizeLimit;
    private List<byte[]> sortedBuffers;
    protected static final Comparator<byte[]> sizeComparator;

    static {
        sizeComparator = new Comparator<byte[]>() {
            @Override
            public int compare(final byte[] first, final byte[] second) {
                // Orders arrays by ascending length; lengths are never negative, so the difference
                // cannot overflow.
                return first.length - second.length;
            }
        };
    }

    public ByteArrayPool(final int sizeLimit) {
        this.lruBuffers = new LinkedList<byte[]>();
        this.sortedBuffers = new ArrayList<byte[]>(64);
        this.currentSize = 0;
        this.sizeLimit = sizeLimit;
    }

    private synchronized void trim() {
        while (this.currentSize > this.sizeLimit) {
            // Evicts from the head, which is the array that has been pooled longest.
            final byte[] array = this.lruBuffers.remove(0);
            this.sortedBuffers.remove(array);
            this.currentSize -= array.length;
        }
    }

    public synchronized byte[] getBuffer(final int minSize) {
        byte[] array;
        for (int i = 0; i < this.sortedBuffers.size(); ++i) {
            array = this.sortedBuffers.get(i);
            // The list is ascending, so the first match is the smallest array that fits; with
            // lengths 64, 256 and 1024 and minSize 100 it returns the 256-byte array, so callers
            // may get an array longer than they asked for.
            if (array.length >= minSize) {
                this.currentSize -= array.length;
                this.sortedBuffers.remove(i);
                this.lruBuffers.remove(array);
                return array;
            }
        }
        return new byte[minSize];
    }

    public synchronized void returnBuffer(final byte[] array) {
        // An array longer than the whole limit is dropped, since trim would evict it at once.
        if (array == null || array.length > this.sizeLimit) {
            return;
        }
        this.lruBuffers.add(array);
        int index = Collections.binarySearch(this.sortedBuffers, array, sizeComparator);
        // A negative result encodes the insertion point as -(point) - 1, so -3 becomes index 2;
        // for an equal length the array goes in at the found index.
        if (index < 0) {
            index = -index - 1;
        }
        this.sortedBuffers.add(index, array);
        this.currentSize += array.length;
        this.trim();
    }
}
