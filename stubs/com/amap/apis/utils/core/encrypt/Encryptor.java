// Stand-in for the AMap core SDK's encryptor interface (com.amap.apis.utils.core.encrypt.Encryptor).
package com.amap.apis.utils.core.encrypt;

public interface Encryptor {
    byte[] encrypt(byte[] data) throws java.security.cert.CertificateException, java.security.NoSuchAlgorithmException,
            java.io.IOException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException,
            javax.crypto.NoSuchPaddingException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException;
}
