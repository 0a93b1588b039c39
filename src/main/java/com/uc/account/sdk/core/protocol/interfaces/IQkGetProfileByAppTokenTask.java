/*
 * Declares a task that fetches a profile from an app token string, given through one chainable
 * setter.
 */
package com.uc.account.sdk.core.protocol.interfaces;

public interface IQkGetProfileByAppTokenTask extends IAccountNetRequestTask {
    String QK_GET_PROFILE_BY_APP_TOKEN_TASK = "QkGetProfileByAppTokenTask";
    String PARAM_APP_TOKEN = "app_token";

    IQkGetProfileByAppTokenTask setAppToken(String token);
}
