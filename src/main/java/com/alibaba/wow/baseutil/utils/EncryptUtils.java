/*
 * Computes MD5, SHA-1 and SHA-256 digests of byte arrays, strings and files, returning raw bytes
 * or hex text from ConvertUtils.bytesToHex. It also makes random URL-safe Base64 tokens. Most
 * byte-array paths go through the private digest helper, which returns null for null or empty
 * input and for an unknown algorithm. The hex wrappers pass that null on to bytesToHex. File
 * hashing streams the file through a DigestInputStream, while a deprecated variant memory-maps the
 * whole file instead.
 */
package com.alibaba.wow.baseutil.utils;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.document.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class EncryptUtils {
    private EncryptUtils() {
    }

    public static byte[] md5(byte[] input) {
        return digest(input, "MD5");
    }

    /**
     * Returns null for a null file, or when opening, reading or looking up MD5 fails; the finally
     * block closes the stream in each case.
     */
    public static byte[] fileMd5Bytes(File file) {
        FileInputStream in = null;

        if (file == null) {
            return null;
        }

        try {
            in = new FileInputStream(file);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            DigestInputStream dis = new DigestInputStream(in, md5);

            byte[] buffer = new byte[1024 * 256];
            while (dis.read(buffer) > 0) ;

            md5 = dis.getMessageDigest();
            return md5.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
        }

        return null;
    }

    public static String fileMd5Hex(File file) {
        byte[] bytes = fileMd5Bytes(file);
        return ConvertUtils.bytesToHex(bytes);
    }

    public static String md5HexOfString(@NonNull String input) {
        return md5Hex(input.getBytes());
    }

    /**
     * 2 个字符串合并后的 md5 码
     */
    public static String md5HexOfConcat(String input1, String input2) {
        // Plain string concatenation, so a null argument adds the four characters of null instead
        // of failing.
        return ConvertUtils.bytesToHex(md5((input1+input2).getBytes()));
    }

    public static String md5Hex(byte[] input) {
        byte[] bytes = md5(input);
        return ConvertUtils.bytesToHex(bytes);
    }

    /**
     * 计算 2个 byte 数组 合并在一起后的 md5
     */
    public static String md5HexOfPair(byte[] part1, byte[] part2) {
        if (part1 == null || part2 == null) {
            return null;
        }
        // Copies part1 and then part2 back to back. For example, lengths 3 and 2 give a 5-byte
        // array with part2 starting at index 3. Two empty arrays give an empty array, for which
        // md5 returns null.
        byte[] combinedArray = new byte[part1.length + part2.length];
        System.arraycopy(part1, 0, combinedArray, 0, part1.length);
        System.arraycopy(part2, 0, combinedArray, part1.length, part2.length);
        byte[] bytes = md5(combinedArray);
        return ConvertUtils.bytesToHex(bytes);
    }

    public static byte[] sha1(byte[] input) {
        return digest(input, "SHA1");
    }

    public static String sha1Hex(byte[] input) {
        return ConvertUtils.bytesToHex(sha1(input));
    }

    public static byte[] sha256(byte[] input) {
        return digest(input, "SHA256");
    }

    public static String sha256Hex(byte[] input) {
        return ConvertUtils.bytesToHex(sha256(input));
    }

    public static String md5HexOrHash(String str) {
        StringBuilder builder = new StringBuilder();

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(str.getBytes());
            for (int i = 0; i < digest.length; i++) {
                int hex = digest[i];
                // Maps the signed byte to 0..255, so -1 becomes 255 and prints as ff.
                if (hex < 0) {
                    hex = 256 + hex;
                }
                // Pads values below 16 to two digits, so 10 prints as 0a and not a. Because
                // MessageDigest is called directly, an empty string still gets a full 32-character
                // digest.
                if (hex < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(hex));
            }
        } catch (Exception e) {
            // The fallback is the decimal String.hashCode, which differs in length and alphabet
            // from the hex digest.
            return Integer.toString(str.hashCode());
        }

        return builder.toString();
    }

    public static String randomBase64Token() {
        SecureRandom sr = new SecureRandom();
        // 16 random bytes encode to 22 characters once padding is dropped. URL_SAFE uses - and _
        // in place of + and /, and NO_WRAP keeps the result on one line.
        byte[] random = new byte[16];
        sr.nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE
                | Base64.NO_WRAP
                | Base64.NO_PADDING);
    }

    private static byte[] digest(byte[] input, String algorithm) {
        // Empty input is treated like null and yields null, not the digest of zero bytes.
        if (input == null || input.length <= 0) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(input);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Deprecated
    public static String fileMd5HexMapped(File file) {
        FileInputStream in = null;
        FileChannel ch = null;

        byte[] digest = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            ch = in.getChannel();
            MappedByteBuffer buf = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            md5.update(buf);
            digest = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 algorithm is rethrown unchecked, while an IOException is only printed
            // and leads to a null return.
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(ch);
        }
        if (digest == null) {
            return null;
        }
        return ConvertUtils.bytesToHex(digest);
    }

}
