package com.uc.llvo2.api.base;

/**
 * 日志回调接口
 */
public interface LVLogCallback {
    /**
     * 日志回调
     * @param event 日志事件
     */
    void onLog(LVLogEvent event);
}
