/*
 * Encrypts with an RSA public key and decrypts with an RSA private key, both passed as Base64
 * text, using PKCS#1 v1.5 padding. Input longer than one block is cut into chunks of the cipher's
 * reported block size. Each chunk goes through its own doFinal, and the outputs are joined in
 * order. The String overload encodes text as UTF-8 before encrypting.
 */
package com.alipay.glasses.android.phone.inside.security.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {

    /**
     * Key factory algorithm for the public key; decrypt names "RSA" directly.
     */
    public static final String ALGORITHM = "RSA";


    public static byte[] encrypt(String content, String x509PublicKey) throws Exception {
        return encrypt(content.getBytes("utf-8"), x509PublicKey);
    }

    /**
     * 公钥加密
     * @param content 加密内容
     * @param x509PublicKey 已Base64编码过
     * @return 加密后数据
     * @throws Exception 加密异常
     */
    public static byte[] encrypt(byte[] content, String x509PublicKey) throws Exception {
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();
            // The key must be Base64 of a DER X.509 SubjectPublicKeyInfo structure; other data
            // throws from the key factory.
            PublicKey pubKey = getPublicKeyFromX509(ALGORITHM, x509PublicKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            int blockSize = cipher.getBlockSize();
            // With a block size of 117, a 250-byte input becomes chunks of 117, 117 and 16 bytes,
            // each padded and encrypted into its own RSA block; empty input skips the loop and
            // returns an empty array.
            for (int i = 0; i < content.length; i += blockSize) {
                int remain = content.length - i < blockSize ? content.length - i : blockSize;
                byte[] encryptedBlock = cipher.doFinal(content, i, remain);
                bout.write(encryptedBlock);
            }
            return bout.toByteArray();
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (bout != null) {
                    bout.close();
                }

            } catch (IOException e) {
            }
        }

    }

    /**
     * 秘钥解密
     *
     * @param base64PrivateKey 已Base64编码
     */
    public static byte[] decrypt(byte[] content, String base64PrivateKey) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // The private key must be Base64 of a DER PKCS#8 structure.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
                Base64.decode(base64PrivateKey, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            int blockSize = cipher.getBlockSize();
            byteArrayOutputStream = new ByteArrayOutputStream();
            int j = 0;
            // j counts the chunks already done; the offset is j times blockSize, and the last
            // chunk takes whatever remains. Each chunk must be exactly one ciphertext block from
            // encrypt, so the block size here has to equal that block length or doFinal throws.
            while (content.length - j * blockSize > 0) {
                int remain =  content.length - j * blockSize < blockSize ? content.length - j * blockSize : blockSize;
                byte[] doFinal = cipher
                    .doFinal(content, j * blockSize, remain);
                byteArrayOutputStream.write(doFinal);
                j++;
            }

            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }

            } catch (IOException e) {
            }
        }
    }

    //会做一次base64解码
    private static PublicKey getPublicKeyFromX509(String algorithm, String bysKey)
        throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Base64.decode throws IllegalArgumentException on malformed Base64 before any key parsing
        // happens.
        byte[] decodedKey = Base64.decode(bysKey, Base64.DEFAULT);
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);

        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509);

    }
}
