package com.alibaba.gma.wifilibrary.exceptions;

/**
 * WiFi P2P 能力异常
 */
public class WiFiP2pCapabilityException extends WiFiP2pException {

    /**
     * 构造函数
     * 
     * @param message 异常信息
     */
    public WiFiP2pCapabilityException(String message) {
        // Use this form when there is no underlying exception to attach.
        super(message);
    }

    /**
     * 构造函数
     * 
     * @param message 异常信息
     * @param cause 原始异常
     */
    public WiFiP2pCapabilityException(String message, Throwable cause) {
        // Passing the cause keeps the original failure and its stack trace attached.
        super(message, cause);
    }
}
