/*
 * Declares the task that binds a third-party account to a logged-in user. It has chainable setters
 * for the ticket, token type, token, channel name and x data, plus two boolean flags.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 已登录用户<绑定>第三方账号
 */
public interface IBindThirdPartyAccountByServiceTicketTask extends IAccountNetRequestTask {
    String TASK_NAME = "IBindThirdPartyAccountByServiceTicketTask";
    /**
     * 请求本地服务器时用户身份的identifier(非服务器端采用uid方式的身份验证)
     */
    String PARAM_SERVICE_TICKET = "service_ticket";
    /**
     * 第三方token的类型(AccessToken/AuthorizeCode)
     */
    String PARAM_TOKEN_TYPE = "token_type";
    /**
     * 第三方token
     */
    String PARAM_THIRD_PARTY_TOKEN = "third_party_token";
    /**
     * 渠道名
     */
    String PARAM_THIRD_PARTY_NAME = "third_party_name";
    /**
     * OpenId(如果渠道有此参数则需传入)
     */
    String PARAM_OPEN_ID = "open_id";
    /**
     * x data
     */
    String PARAM_X_DATA = "x_data";
    /**
     * 标识是否需要忽略已绑定的情况
     */
    String PARAM_IGNORE_ALREADY_BIND = "ignore_already_bind";
    /**
     * 强制绑定
     */
    String PARAM_FORCE_BIND = "force_bind";

    IBindThirdPartyAccountByServiceTicketTask setServiceTicket(String serviceTicket);

    IBindThirdPartyAccountByServiceTicketTask setTokenType(String tokenType);

    /**
     * The token is a plain String, and how it is read depends on the value passed to setTokenType.
     */
    IBindThirdPartyAccountByServiceTicketTask setThirdPartyToken(String thirdPartyToken);

    IBindThirdPartyAccountByServiceTicketTask setThirdPartyName(String thirdPartyName);

    IBindThirdPartyAccountByServiceTicketTask setXData(String xData);

    /**
     * This setter takes a primitive boolean, so it cannot pass null. Any value in place before it
     * is called comes from the implementation.
     */
    IBindThirdPartyAccountByServiceTicketTask setIgnoreAlreadyBind(boolean ignoreAlreadyBind);

    /**
     * The force_bind flag is set apart from ignore_already_bind, and this interface does not
     * define how any mix of the two is handled.
     */
    IBindThirdPartyAccountByServiceTicketTask setForceBind(boolean forceBind);
}
