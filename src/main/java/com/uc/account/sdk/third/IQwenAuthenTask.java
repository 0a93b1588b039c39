/*
 * Marks the Qwen authorization task and names it by a shared constant.
 */
package com.uc.account.sdk.third;

public interface IQwenAuthenTask extends IAccountThirdAuthTask {
    public static final String QWEN_AUTH_TASK = "QWenAuthTask";
}
