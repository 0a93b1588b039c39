package com.alibaba.wow.launcher.protocol.alpha;

import java.util.Map;

/**
 * By default ILaunchLoader forwards the records to LaunchUt and ignores the total duration.
 */
public interface OnGetMonitorRecordCallback {
    /**
     * @param duration 总时长
     */
    void onCostRecorded(long duration);

    /**
     * @param map key: Task alias , value: monitor time
     */
    void onMonitorRecords(Map<String, Long> map);
}
