/*
 * Text encryption, decryption and token derivation that the upload code needs.
 */
package com.uc.clouddrive.common;

public interface IUploadBizHelper {
    String encrypt(String text);
    String decrypt(String text);
    String calcXPanToken(String token);
}
