package com.ant.blueshield.gate;

import com.ant.blueshield.framework.IModule;

/** Encrypts data sent to the glasses and decrypts data coming from them with the shared device key. */
public interface ITrustConnectModule extends IModule {
    String decDataFromDevice(String inputData);

    String encDataToDevice(String inputData);

    void syncKey(String key);
}
