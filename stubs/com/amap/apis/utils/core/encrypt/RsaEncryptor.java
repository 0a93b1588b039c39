// Stand-in for the AMap core SDK's RSA encryptor (com.amap.apis.utils.core.encrypt.RsaEncryptor):
// RSA with a key pair made on this device (AMap's upload key is not available here).
package com.amap.apis.utils.core.encrypt;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

public class RsaEncryptor implements Encryptor {
    private static KeyPair keyPair;

    private static synchronized KeyPair keys() throws NoSuchAlgorithmException {
        if (keyPair == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            keyPair = gen.generateKeyPair();
        }
        return keyPair;
    }

    @Override
    public byte[] encrypt(byte[] data) throws java.security.NoSuchAlgorithmException, javax.crypto.BadPaddingException,
            javax.crypto.IllegalBlockSizeException, javax.crypto.NoSuchPaddingException, java.security.InvalidKeyException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys().getPublic());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 117) {
            byte[] block = cipher.doFinal(data, i, Math.min(117, data.length - i));
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }
}
