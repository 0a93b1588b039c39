package com.taobao.weaver.prefetch;

/**
 * State of a prefetch of a url: its status and, once it is done, the data or the error.
 */
public class PrefetchStatusResponse {

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;

    public int status;
    public Object data;
    public String errorCode;
    public String errorMsg;

    public PrefetchStatusResponse(int status, Object data, String errorCode, String errorMsg) {
        this.status = status;
        this.data = data;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
