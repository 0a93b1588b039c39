package com.alibaba.gma.wifilibrary.exceptions;

/**
 * WiFi P2P 安全异常
 */
public class WiFiP2pSecurityException extends WiFiP2pException {

    /**
     * 构造函数
     * 
     * @param message 异常信息
     */
    public WiFiP2pSecurityException(String message) {
        // Message-only form, for when the failure has no underlying exception.
        super(message);
    }

    /**
     * 构造函数
     * 
     * @param message 异常信息
     * @param cause 原始异常
     */
    public WiFiP2pSecurityException(String message, Throwable cause) {
        // The cause keeps the original security failure and its stack trace.
        super(message, cause);
    }
}
