/*
 * Receives a result code and a string array from native upload code.
 */
package com.uc.clouddrive.common;

public interface UploadJNICallback {
    void callback(int code, String[] data);
}
