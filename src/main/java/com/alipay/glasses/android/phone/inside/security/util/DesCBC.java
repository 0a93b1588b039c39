/*
 * Encrypts and decrypts with Triple DES in CBC mode with PKCS5 padding, as raw bytes or as
 * strings. The string methods convert text with the platform default charset, call the byte
 * methods, and carry ciphertext as Base64 text; each call builds its own Cipher, so nothing is
 * shared between calls.
 */
package com.alipay.glasses.android.phone.inside.security.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCBC {
    /**
     * Used by both directions; PKCS5 padding rounds output up to the 8-byte block, e.g. 10 input
     * bytes give 16, and 16 give 24.
     */
    private static String TRI_DES_CBC = "DESede/CBC/PKCS5Padding";

    /**
     * 解密
     *
     * @param key  解密秘钥
     * @param data 解密数据（Base64编码）
     * @return 解密后的字符串
     * @throws Exception 过程中出现的异常会往外抛
     */
    public static String decrypt(String key, String data) throws Exception {
        // Null or empty input is returned unchanged (null stays null, "" stays "") with no cipher
        // work.
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        byte[] result = decrypt(key, Base64.decode(data, Base64.DEFAULT));
        if (result != null) {
            return new String(result);
        } else {
            return null;
        }
    }

    public static String encrypt(String key, String data) throws Exception {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        byte[] result = encrypt(key, data.getBytes());
        if (result != null) {
            // Base64.DEFAULT wraps long output into lines and ends with a newline.
            return Base64.encodeToString(result, Base64.DEFAULT);
        } else {
            return null;
        }
    }


    /**
     * CBC解密，IV为全零
     */
    public static byte[] decrypt(String key, byte[] cipherData) throws Exception {
        try {
            // key.getBytes() uses the platform default charset, and the resulting length must be
            // accepted as a DESede key or init throws.
            SecretKeySpec k = new SecretKeySpec(key.getBytes(), "DESede");
            IvParameterSpec zeroIv = new IvParameterSpec(new byte[8]);
            Cipher c = Cipher.getInstance(TRI_DES_CBC);
            c.init(Cipher.DECRYPT_MODE, k, zeroIv);
            return c.doFinal(cipherData);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * CBC加密
     *
     * @param key  密钥
     * @param data 需要加密的内容
     */
    public static byte[] encrypt(String key, byte[] data) throws Exception {
        try {
            SecretKeySpec k = new SecretKeySpec(key.getBytes(), "DESede");
            IvParameterSpec zeroIv = new IvParameterSpec(new byte[8]);
            Cipher c = Cipher.getInstance(TRI_DES_CBC);
            c.init(Cipher.ENCRYPT_MODE, k, zeroIv);
            return c.doFinal(data);
        } catch (Exception e) {
            throw e;
        }
    }


}
