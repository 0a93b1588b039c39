package com.alibaba.ailabs.genie.assistant.sdk.asr;

/**
 * 通知事件回调
 */
public interface OnNotifyEvent {

    /**
     * 通知事件回调
     * @param mode
     * @param status
     * @param jsonData
     */
    public void onNotifyEvent(int mode, int status, String jsonData);

    /**
     * This is the only named event value; mode and status arrive as raw ints.
     */
    public static final int NOTIFY_EVENT_0 = 0;
}
