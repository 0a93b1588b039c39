/*
 * Holds the query values for one streaming-URL request and derives a short signature from the song
 * key. The constructor copies its inputs, fixes os at zero and signs the mid (or, when the mid is
 * empty, the decimal id) joined with the sign key, using md5Hex for the digest.
 */
package com.tencent.qqmusic.streaming;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StreamingArgs {

    public final long songId;

    public final String songMid;

    public final int songType;

    public final int fromTag;

    public final int uin;

    public final int netType;

    public final int os;

    public final String appName;

    /** first five hex digits of the MD5 of the song key and the sign key */
    public final String sign;

    StreamingArgs(long songId, String songMid, int songType, int fromTag, int uin, int netType, String appName) {
        this.songId = songId;
        this.songMid = songMid;
        this.songType = songType;
        this.fromTag = fromTag;
        this.uin = uin;
        this.netType = netType;
        this.os = 0;
        this.appName = appName;
        // The mid takes precedence over the id. With a null or empty mid and id 42, the hashed
        // text is "42" followed by the sign key, and only the first 5 of the 32 hex characters are
        // kept.
        this.sign = md5Hex(
                (TextUtils.isEmpty(songMid) ? String.valueOf(songId) : songMid)
                        + Keys.SIGN_KEY).substring(0, 5);
    }

    public static String md5Hex(String str) {
        byte[] bytes = str.getBytes();
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // should never happen
        }
        messageDigest.update(bytes);
        byte[] bytes1 = messageDigest.digest();

        StringBuilder sb = new StringBuilder();
        for (byte b : bytes1) {
            // Masking with 0xFF maps negative bytes to 0..255, and OR-ing 0x100 forces three hex
            // digits, so substring(1, 3) keeps two digits with any leading zero: byte 0x0A gives
            // "10a" and then "0a".
            sb.append(Integer.toHexString(((int) b & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }

}
