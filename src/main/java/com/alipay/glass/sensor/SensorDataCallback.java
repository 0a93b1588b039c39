package com.alipay.glass.sensor;

import android.hardware.SensorEvent;

/**
 * Receives the motion sensor events SensorCollectors listens to.
 */
public interface SensorDataCallback {
    void onSensorDataChanged(int sensorType, SensorEvent event);
}
