package com.alibaba.gma.wifilibrary.exceptions;

/**
 * WiFi P2P 不支持异常
 */
public class WiFiP2pUnsupportedException extends WiFiP2pException {

    /**
     * 构造函数
     * 
     * @param message 异常信息
     */
    public WiFiP2pUnsupportedException(String message) {
        // Message-only form, for when no lower-level exception exists.
        super(message);
    }

    /**
     * 构造函数
     * 
     * @param message 异常信息
     * @param cause 原始异常
     */
    public WiFiP2pUnsupportedException(String message, Throwable cause) {
        // Passing the cause preserves the lower-level error behind the unsupported case.
        super(message, cause);
    }
}
