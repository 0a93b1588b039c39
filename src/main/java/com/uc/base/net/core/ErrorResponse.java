/*
 * Holder with public mutable fields; Request fills it with a type constant, an id that is either
 * the HTTP status or one of its negative codes, and a message.
 */
package com.uc.base.net.core;

/**
 * 请求失败的描述
 */
public class ErrorResponse {
    /** HTTP 状态码不是 200 */
    public static final String TYPE_HTTP = "http";
    /** 网络层错误（连接、超时等） */
    public static final String TYPE_NETWORK = "network";
    /** 响应数据无法解析 */
    public static final String TYPE_PARSE = "parse";
    /** 请求被取消 */
    public static final String TYPE_CANCEL = "cancel";

    public String errorType;
    public int errorId;
    public String errorMsg;

    public ErrorResponse(String errorType, int errorId, String errorMsg) {
        this.errorType = errorType;
        this.errorId = errorId;
        this.errorMsg = errorMsg;
    }

    public String getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        // Compact form for logs, for example ErrorResponse{parse, -2, response can not be parsed}.
        return "ErrorResponse{" + errorType + ", " + errorId + ", " + errorMsg + "}";
    }
}
