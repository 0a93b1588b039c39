package com.tencent.qqmusic.mediaplayer.upstream;

import java.io.IOException;

/** A data source could not be made; the code tells why (negative values). */
public class DataSourceException extends IOException {
    private final int errorCode;

    public DataSourceException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
