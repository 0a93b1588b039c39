package com.alipay.glass;

/**
 * Sub-codes of failures between the host SDK and the Glass2Pay service, with their messages.
 */
public final class QCodeConstants {

    /** The Glass2Pay app or its service is missing or not bound. */
    public static final String GLASS_APP_ERROR = "Q69001";
    /** A call into the Glass2Pay service failed. */
    public static final String GLASSPAY_ERROR = "Q69002";
    /** The bound service died or refused the call. */
    public static final String GLASS_SERVICE_ERROR = "Q69003";
    /** The service connection was lost. */
    public static final String DISCONNECT_ERROR = "Q69004";

    private QCodeConstants() {
    }

    public static String getMessage(String subCode) {
        if (GLASS_APP_ERROR.equals(subCode)) {
            return subCode + ": glass pay app not available";
        } else if (GLASSPAY_ERROR.equals(subCode)) {
            return subCode + ": glass pay service call failed";
        } else if (GLASS_SERVICE_ERROR.equals(subCode)) {
            return subCode + ": glass pay service error";
        } else if (DISCONNECT_ERROR.equals(subCode)) {
            return subCode + ": glass pay service disconnected";
        }
        return subCode + ": unknown error";
    }
}
