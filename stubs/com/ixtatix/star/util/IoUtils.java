// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.util;

import java.io.Closeable;
import java.io.IOException;

/** Stream helpers. */
public class IoUtils {
    /** Closes quietly; null is allowed. */
    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
            // nothing left to do with a stream that will not close
        }
    }
}
