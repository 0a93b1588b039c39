package com.uc.account.sdk.data;

import com.uc.account.sdk.AccountSDKTask;

/**
 * 删除本地账号文件并清空 AccountModel
 */
public interface IResetAccountInfoTask extends AccountSDKTask {
}
