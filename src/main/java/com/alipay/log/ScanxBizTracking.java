/*
 * Writes a device-scan performance event to the behaviour logger from AlipayLoggerFactory, named
 * by the lower-cased event id (SCAN_DEV_COST becomes scan_dev_cost), with one param per map entry.
 */
package com.alipay.log;

import java.util.Map;

/** Performance records of the device scan (BLE + light code), written as behaviour records. */
public class ScanxBizTracking {
    public enum EventId {
        SCAN_DEV_COST,
        SCAN_DEV_ALGO_INIT,
        SCAN_DEV_ALGO_START,
        SCAN_DEV_ALGO_STOP,
        SCAN_DEV_BLE_ADV_START,
        SCAN_DEV_BLE_ADV_MATCH,
        SCAN_DEV_BLE_RSSI_SELECT,
        SCAN_DEV_BLE_RSSI_SKIP_MULTI_FRAME,
        SCAN_DEV_BLE_SCAN_COLLISION
    }

    public static void mdapReport(EventId eventId, Map<String, String> params) {
        BehaviorLogger logger = AlipayLoggerFactory.getBehaviorLogger().add(eventId.name().toLowerCase());
        // A null map submits the event with no params.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                logger.param(e.getKey(), e.getValue());
            }
        }
        logger.submit();
    }
}
