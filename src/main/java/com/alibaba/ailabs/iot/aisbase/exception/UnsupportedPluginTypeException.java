package com.alibaba.ailabs.iot.aisbase.exception;

/**
 * A transmission layer was given a plugin type it does not support.
 */
public class UnsupportedPluginTypeException extends Exception {
    public UnsupportedPluginTypeException() {
        super();
    }

    public UnsupportedPluginTypeException(String message) {
        super(message);
    }
}
