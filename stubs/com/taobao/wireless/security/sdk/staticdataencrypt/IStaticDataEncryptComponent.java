// Stand-in for the legacy security guard SDK's static data encryption component.
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String key, String data);

    String staticSafeDecrypt(int mode, String key, String data);

    byte[] staticBinarySafeEncryptNoB64(int mode, String key, byte[] data);

    byte[] staticBinarySafeDecryptNoB64(int mode, String key, byte[] data);
}
