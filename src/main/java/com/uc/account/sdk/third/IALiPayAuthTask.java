package com.uc.account.sdk.third;

/**
 * 支付宝授权任务
 */
public interface IALiPayAuthTask extends IAccountThirdAuthTask {
}
