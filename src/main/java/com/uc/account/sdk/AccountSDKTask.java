package com.uc.account.sdk;

/**
 * 账号SDK任务：由 {@link AccountSDKTaskManager} 构建并执行
 */
public interface AccountSDKTask {
    void runTask();

    String taskName();
}
