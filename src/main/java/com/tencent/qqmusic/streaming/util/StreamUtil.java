/*
 * Closes a Closeable. It does nothing for null and swallows any Exception from close, so callers
 * can use it in finally blocks.
 */
package com.tencent.qqmusic.streaming.util;

import java.io.Closeable;

/** Stream helpers. */
public final class StreamUtil {
    private StreamUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // nothing left to do
            }
        }
    }
}
