package com.pelrilia.glasses.framework.inside.log.util;

/**
 * Network kinds of the log environment field: WIFI, or the mobile subtype code of
 * TelephonyManager (NETWORK_TYPE_n) with its generation name.
 */
public enum NetConnectionType {
    WIFI(-1, "wifi"),
    NETWORK_TYPE_0(0, "unknown"),
    NETWORK_TYPE_1(1, "2g"),
    NETWORK_TYPE_2(2, "2g"),
    NETWORK_TYPE_3(3, "3g"),
    NETWORK_TYPE_4(4, "2g"),
    NETWORK_TYPE_5(5, "3g"),
    NETWORK_TYPE_6(6, "3g"),
    NETWORK_TYPE_7(7, "2g"),
    NETWORK_TYPE_8(8, "3g"),
    NETWORK_TYPE_9(9, "3g"),
    NETWORK_TYPE_10(10, "3g"),
    NETWORK_TYPE_11(11, "2g"),
    NETWORK_TYPE_12(12, "3g"),
    NETWORK_TYPE_13(13, "4g"),
    NETWORK_TYPE_14(14, "3g"),
    NETWORK_TYPE_15(15, "3g"),
    NETWORK_TYPE_16(16, "2g"),
    NETWORK_TYPE_17(17, "3g"),
    NETWORK_TYPE_18(18, "4g"),
    NETWORK_TYPE_19(19, "4g"),
    NETWORK_TYPE_20(20, "5g");

    private final int code;
    private final String name;

    NetConnectionType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    /** The type of a mobile subtype code; NETWORK_TYPE_0 for an unknown code. */
    public static NetConnectionType getTypeByCode(int code) {
        for (NetConnectionType type : values()) {
            if (type.code == code && type != WIFI) {
                return type;
            }
        }
        return NETWORK_TYPE_0;
    }
}
