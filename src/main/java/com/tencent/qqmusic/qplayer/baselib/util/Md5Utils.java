/*
 * Computes MD5 digests of files, byte arrays and strings, and renders them as lowercase
 * hexadecimal. bytesToHex and byteToHex do the rendering by looking up each 4-bit half of a byte
 * in HEX_DIGITS. Failures are printed and turned into "" for files, or null for the other inputs.
 */
package com.tencent.qqmusic.qplayer.baselib.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Md5算法工具类，封装MD5算法的相关操作
 */
public class Md5Utils {

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 将bytes数组转换为Md5字符串
     *
     * @param bytes
     * @return
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Byte b;
        int i;
        StringBuffer buffer = new StringBuffer();
        int length = bytes.length;
        for (i = 0; i < length; ++i) {
            b = bytes[i];
            buffer.append(byteToHex(b));
        }
        return buffer.toString();
    }

    /**
     * 将一个字节的Hex表示成二字节的字符串
     *
     * @param bt
     * @return
     */
    private static String byteToHex(byte bt) {
        // A negative byte is first shifted into 0..255, then split into high and low nibbles. So
        // -1 becomes 255 and gives "ff", and 10 gives "0a"; every byte yields exactly two
        // characters.
        int n = bt;
        if (n < 0)
            n += 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    /**
     * 将一个文件内容转化成MD5码的字符串
     *
     * @param file
     * @return
     */
    public static String fileToMd5(File file) {
        // A missing path or a directory gives "" without any reading.
        if (!file.isFile()) {
            return "";
        }
        String value = "";
        try {
            InputStream in = new FileInputStream(file);
            int read;
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads up to 1024 bytes at a time and feeds the digest only the bytes actually read.
            // The loop stops when read returns -1 at end of file.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            in.close();
            value = bytesToHex(digest.digest());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * 将一个byte[]转化成MD5码的字符串
     *
     * @param byteData byte[]数组
     * @return
     */
    public static String bytesToMd5(byte[] byteData) {
        String value = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(byteData);
            value = bytesToHex(digest.digest());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * 将字符串转化成MD5码字符串
     *
     * @param originStr
     * @return
     */
    public static String stringToMD5(String originStr) {
        return stringToMd5(originStr);
    }

    public static String stringToMd5(String originStr) {
        String value = null;
        // Null or empty input gives null. The bytes come from getBytes() with the platform default
        // charset, so non-ASCII text is hashed as that charset encodes it.
        if (TextUtils.isEmpty(originStr)) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(originStr.getBytes());
            value = bytesToHex(digest.digest());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }
    /**
     * 将字符串转化成短 MD5 码字符串, 长度为 16
     *
     * @param input
     * @return
     */
    public static String stringToMd5Short(String input) {
        // Unlike stringToMd5, an empty string is hashed here, while a null input throws inside the
        // try and yields null.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] digest = md.digest();

            // 将字节数组转换为十六进制字符串
            BigInteger no = new BigInteger(1, digest);
            // Signum 1 makes the digest a non-negative number, and %032x pads leading zeros so the
            // text is always 32 hex characters. The substring keeps characters 8 through 23.
            String hashText = String.format("%032x", no);

            return hashText.substring(8, 24); // 提取中间 16 个字符
        } catch (Exception e) {
            return null;
        }
    }

}
