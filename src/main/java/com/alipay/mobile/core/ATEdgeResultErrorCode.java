package com.alipay.mobile.core;

/**
 * Local failures of an edge call, reported through onFailed; all are positive so they are logged.
 */
public enum ATEdgeResultErrorCode {
    SERIALIZE_ERROR(1),
    GZIP_ERROR(2),
    RESPONSE_EMPTY(3),
    HTTP_STATUS_ERROR(4),
    RESPONSE_CONTENT_EMPTY(5),
    DERIALIZE_ERROR(6);

    private final int value;

    ATEdgeResultErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
