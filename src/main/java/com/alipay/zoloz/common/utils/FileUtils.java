package com.alipay.zoloz.common.utils;

import java.io.Closeable;
import java.io.File;

/** File helpers of the zoloz common layer. */
public class FileUtils {
    public static boolean removeFile(File file) {
        return removeFile(file, false);
    }

    /** Deletes a file, or a folder with all it holds when recursive is set. */
    public static boolean removeFile(File file, boolean recursive) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (recursive && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File c : children) {
                    removeFile(c, true);
                }
            }
        }
        return file.delete();
    }

    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
            // closing a stream that failed: nothing left to do
        }
    }
}
