/*
 * Describes a failure with a message plus several codes derived from it. The constructor matches
 * the message text against the class's own message constants and fills in an int error code, a
 * string network code and type, and an APM code. A caller builds the exception from one of those
 * constants, and can pass the two id strings through the three-argument constructor. It may then
 * override the error or APM code and attach a status message, response headers and an
 * I/O-interrupted flag through setters. Getters only return stored values, so a setter call
 * replaces what the constructor derived.
 */
package com.amap.apis.utils.core;

import java.util.List;
import java.util.Map;

public class AMapCoreException extends Exception {
    /**
     * 未知的错误
     */
    private String errorMessage = "未知的错误";
    /**
     * Empty by default, as is csid below; both are set only through the three-argument constructor
     * and returned unchanged by their getters.
     */
    private String gsid = "";
    private String csid = "";
    /**
     * Message constants that the constructor compares its argument against with an exact,
     * case-sensitive match, so a message with any extra text falls through to the default codes.
     */
    public static final String ERROR_INSTANCE_ERROR = "获取对象错误";// 获取对象错误
    public static final String ERROR_SOCKET = "socket 连接异常 - SocketException";// socket
    // 连接异常
    public static final String ERROR_CONNECTION = "http连接失败 - ConnectionException";// http连接失败
    public static final String ERROR_IO = "IO 操作异常 - IOException";// IO异常
    public static final String ERROR_PROTOCOL = "协议解析错误 - ProtocolException";// 协议解析错误
    public static final String ERROR_NULL_PARAMETER = "空指针异常 - NullPointException";// 空指针异常
    public static final String ERROR_THREAD_NULL = "线程池为空";// 线程池为空

    public static final String ERROR_FAILURE_AUTH = "key鉴权失败";// key鉴权失败
    public static final String ERROR_SOCKE_TIME_OUT = "socket 连接超时 - SocketTimeoutException";// socket连接超时
    public static final String ERROR_RESTRICTION = "限制访问的接口";// 限制访问的接口
    public static final String ERROR_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";// 无效的参数
    public static final String ERROR_UNKNOW_HOST = "未知主机 - UnKnowHostException";// 未知主机
    public static final String ERROR_UNKNOW_SERVICE = "服务器连接失败 - UnknownServiceException";// 服务器连接失败
    public static final String ERROR_READ_HEADRES = "http读取header失败";// http读取header失败
    public static final String ERROR_UNKNOWN = "未知的错误";// 未知的错误
    public static final String ERROR_CONNECTION_TIME_OUT = "http连接超时 - ConnectTimeoutException";// http连接超时
    public static final String ERROR_URL = "url异常 - MalformedURLException";// url异常
    public static final String ERROR_DNS = "DNS解析失败";// dns解析失败
    public static final String ERROR_QPS_HAS_EXCEEDED_THE_LIMIT = "服务QPS超限";// qps超出限制

