/*
 * Declares an account-destroy task that takes a user id string through one chainable setter.
 */
package com.uc.account.sdk.core.protocol.interfaces;

/**
 * 告知服务器注销该用户
 */
public interface IDestroyWithoutCaptchaTask extends IAccountNetRequestTask {
    String PARAM_UID = "uid";
    String TASK_NAME = "IDestroyWithoutCaptchaTask";

    IDestroyWithoutCaptchaTask setUid(String uid);
}
