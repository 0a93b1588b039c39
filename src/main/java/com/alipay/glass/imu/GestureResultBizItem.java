/*
 * Formats a sample rate, gesture code and count as "[rate,code,count,]"; none maps to 0, nod to 1
 * and shake to 2.
 */
package com.alipay.glass.imu;

import java.util.Objects;

public class GestureResultBizItem {
    private float sample_rate;
    private int gesture_type;
    private int count;
    public GestureResultBizItem(float sample_rate, String gesture_type, int count) {
        this.sample_rate = sample_rate;
        // Other strings, tap and null included, keep the default 0, the same code as none.
        if (Objects.equals(gesture_type, GestureResult.GESTURE_NONE)) {
            this.gesture_type = 0;
        } else if (Objects.equals(gesture_type, GestureResult.GESTURE_NOD)) {
            this.gesture_type = 1;
        } else if (Objects.equals(gesture_type, GestureResult.GESTURE_SHAKE)) {
            this.gesture_type = 2;
        }
        this.count = count;
    }

    @Override
    public String toString() {
        return "[" + sample_rate + "," + gesture_type + ","+ count+",]";
    }
}
