package com.alibaba.gma.wifilibrary.exceptions;

/**
 * WiFi P2P 异常基类
 */
public abstract class WiFiP2pException extends Exception {

    /**
     * 构造函数
     * 
     * @param message 异常信息
     */
    public WiFiP2pException(String message) {
        // Extends Exception, so every subtype is checked and must be caught or declared.
        super(message);
    }

    /**
     * 构造函数
     * 
     * @param message 异常信息
     * @param cause 原始异常
     */
    public WiFiP2pException(String message, Throwable cause) {
        super(message, cause);
    }
}
