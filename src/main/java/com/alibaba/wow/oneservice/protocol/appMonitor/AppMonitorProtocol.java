/*
 * Contract for reporting monitoring data by module and monitor point. Data can be sent as counts,
 * as statistics with separate dimension and measure maps, as exceptions with an error code and
 * message, or as plain events.
 */
package com.alibaba.wow.oneservice.protocol.appMonitor;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

import java.util.Map;

public interface AppMonitorProtocol extends OneServiceProtocol {

    void recordCount(String module, String monitorPoint, Double count, Map<String, Object> attrs);

    void recordStatistics(String module, String monitorPoint, Map<String, String> dimensions,Map<String, Double> measures);

    void recordException(String module, String monitorPoint, String errorCode, String errorMsg, Map<String, Object> attrs);

    void recordEvent(String module, String monitorPoint, Map<String, Object> attrs);

}
