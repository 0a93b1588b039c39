package com.alipay.InnerBleApi.ble;

import com.alipay.glass.config.GlobalConfig;

/**
 * BLE settings of glass pay, read from the "ble" section of the SDK's remote config, with these
 * defaults when it has none.
 */
public enum RemoteConfigKey {
    /** Service UUIDs to scan for, comma separated ("" or "disable": none). */
    bleScanUuidList(""),
    /** UUID prefixes to scan for when no UUID list is set. */
    bleScanUuidListPrefix(""),
    bleEnableSystemFilter(Boolean.FALSE),
    bleMinRssiFilter(-90),
    /** Seconds a found beacon is kept. */
    bleEliminationTime(10),
    /** AdvertiseSettings.ADVERTISE_TX_POWER_HIGH. */
    bleBroadCastTxPower(3),
    /** AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY. */
    bleBroadCastMode(2),
    bleServiceUuid("0000fff0-0000-1000-8000-00805f9b34fb"),
    bleSecurityPayVersion(1);

    private static final String SECTION = "ble";
    private final Object defaultValue;

    RemoteConfigKey(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getStringValue() {
        return String.valueOf(GlobalConfig.getInstance().getConfig(SECTION, name(), defaultValue));
    }

    public int getIntValue() {
        Object v = GlobalConfig.getInstance().getConfig(SECTION, name(), defaultValue);
        return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v));
    }

    public boolean getBoolValue() {
        Object v = GlobalConfig.getInstance().getConfig(SECTION, name(), defaultValue);
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }
}
