package com.tencent.qqmusic.innovation.common.xdb.throwable;

/**
 * An upgrade would change a table's primary key, which ALTER TABLE cannot do: the table must be
 * recreated.
 */
public class XdbPrimaryKeyChangeException extends Exception {
    public XdbPrimaryKeyChangeException(String message) {
        super(message);
    }
}
