package com.alibaba.ailabs.iot.aisbase.exception;

/**
 * Received bytes hold less than a whole command: the expected and the available payload lengths.
 */
public class IncompletePayloadException extends Exception {
    private final int expectedLength;
    private final int actualLength;

    public IncompletePayloadException(String message, int expectedLength, int actualLength) {
        super(message);
        this.expectedLength = expectedLength;
        this.actualLength = actualLength;
    }

    public int getExpectedLength() {
        return expectedLength;
    }

    public int getActualLength() {
        return actualLength;
    }
}