    /**
     * Type names reported by getNetworkType; each pairs with the NETWORK_CODE_ constant of the
     * same suffix below.
     */
    public static final String NETWORK_TYPE_PROTOCOL = "ProtocolException";// 协议解析错误
    public static final String NETWORK_TYPE_SOCKE_TIME_OUT = "SocketTimeoutException";// socket连接超时
    public static final String NETWORK_TYPE_UNKNOW_HOST = "UnknownHostException";// 未知主机
    public static final String NETWORK_TYPE_CAN_NOT_CONNECT_TO_HOST = "CannotConnectToHostException";// 服务器连接失败
    public static final String NETWORK_TYPE_MALFORMED_URL = "MalformedURLException";// url异常
    public static final String NETWORK_TYPE_ILLEGALARGUMENT = "IllegalArgumentException";// 无效的参数
    public static final String NETWORK_TYPE_CONNECTION_CANCELLED = "ConnectionCancelledException";
    public static final String NETWORK_TYPE_IO = "IOException";// IO异常
    public static final String NETWORK_TYPE_NULLPOINT = "NullPointException";// 空指针异常
    public static final String NETWORK_TYPE_UNKNOWN = "UnknownError";// 未知的错误
    public static final String NETWORK_TYPE_CONNECTION = "ConnectionException";// http连接失败
    /**
     * Numeric network codes kept as strings and always set together with a type, e.g.
     * ERROR_PROTOCOL gives code "1801" and type "ProtocolException".
     */
    public static final String NETWORK_CODE_PROTOCOL = "1801";// 协议解析错误
    public static final String NETWORK_CODE_SOCKE_TIME_OUT = "1802";// socket连接超时
    public static final String NETWORK_CODE_UNKNOW_HOST = "1804";// 未知主机
    public static final String NETWORK_CODE_CAN_NOT_CONNECT_TO_HOST = "1805";// 服务器连接失败
    public static final String NETWORK_CODE_MALFORMED_URL = "1803";// url异常
    public static final String NETWORK_CODE_ILLEGALARGUMENT = "1901";// 无效的参数
    public static final String NETWORK_CODE_CONNECTION_CANCELLED = "1807";
    public static final String NETWORK_CODE_IO = "1902";// IO异常
    public static final String NETWORK_CODE_NULLPOINT = "1903";// 空指针异常
    public static final String NETWORK_CODE_QPS_HAS_EXCEEDED_THE_LIMIT = "2001";// qps超出限制
    public static final String NETWORK_CODE_UNKNOWN = "1900";// 未知的错误
    public static final String NETWORK_CODE_CONNECTION = "1806";// http连接失败
    /**
     * Integer codes returned by getErrorCode; -1 is the value the constructor assigns to a message
     * it does not recognise.
     */
    public static final int ERROR_CODE_UNDIFIED = -1;
    public static final int ERROR_CODE_REQUEST_NULL = 1;
    public static final int ERROR_CODE_REQUEST_URL_NULL = 2;
    public static final int ERROR_CODE_RESPONSE_NULL = 3;
    public static final int ERROR_CODE_THREAD_POOL_EXCEPTION = 4;
    public static final int ERROR_CODE_INVALID_SDK_NAME = 5;
    public static final int ERROR_CODE_SDK_INFO_NULL = 6;
    public static final int ERROR_CODE_SDK_PACKAGE_NULL = 7;
    public static final int ERROR_CODE_THREAD_NULL = 8;
    public static final int ERROR_CODE_IO = 21;
    public static final int ERROR_CODE_SOCKET = 22;
    public static final int ERROR_CODE_SOCKE_TIME_OUT = 23;
    public static final int ERROR_CODE_INVALID_PARAMETER = 24;
    public static final int ERROR_CODE_NULL_PARAMETER = 25;
    public static final int ERROR_CODE_URL = 26;
    public static final int ERROR_CODE_UNKNOW_HOST = 27;
    public static final int ERROR_CODE_UNKNOW_SERVICE = 28;
    public static final int ERROR_CODE_PROTOCOL = 29;
    public static final int ERROR_CODE_CONNECTION = 30;
    public static final int ERROR_CODE_UNKNOWN = 31;
    public static final int ERROR_CODE_FAILURE_AUTH = 32;
    public static final int ERROR_CODE_FAILURE_LICENSE = 33;
    public static final int ERROR_CODE_INSTANCE_ERROR = 101;
    /**
     * Plain messages that the constructor maps only to an errorCode, such as REQUEST_NULL to 1;
     * networkCode and networkType keep their unknown defaults for them.
     */
    public static final String THREAD_POOL_EXCEPTION = "thread pool has exception";
    public static final String REQUEST_NULL = "requeust is null";
    public static final String REQUEST_URL_NULL = "request url is empty";
    public static final String RESPONSE_NULL = "response is null";
    public static final String INVALID_SDK_NAME = "sdk name is invalid";
    public static final String SDK_INFO_NULL = "sdk info is null";
    public static final String SDK_PACKAGE_NULL = "sdk packages is null";
    /**
     * The constructor always assigns errorCode, but networkCode and networkType keep "1900" and
     * "UnknownError" unless the message is one of the network messages.
     */
    private int errorCode = ERROR_CODE_UNDIFIED;
    /**
     * Null until setResponseHeaderMap is called.
     */
    private Map<String, List<String>> headerMap;
    /**
     * Null until setStatusMessage is called; the constructor never sets it.
     */
    private String statusMessage;
    private String networkCode = NETWORK_CODE_UNKNOWN;
    private String networkType = NETWORK_TYPE_UNKNOWN;
    /**
     * This -1 is replaced on every constructor path (the fallback there is 9), so -1 appears only
     * if passed to setAPMErrorCode.
     */
    private int apmErrorCode = -1;
    /**
     * Volatile so a value written by one thread through setIOInterrupted is seen by another thread
     * reading isIOInterrupted without locking.
     */
    private volatile boolean ioInterrupted = false;
    /**
     * Base APM categories run from 0x1 to 0xA; each four-digit sub-code below starts with the
     * digit of its category, e.g. 6101 and 6102 under APM_ERROR_CONNECTION (6), 4101 to 4104 under
     * APM_ERROR_CODE_SSL (4).
     */
    public static final int APM_ERROR_CODE_SYSTEM_TIME_OUT = 0x2;
    public static final int APM_ERROR_CODE_DNS = 0x3;
    public static final int APM_ERROR_CODE_SSL = 0x4;
    public static final int APM_ERROR_CODE_UNKNOW_HOST = 0x5;
    public static final int APM_ERROR_CONNECTION = 0x6;
    public static final int APM_ERROR_CODE_IO = 0x7;
    public static final int APM_ERROR_CODE_URL = 0x8;
    public static final int APM_ERROR_CODE_UNKNOWN = 0x9;
    public static final int APM_ERROR_CODE_HTTP = 0xA;

