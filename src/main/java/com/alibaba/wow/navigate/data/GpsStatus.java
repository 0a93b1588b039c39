/*
 * Pairs integer GPS signal codes 1 to 3 with enum constants, converting both ways.
 */
package com.alibaba.wow.navigate.data;

public enum GpsStatus {
    STRONG(1),
    WEAK(2),
    NETWORK(3);

    private int value;

    GpsStatus(int value) {
        this.value = value;
    }

    public static GpsStatus getEnum(int status) {
        switch (status) {
            case 1:
                return STRONG;
            case 2:
                return WEAK;
            case 3:
                return NETWORK;
            // Any unknown code, such as 0 or 7, falls back to STRONG instead of failing.
            default:
                return STRONG;
        }
    }

    public int getValue() {
        return value;
    }
}
