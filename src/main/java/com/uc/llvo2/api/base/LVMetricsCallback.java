package com.uc.llvo2.api.base;

import java.util.HashMap;

/**
 * 指标回调接口
 */
public interface LVMetricsCallback {
    /**
     * 指标回调
     * @param type 指标类型
     * @param metrics 指标键值对
     */
    void onMetrics(int type, HashMap<String, String> metrics);
}
