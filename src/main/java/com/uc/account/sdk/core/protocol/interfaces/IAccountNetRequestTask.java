/*
 * Account task that reports its request method and accepts extra request parameters as string key
 * and value pairs.
 */
package com.uc.account.sdk.core.protocol.interfaces;

import com.uc.account.sdk.AccountSDKTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;

/**
 * 账号网络请求任务
 */
public interface IAccountNetRequestTask extends AccountSDKTask {
    AccountRequestMethod requestMethod();

    void setTaskParam(String key, String value);
}
