package com.tencent.qqmusic.innovation.common.xdb.throwable;

/**
 * A misuse or misconfiguration of the database layer.
 */
public class XdbException extends RuntimeException {
    public XdbException(String message) {
        super(message);
    }
}
