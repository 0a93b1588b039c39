package com.tencent.qqmusic.innovation.common.util;

import java.io.Closeable;

public class CloseUtils {

    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // closing is best effort
        }
    }
}
