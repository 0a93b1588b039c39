/*
 * Implementations hand back an auth info string through one getter.
 */
package com.alibaba.ailabs.iot.aisbase;

public interface AuthInfoListener {
    String getAuthInfo();
}
