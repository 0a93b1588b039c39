package com.uc.account.sdk.third;

/**
 * QQ授权任务
 */
public interface IQQAuthTask extends IAccountThirdAuthTask {
}
