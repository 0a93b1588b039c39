/*
 * Save task that takes the account info to write through a chainable setter.
 */
package com.uc.account.sdk.data;

import com.uc.account.sdk.AccountSDKTask;

/**
 * 将账号信息保存到本地文件
 */
public interface ISaveAccountInfoTask extends AccountSDKTask {
    ISaveAccountInfoTask setAccountInfo(AccountInfo accountInfo);
}
