package com.alipay.InnerBleApi.ble;

import java.util.List;
import java.util.UUID;

/**
 * What a BLE scan keeps: service UUIDs (or UUID prefixes), name prefixes and a minimum RSSI; with
 * systemFilter the UUIDs are given to the system scanner itself.
 */
public class BleFilter {
    public List<UUID> serviceUUIDs;
    public List<String> serviceUUIDsPrefix;
    public List<String> namePrefix;
    public boolean systemFilter;
    public int minRssiFilter;
    /** Seconds after which a found beacon is dropped. */
    public int eliminationTime;
}
