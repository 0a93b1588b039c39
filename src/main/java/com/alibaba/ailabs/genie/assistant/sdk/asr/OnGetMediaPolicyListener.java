/*
 * Callback that supplies a media policy as an int code, alongside five named code constants.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

public interface OnGetMediaPolicyListener {
    int MEDIA_POLICY_0 = 0;
    int MEDIA_POLICY_1 = 1;
    int MEDIA_POLICY_2 = 2;
    int MEDIA_POLICY_3 = 3;
    int MEDIA_POLICY_100 = 100;

    /**
     * 获取媒体策略
     */
    int getMediaPolicy();
}
