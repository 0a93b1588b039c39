/*
 * Stores a fixed RGB triple for each traffic condition, with every component between 0 and 255,
 * and returns it through the getters. toString adds the triple after the constant name.
 */
package com.alibaba.wow.navigate.ui.view.trafficbarview;

public enum TrafficBarColor {
    DEFAULT_TRAFFIC_COLOR(0xD1, 0xD1, 0xD1),            // 默认颜色
    UNKNOWN_TRAFFIC_COLOR(0x00, 0x91, 0xFF),            // 未知颜色
    SMOOTH_TRAFFIC_COLOR(0x00, 0xBA, 0x1F),             // 畅通颜色
    SLOW_TRAFFIC_COLOR(0xFF, 0xBA, 0x00),               // 缓行颜色
    JAM_TRAFFIC_COLOR(0xF3, 0x1D, 0x20),                // 拥堵颜色
    VERY_JAM_TRAFFIC_COLOR(0xA8, 0x09, 0x0B);           // 严重拥堵颜色


    private int red;
    private int green;
    private int blue;

    TrafficBarColor(final int red, final int green, final int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public final int getRed() {
        return red;
    }

    public final int getGreen() {
        return green;
    }

    public final int getBlue() {
        return blue;
    }

    @Override
    public final String toString() {
        // The components are joined with a full-width comma, so SMOOTH_TRAFFIC_COLOR prints as
        // SMOOTH_TRAFFIC_COLOR(0，186，31).
        return super.toString() + "(" + red + "，" + green + "，" + blue + ")";
    }
}
