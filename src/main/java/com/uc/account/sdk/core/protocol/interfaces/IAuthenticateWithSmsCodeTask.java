/*
 * Declares an SMS-code authentication task that takes five string inputs, each through a setter
 * returning this interface type so the calls can be chained.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 使用短信验证码进行设备认证
 */
public interface IAuthenticateWithSmsCodeTask extends IAccountNetRequestTask {
    /**
     * The name constant holds the interface's simple name with its leading I, unlike some sibling
     * tasks whose name constants drop it.
     */
    String TASK_NAME = "IAuthenticateWithSmsCodeTask";
    /**
     * 请求本地服务器时用户身份的identifier(非服务器端采用uid方式的身份验证)
     */
    String PARAM_SERVICE_TICKET = "service_ticket";
    /**
     * 登录/注册mobile
     */
    String PARAM_MOBILE = "mobile";
    /**
     * 使用sms_code进行验证
     */
    String PARAM_SMS_CODE = "sms_code";
    /**
     * 具备实名手机的手机号
     */
    String PARAM_JOIN_REALNAME_MOBILE = "join_realname_mobile";
    /**
     * 登录|注册类型
     */
    String PARAM_OPERATION_TYPE = "operation_type";

    IAuthenticateWithSmsCodeTask setServiceTicket(String serviceTicket);

    IAuthenticateWithSmsCodeTask setMobile(String mobile);

    IAuthenticateWithSmsCodeTask setSmsCode(String smsCode);

    /**
     * The join_realname_mobile value is a separate string from the one passed to setMobile, and
     * nothing here ties the two together.
     */
    IAuthenticateWithSmsCodeTask setJoinRealNameMobile(String joinRealNameMobile);

    /**
     * Operation type is a plain String, and this interface declares no enum or set of allowed
     * values for it.
     */
    IAuthenticateWithSmsCodeTask setOperationType(String operationType);
}
