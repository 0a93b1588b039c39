/*
 * Reads files into bytes or UTF-8 text, copies a stream into a file, closes streams while
 * swallowing their errors, and forwards MD5 requests to MD5Util. Read and write failures come back
 * as null or false rather than as IOException.
 */
package com.tencent.qqmusic.module.common.file;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** File reading, writing and closing helpers. */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * Any Throwable from close() is dropped, so this can be called from finally blocks without
     * replacing an earlier error.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
                // nothing to do
            }
        }
    }

    public static void safeClose(Closeable c) {
        closeQuietly(c);
    }

    public static byte[] readBytes(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // A missing path and a folder both give null here.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file length only sizes the starting buffer, at least 16 bytes, so an empty file
            // starts at 16. Reading still continues until the end of the stream.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(16, file.length()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readString(String path) {
        byte[] bytes = readBytes(path);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Copies the stream into the file (appending or replacing); answers whether it succeeded. */
    public static boolean writeFile(InputStream in, String path, boolean append) {
        if (in == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked here. A missing folder surfaces as an IOException
        // when the file is opened, and the method then answers false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // With append false, any existing content is truncated before the copy.
            out = new FileOutputStream(file, append);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed whether the copy succeeded or not, including the input
            // stream the caller passed in.
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    public static String getFileMd5(File file) {
        return MD5Util.getFileMd5(file);
    }

    public static String getFileMd5(String path) {
        return path == null ? null : MD5Util.getFileMd5(new File(path));
    }
}
