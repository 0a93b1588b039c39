/*
 * Turns byte arrays into lower-case hex, and computes a file's MD5 by streaming it through
 * MessageDigest in 8 KB reads, so a large file is never held in memory. The MD5 and Md5 spellings,
 * and the File and path forms, all lead to getFileMd5(File).
 */
package com.tencent.qqmusic.module.common.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 digests of files and hex forms of byte arrays. */
public final class MD5Util {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Util() {
    }

    public static String convertByteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift undoes sign extension for negative bytes. For example, 0xAB
            // is -85: (-85 >> 4) & 0xF is 0xA and -85 & 0xF is 0xB, which gives "ab".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /** Lower-case hex MD5 of the file's content; null when it cannot be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return convertByteArrayToHexString(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String getFileMD5(File file) {
        return getFileMd5(file);
    }

    public static String getFileMd5(String path) {
        return path == null ? null : getFileMd5(new File(path));
    }

    public static String getFileMD5(String path) {
        return getFileMd5(path);
    }
}
