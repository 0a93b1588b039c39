package com.alibaba.gma.wifilibrary.exceptions;

/**
 * WiFi P2P 初始化异常
 */
public class WiFiP2pInitializeException extends WiFiP2pException {

    /**
     * 构造函数
     * 
     * @param message 异常信息
     */
    public WiFiP2pInitializeException(String message) {
        // Message-only form, for when nothing was thrown underneath.
        super(message);
    }

    /**
     * 构造函数
     * 
     * @param message 异常信息
     * @param cause 原始异常
     */
    public WiFiP2pInitializeException(String message, Throwable cause) {
        // Keeping the cause lets logs show which call failed during initialization.
        super(message, cause);
    }
}
