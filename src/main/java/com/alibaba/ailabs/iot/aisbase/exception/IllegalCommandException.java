package com.alibaba.ailabs.iot.aisbase.exception;

/**
 * Bytes that do not form a valid AIS command.
 */
public class IllegalCommandException extends Exception {
    public IllegalCommandException() {
        super();
    }

    public IllegalCommandException(String message) {
        super(message);
    }
}
