/*
 * Compresses and restores byte arrays in two formats, zlib through Deflater and Inflater and gzip
 * through the stream classes, and unpacks zip archive files into a folder. Every byte-array method
 * answers null for null input, and compress/decompress and gzip/gunzip each reverse the other.
 */
package com.tencent.qqmusic.module.common.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Compression helpers: zlib, gzip and zip archives. */
public final class ZipUtils {
    private ZipUtils() {
    }

    /** zlib (deflate) compression of a request body. */
    public static byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        // Uses the default level and writes a zlib header. finish() marks the input complete, so
        // the loop below runs until every compressed byte is drained.
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // The starting capacity is half the input, but at least 64 bytes, and it grows as needed;
        // for example, 1000 bytes in starts the buffer at 500.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** Inverse of {@link #compress}; null when the data is not zlib. */
    public static byte[] decompress(byte[] data) {
        if (data == null) {
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buf = new byte[4096];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // A zero-byte step while the inflater wants more input means the data ended before
                // the zlib stream did. The loop then stops and the bytes inflated so far are
                // returned rather than null. No dictionary is ever supplied, so that case stops
                // the loop as well.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            inflater.end();
        }
    }

    public static byte[] gzip(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(data);
        } catch (IOException e) {
            // When writing fails, the input bytes are returned unchanged, not gzipped.
            return data;
        }
        return out.toByteArray();
    }

    public static byte[] gunzip(byte[] data) {
        if (data == null) {
            return null;
        }
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Unpacks a zip archive into a folder; answers whether every entry was written. */
    public static boolean unzip(String zipPath, String targetDir) {
        File dir = new File(targetDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            // The trailing separator makes the prefix test below accept only paths inside the
            // folder; for example, root "/data/a/" rejects "/data/ab/x".
            String root = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // An entry whose name resolves outside the folder, such as "../x", stops the whole
                // unpack with false. Files written for earlier entries stay on disk.
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // An archive may list a file without listing its folders first, so the parent
                // folders are created here.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // zin.read reads only the current entry and returns -1 at its end, so this
                    // loop copies exactly one file.
                    while ((n = zin.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
