/*
 * Stores each task's latest run time in milliseconds by task name, so a repeated name overwrites
 * the earlier cost, and logs the cost at debug level.
 */
package com.tencent.bootloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps how long each task took, by name. */
public class ExecuteMonitor {
    private final Map<String, Long> costMap = new ConcurrentHashMap<>();

    public Map<String, Long> getCostMap() {
        return costMap;
    }

    public void recordCost(String name, long millis) {
        costMap.put(name, millis);
        BLog.debug(name + " cost " + millis + "ms");
    }
}
