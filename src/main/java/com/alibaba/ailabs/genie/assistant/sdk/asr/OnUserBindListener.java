/*
 * Callback receiving a user-binding result flag and, separately, a user ID string.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

public interface OnUserBindListener {
    /**
     * 用户绑定的结果
     */
    void onBindResult(boolean result);

    /**
     * 收到用户ID
     */
    void onUserIdReceived(String userId);
}
