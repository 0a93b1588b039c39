/*
 * Maps integer error codes to fixed Chinese messages and looks them up by code. Codes are grouped
 * into numeric ranges by kind, with zero for success. The static block fills MESSAGES once, and
 * getErrorMessage reads from it, so every code gets some text back: either its registered message
 * or a fallback that carries the number.
 */
package com.amap.linksdk.client;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码定义
 * 
 * 错误码分类：
 * - 0: 成功
 * - 100-199: 客户端连接错误
 * - 200-299: 认证错误
 * - 300-399: 参数错误
 * - 400-499: 数据错误
 * - 500-599: 远程调用错误
 * - 1000-1999: 服务端返回的错误
 */
public final class ErrorCode {
    
    // ==================== 成功 ====================
    
    /** 成功 */
    public static final int SUCCESS = 0;
    
    // ==================== 客户端连接错误 100-199 ====================
    
    /** 服务未安装 */
    public static final int SERVICE_NOT_INSTALLED = 100;
    
    /** 服务未连接 */
    public static final int SERVICE_NOT_CONNECTED = 101;
    
    /** 服务不可用 */
    public static final int SERVICE_UNAVAILABLE = 102;
    
    /** 连接重试次数超限 */
    public static final int CONNECTION_RETRIES_EXCEEDED = 103;
    
    // ==================== 认证错误 200-299 ====================
    
    /** 认证失败 */
    public static final int AUTHENTICATION_FAILED = 200;
    
    // ==================== 参数错误 300-399 ====================
    
    /** 无效的参数 */
    public static final int INVALID_PARAMETER = 300;
    
    // ==================== 数据错误 400-499 ====================
    
    /** 分块数据传输失败 */
    public static final int DATA_TRANSFER_ERROR = 401;
    
    /** 共享内存操作失败 */
    public static final int SHARED_MEMORY_ERROR = 402;
    
    /** 数据解析失败 */
    public static final int DATA_PARSE_ERROR = 403;
    
    // ==================== 远程调用错误 500-599 ====================
    
    /** 远程调用异常 */
    public static final int REMOTE_EXCEPTION = 500;
    
    // ==================== 服务端错误 1000-1999 ====================
    
    /** Token 无效或过期 */
    public static final int SERVER_TOKEN_INVALID = 1200;
    
    /** 参数错误 */
    public static final int SERVER_INVALID_PARAMETER = 1300;
    
    /** 创建错误响应失败 */
    public static final int SERVER_CREATE_ERROR_RESPONSE_FAILED = 1901;
    
    /** 未知错误 */
    public static final int SERVER_UNKNOWN_ERROR = 1999;
    
    // ==================== 错误消息 ====================
    
    public static final Map<Integer, String> MESSAGES = new HashMap<>();
    
    static {
        // The JVM finishes this static block before any other thread can call getErrorMessage, so
        // a lookup never sees the table half filled.
        MESSAGES.put(SUCCESS, "成功");
        
        // 客户端连接错误
        MESSAGES.put(SERVICE_NOT_INSTALLED, "客户端错误：高德地图App未安装或版本过低");
        // Every message after SUCCESS begins with a category prefix and a colon, so the text can
        // be shown as is without looking up the range.
        MESSAGES.put(SERVICE_NOT_CONNECTED, "客户端错误：服务未连接");
        MESSAGES.put(SERVICE_UNAVAILABLE, "客户端错误：服务暂不可用（可能在后台被终止）");
        MESSAGES.put(CONNECTION_RETRIES_EXCEEDED, "客户端错误：已达到最大重连次数，连接失败");
        
        // 认证错误
        MESSAGES.put(AUTHENTICATION_FAILED, "认证错误：认证失败");
        
        // 参数错误
        MESSAGES.put(INVALID_PARAMETER, "参数错误：无效的参数或请求数据解析失败");
        
        // 数据错误
        MESSAGES.put(DATA_TRANSFER_ERROR, "数据错误：分块数据传输失败");
        MESSAGES.put(SHARED_MEMORY_ERROR, "数据错误：共享内存操作失败");
        MESSAGES.put(DATA_PARSE_ERROR, "数据错误：数据解析异常");
        
        // 远程调用错误
        MESSAGES.put(REMOTE_EXCEPTION, "客户端错误：远程调用异常");
        
        // 服务端错误
        MESSAGES.put(SERVER_TOKEN_INVALID, "服务端错误：Token无效或过期");
        // Two server codes sit exactly 1000 above the client code of the same kind: token invalid
        // is 1200 beside authentication 200, and parameter error is 1300 beside 300.
        MESSAGES.put(SERVER_INVALID_PARAMETER, "服务端错误：参数错误");
        MESSAGES.put(SERVER_CREATE_ERROR_RESPONSE_FAILED, "服务端错误：创建错误响应失败");
        MESSAGES.put(SERVER_UNKNOWN_ERROR, "服务端错误：未知错误");
    }
    
    // ==================== 工具方法 ====================
    
    /**
     * 获取错误消息
     * 
     * @param code 错误码
     * @return 错误消息
     */
    public static String getErrorMessage(int code) {
        // HashMap.get returns null for a missing key. For example, code 400 has no constant in the
        // data range, so it yields the fallback text ending in 400. The result is a non-null
        // string for any input.
        String message = MESSAGES.get(code);
        return message != null ? message : "未定义的错误码: " + code;
    }
}