    public static final int APMERROR_CODE_CONNECTION_TIME_OUT = 0x1;

    public static final int APM_ERROR_CONNECTION_CONECT = 6101;

    public static final int APM_ERROR_CONNECTION_SOCKET = 6102;

    public static final int APM_ERROR_CODE_SYSTEM_TIME_OUT_CONNECT = 2101;

    public static final int APM_ERROR_CODE_SYSTEM_TIME_OUT_SOCKET = 2102;

    public static final int APM_ERROR_CODE_IO_INTERRUPTED = 7101;

    public static final int APM_ERROR_CODE_SSL_HANDSHAKE = 4101;
    public static final int APM_ERROR_CODE_SSL_KEYEXCEPTION = 4102;
    public static final int APM_ERROR_CODE_SSL_PROTOCOL = 4103;
    public static final int APM_ERROR_CODE_SSL_PEERUNVERIFIED = 4104;

    /**
     * Derives every code from the message alone in two independent if-else chains: the first sets
     * errorCode and, for network messages, networkCode and networkType; the second sets
     * apmErrorCode. A null message matches nothing, because equals(null) and
     * equalsIgnoreCase(null) return false, and ends with errorCode -1 and APM code 9.
     */
    public AMapCoreException(String message) {
        super(message);

        errorMessage = message;
        // Example: ERROR_IO gives errorCode 21, network code "1902" and type "IOException" here,
        // then APM code 7 from the second chain.
        if (ERROR_IO.equals(message)) {
            errorCode = ERROR_CODE_IO;
            networkCode = NETWORK_CODE_IO;
            networkType = NETWORK_TYPE_IO;
        } else if (ERROR_SOCKET.equals(message)) {
            // Only errorCode changes in this branch, so a socket error still reports network code
            // "1900" and type "UnknownError".
            errorCode = ERROR_CODE_SOCKET;

        } else if (ERROR_SOCKE_TIME_OUT.equals(message)) {
            errorCode = ERROR_CODE_SOCKE_TIME_OUT;
            networkCode = NETWORK_CODE_SOCKE_TIME_OUT;
            networkType = NETWORK_TYPE_SOCKE_TIME_OUT;
        } else if (ERROR_INVALID_PARAMETER.equals(message)) {
            errorCode = ERROR_CODE_INVALID_PARAMETER;
            networkCode = NETWORK_CODE_ILLEGALARGUMENT;
            networkType = NETWORK_TYPE_ILLEGALARGUMENT;
        } else if (ERROR_NULL_PARAMETER.equals(message)) {
            errorCode = ERROR_CODE_NULL_PARAMETER;
            networkCode = NETWORK_CODE_NULLPOINT;
            networkType = NETWORK_TYPE_NULLPOINT;
        } else if (ERROR_URL.equals(message)) {
            errorCode = ERROR_CODE_URL;
            networkCode = NETWORK_CODE_MALFORMED_URL;
            networkType = NETWORK_TYPE_MALFORMED_URL;
        } else if (ERROR_UNKNOW_HOST.equals(message)) {
            errorCode = ERROR_CODE_UNKNOW_HOST;
            networkCode = NETWORK_CODE_UNKNOW_HOST;
            networkType = NETWORK_TYPE_UNKNOW_HOST;
        } else if (ERROR_UNKNOW_SERVICE.equals(message)) {
            errorCode = ERROR_CODE_UNKNOW_SERVICE;
            networkCode = NETWORK_CODE_CAN_NOT_CONNECT_TO_HOST;
            networkType = NETWORK_TYPE_CAN_NOT_CONNECT_TO_HOST;
        } else if (ERROR_PROTOCOL.equals(message)) {
            errorCode = ERROR_CODE_PROTOCOL;
            networkCode = NETWORK_CODE_PROTOCOL;
            networkType = NETWORK_TYPE_PROTOCOL;
        } else if (ERROR_CONNECTION.equals(message)) {
            errorCode = ERROR_CODE_CONNECTION;
            networkCode = NETWORK_CODE_CONNECTION;
            // 1806 errorcode for 网络异常
            networkType = NETWORK_TYPE_CONNECTION;
        } else if (ERROR_QPS_HAS_EXCEEDED_THE_LIMIT
                .equalsIgnoreCase(message)) {
            // Shares errorCode 30 and type "ConnectionException" with ERROR_CONNECTION and differs
            // only in network code "2001"; this is the single branch that ignores case when
            // comparing.
            errorCode = ERROR_CODE_CONNECTION;
            networkCode = NETWORK_CODE_QPS_HAS_EXCEEDED_THE_LIMIT;
            // 2001 errorcode for qps超限
            networkType = NETWORK_TYPE_CONNECTION;
        } else if (ERROR_UNKNOWN.equals(message)) {
            errorCode = ERROR_CODE_UNKNOWN;
        } else if (ERROR_FAILURE_AUTH.equals(message)) {
            errorCode = ERROR_CODE_FAILURE_AUTH;
        } else if (ERROR_RESTRICTION.equals(message)) {
            errorCode = ERROR_CODE_FAILURE_LICENSE;
        } else if (REQUEST_NULL.equals(message)) {
            errorCode = ERROR_CODE_REQUEST_NULL;
        } else if (REQUEST_URL_NULL.equals(message)) {
            errorCode = ERROR_CODE_REQUEST_URL_NULL;
        } else if (RESPONSE_NULL.equals(message)) {
            errorCode = ERROR_CODE_RESPONSE_NULL;
        } else if (THREAD_POOL_EXCEPTION.equals(message)) {
            errorCode = ERROR_CODE_THREAD_POOL_EXCEPTION;
        } else if (INVALID_SDK_NAME.equals(message)) {
            errorCode = ERROR_CODE_INVALID_SDK_NAME;
        } else if (SDK_INFO_NULL.equals(message)) {
            errorCode = ERROR_CODE_SDK_INFO_NULL;
        } else if (SDK_PACKAGE_NULL.equals(message)) {
            errorCode = ERROR_CODE_SDK_PACKAGE_NULL;
        } else if (ERROR_THREAD_NULL.equals(message)) {
            errorCode = ERROR_CODE_THREAD_NULL;
        } else if (ERROR_INSTANCE_ERROR.equals(message)) {
            errorCode = 101;
        } else if (ERROR_DNS.equals(message)) {
            errorCode = ERROR_CODE_RESPONSE_NULL;
        } else {
            // Any unrecognised message, including null, ends here with -1.
            errorCode = ERROR_CODE_UNDIFIED;
        }
        // Only seven messages get a specific APM code; every other one, including messages mapped
        // above such as ERROR_PROTOCOL or REQUEST_NULL, falls to APM_ERROR_CODE_UNKNOWN (9).
        if (ERROR_IO.equals(message)) {
            apmErrorCode = APM_ERROR_CODE_IO;
        } else if (ERROR_SOCKET.equals(message)) {
            apmErrorCode = APM_ERROR_CONNECTION;

        } else if (ERROR_SOCKE_TIME_OUT.equals(message)) {
            apmErrorCode = APM_ERROR_CODE_SYSTEM_TIME_OUT;
        } else if (ERROR_UNKNOW_HOST.equals(message)) {
            apmErrorCode = APM_ERROR_CODE_UNKNOWN;
        } else if (ERROR_CONNECTION.equals(message)) {
            apmErrorCode = APM_ERROR_CONNECTION;
        } else if (ERROR_UNKNOWN.equals(message)) {
            apmErrorCode = APM_ERROR_CODE_UNKNOWN;
        } else if (ERROR_DNS.equals(message)) {
            apmErrorCode = APM_ERROR_CODE_DNS;
        } else {
            apmErrorCode = APM_ERROR_CODE_UNKNOWN;
        }

    }

