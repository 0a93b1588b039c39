package com.alibaba.ailabs.iot.aisbase.exception;

/**
 * A plugin was given a transmission layer type it cannot work on.
 */
public class UnsupportedLayerException extends Exception {
    public UnsupportedLayerException() {
        super();
    }

    public UnsupportedLayerException(String message) {
        super(message);
    }
}
