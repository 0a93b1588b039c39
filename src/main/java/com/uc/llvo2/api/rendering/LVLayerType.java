/*
 * Maps native integer layer-type codes to constants; fromValue scans all constants in order and
 * returns UNKNOWN for any code without a match, such as 5.
 */
package com.uc.llvo2.api.rendering;

public enum LVLayerType {
    UNKNOWN(0),
    LAYER(1),
    GROUP(2),
    VIDEO(3);

    private final int value;
    LVLayerType(int value) {
        this.value = value;
    }

    public static LVLayerType fromValue(int value) {
        for (LVLayerType status : values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
