package com.uc.account.sdk;

/**
 * 账号SDK任务工厂类
 * @param <T>
 */
public interface AccountTaskFactory<T extends AccountSDKTask> {
    /**
     * 创建账号SDK任务
     * @return
     */
    public T createAccountTask();
}
