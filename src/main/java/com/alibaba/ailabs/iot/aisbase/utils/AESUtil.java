/*
 * Encrypts and decrypts byte arrays with AES under a key set on the instance. encrypt takes its
 * transformation from the caller, while decrypt always uses AES/CTR/NoPadding. Both go through
 * doFinal, which builds a fresh Cipher for each call.
 */
package com.alibaba.ailabs.iot.aisbase.utils;

import com.alibaba.wow.baseutil.utils.LogUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the AIS link payloads with the session key agreed at auth. Each holder gets its own
 * instance and key.
 */
public class AESUtil {
    private static final String TAG = "AESUtil";
    private static final String DEFAULT_TRANSFORMATION = "AES/CTR/NoPadding";
    private byte[] key;

    public static AESUtil getInstance() {
        return new AESUtil();
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] encrypt(String transformation, byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, transformation, data);
    }

    public byte[] decrypt(byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, DEFAULT_TRANSFORMATION, data);
    }

    private byte[] doFinal(int mode, String transformation, byte[] data) {
        // Without a key or data the input comes back unchanged, so calls before setKey pass the
        // data through as is.
        if (key == null || data == null) {
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // ECB takes no IV, and init with one would throw; the other modes get the fixed
            // 16-byte IV made here.
            if (transformation.contains("/ECB/")) {
                cipher.init(mode, keySpec);
            } else {
                cipher.init(mode, keySpec, new IvParameterSpec(new byte[16]));
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.e(TAG, "AES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " error: " + e);
            return null;
        }
    }
}
