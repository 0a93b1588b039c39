package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;

/**
 * 使用业务鉴权ticket进行设备注册认证接口
 */
public interface AuthDeviceByServiceTicketWatcher extends IAccountWatcher {
    /**
     * 使用业务鉴权ticket进行设备注册认证成功
     *
     * @param task
     * @param needBindMobile true-需要绑定手机号
     *                       false-正常情况
     * @param deviceStateId
     */
    void onAuthDeviceByServiceTicketSuccess(AccountNetRequestTask task, boolean needBindMobile, String deviceStateId);

    /**
     * 使用业务鉴权ticket进行设备注册认证失败
     *
     * @param task
     * @param errorCode
     * @param errdoc
     * @param requestUrl
     */
    void onAuthDeviceByServiceTicketWatcherFailed(AccountNetRequestTask task, int errorCode, String errdoc, String requestUrl);
}
