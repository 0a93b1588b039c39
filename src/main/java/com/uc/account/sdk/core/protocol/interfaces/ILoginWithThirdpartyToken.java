/*
 * Declares a login task for a third-party token that extends ILoginTask. Its chainable setters
 * take the need-bind-mobile flag, open id, x data, token and channel name.
 */
package com.uc.account.sdk.core.protocol.interfaces;

public interface ILoginWithThirdpartyToken extends ILoginTask {
    String LOGINWITHTHIRDPARTYTOKENTASK = "LoginWithThirdpartyTokenTask";
    String PARAM_NEED_BIND_MOBILE = "need_bind_mobile";
    String PARAM_FORCE_BIND_MOBILE = "force_bind_mobile";
    String PARAM_OPEN_ID = "open_id";
    String PARAM_X_DATA = "x_data";
    String PARAM_THIRD_PARTY_TOKEN = "third_party_token";
    String PARAM_THIRD_PARTY_NAME = "third_party_name";
    String PARAM_TOKEN_TYPE = "token_type";


    /**
     * This setter takes a primitive boolean, so it cannot pass null for this flag.
     */
    ILoginWithThirdpartyToken setNeedBindMobile(boolean needBindMobile);

    ILoginWithThirdpartyToken setOpenId(String openId);

    ILoginWithThirdpartyToken setXData(String xData);

    /**
     * The method is spelled setThirdpartyToken with a lowercase p, unlike setThirdPartyName, and
     * implementations must match each spelling exactly.
     */
    ILoginWithThirdpartyToken setThirdpartyToken(String thirdpartyToken);

    ILoginWithThirdpartyToken setThirdPartyName(String thirdPartyName);
}
