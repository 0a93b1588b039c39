package com.uc.account.sdk.data;

import com.uc.account.sdk.AccountSDKTask;

/**
 * 从本地文件加载账号信息到 AccountModel
 */
public interface ILoadAccountInfoTask extends AccountSDKTask {
}
