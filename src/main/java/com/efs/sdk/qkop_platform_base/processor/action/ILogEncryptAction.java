/*
 * Pluggable log cipher contract: a mode, plus session-keyed byte encryption and decryption.
 */
package com.efs.sdk.qkop_platform_base.processor.action;

public interface ILogEncryptAction {
    int getEncryptMode();

    byte[] encrypt(String sessionKey, byte[] srcData);

    byte[] decrypt(String sessionKey, byte[] srcData);
}