    /**
     * Replaces the APM code derived by the constructor and returns the same value it was given, so
     * a caller can assign and use it in one expression.
     */
    public int setAPMErrorCode(int apmErrorCode) {
        this.apmErrorCode = apmErrorCode;

        return apmErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Overrides the constructor's mapping without touching networkCode or networkType, which keep
     * whatever the constructor set.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Runs the one-argument constructor first, so all codes come from message before the two ids
     * are stored; null ids are kept as null rather than the empty default.
     */
    public AMapCoreException(String message, String gsid, String csid) {
        this(message);
        this.gsid = gsid;
        this.csid = csid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getGsid() {
        return gsid;
    }

    public String getCsid() {
        return csid;
    }

    public String getNetworkCode() {
        return networkCode;
    }

    public String getNetworkType() {
        return networkType;
    }

    /**
     * Sets the status message.
     *
     * @param statusMessage The status message.
     */
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Gets the status message.
     *
     * @return The status message.
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Stores the given map reference itself, so later changes to that map show through
     * getResponseHeaderMap.
     */
    public void setResponseHeaderMap(Map<String, List<String>> headerMap) {
        this.headerMap = headerMap;
    }

    public Map<String, List<String>> getResponseHeaderMap() {
        return headerMap;
    }

    public int getAPMErrorCode() {
        return apmErrorCode;
    }

    public boolean isIOInterrupted() {
        return ioInterrupted;
    }

    public void setIOInterrupted(boolean ioInterrupted) {
        this.ioInterrupted = ioInterrupted;
    }
}
