/*
 * Names the integer result codes of account responses, grouped by leading digit: 2xxxx success,
 * 4xxxx call errors, 5xxxx business errors. A code c's group is c / 10000; for example, 50402 /
 * 10000 = 5, a business error. As static final ints they are compile-time constants and can serve
 * as case labels in a switch over a response code.
 */
package com.uc.account.sdk.core.protocol;

public class ResponseCodeConst {

    /**
     * 成功：2xxxx
     */
    public final static int SUCCESS = 20000;
    /**
     * Besides SUCCESS, three more 2xxxx codes fall in the success group, so a test for equality
     * with SUCCESS alone treats them as failures.
     */
    public final static int SUCCESS_WITH_NEW_SERVICE_TICKET = 20002;
    public final static int REGISTER_SUCCESS = 20003;
    public final static int SUCCESS_FOR_REGISTER = 20004;


    /**
     * 调用错误：4xxxx
     */
    public final static int CLIENT_NOT_ALLOWED_FOR_API = 40001;
    public final static int INVALID_SIGNATURE = 40002;
    public final static int API_IS_UNAVALIABLE = 40003;
    public final static int REQUEST_OUT_OF_LIMIT = 40004;
    public final static int INVALID_TIMESTAMP = 40005;
    public final static int INVALID_SYSTEM_PARAMETER = 40021;
    public final static int INVALID_CLIENT_ID = 40022;
    public final static int CLIENT_ID_IS_UNAVALIABLE = 40023;
    public final static int REQUEST_REPEATED = 40024;
    public final static int DUPLICATED_PARAMETER = 40025;
    public final static int INTERNAL_ERROR = 40099;
    /**
     * Declared after INTERNAL_ERROR though its value, 40098, is lower; the constants are not kept
     * in numeric order.
     */
    public final static int UNKONW_ERROR = 40098;

    /**
     * 业务错误：5xxxx
     */
    public final static int INVALID_BUSINESS_PARMETER = 50001;
    public final static int UID_IS_NOT_FOUND = 50002;
    public final static int OUT_OF_PAGE = 50003;
    public final static int QUERY_RESULT_IS_EMPTY = 50004;
    public final static int INVALID_USERNAME_OR_PASSWORD = 50065;
    public final static int THIRDPARTY_UID_HAS_BOUND = 50062;

    public final static int UID_HAS_BOUND_ANOTHER_THIRDPARTY_ACCOUNT = 50061;
    public final static int ACCOUNT_HAS_BEEN_KICKET_OUT = 50052;
    /**
     * One of two invalid-ticket codes; the other is INVALID_SERVICE_TICKET_51125, so a check for a
     * bad ticket has to test both values.
     */
    public final static int INVALID_SERVICE_TICKET_50051 = 50051;
    public final static int THIRDPARTY_TOKEN_AUTH_SUCCESS_WITH_EMPTY_UC = 50022;
    public final static int DELAY_SECOND_THEN_RESEND = 50073;

    public final static int INTERVAL_OUT_OF_LIMIT = 50402;
    public final static int OUT_OF_DAILY_LIMIT_PER_UID = 50407;
    public final static int SEND_SMS_OUT_OF_LIMIT = 50401;

    public final static int INVALID_SERVICE_TICKET_51125 = 51125;
    public final static int UID_MOBILE_NOT_BIND = 51128;
    public final static int PHONE_HAS_REGISTER = 51129;


    /**
     * Shares its name with INVALID_AUTH_TOKEN2, 55403, so code that matches on one value misses
     * the other.
     */
    public final static int INVALID_AUTH_TOKEN = 53013;
    public final static int INVALID_AUTH_TOKEN2 = 55403;

    public final static int CLIENT_IS_NOT_ALLOWED_THIS_THIRDPARTY = 53009;
    public final static int INVALID_SMS_CODE = 53000;
    public final static int AUTHENTICATION_CODE_FOR_CHALLENGING_IS_INVALID = 54001;
    public final static int OPERATION_RISKY_AND_CHALLENGING = 54000;

    public final static int UP_SMS_IS_REQUIRED = 52001;
    public final static int CAPTCHA_IS_REQUIRED = 52000;
    public final static int NOT_ALLOWED_TO_AUTHENTICATE_OR_LOGIN = 52003;

    public final static int SEND_SMS_FAILED = 51007;

    //第三方解绑当前没有uc账号绑定
    public final static int ACCOUNT_IS_NOT_DIRECT_UNBIND = 53532;

    public final static int OPERATION_IS_FORBIDDEN = 52002;
    public final static int NEED_RESEND_SMS_CODE = 52004;

}
