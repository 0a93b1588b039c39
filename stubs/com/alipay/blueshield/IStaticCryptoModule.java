// Stand-in for the BlueShield trusted-terminal security SDK (com.alipay.blueshield): the device keys and signatures are not rebuilt, so no module is available.
package com.alipay.blueshield;

/** Crypto with keys kept by the security SDK. */
public interface IStaticCryptoModule {
    byte[] encryptBase64(int mode, String keyName, byte[] input, String extra);

    byte[] decryptBase64(int mode, String keyName, byte[] input, String extra);
}
