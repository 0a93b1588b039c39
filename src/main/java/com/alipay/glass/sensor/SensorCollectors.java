package com.alipay.glass.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the gyroscope and accelerometer of the device (for head-gesture confirmation) and
 * hands each event to the SensorDataCallback.
 */
public class SensorCollectors implements SensorEventListener {
    private static final int[] TYPES = {Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER};
    private SensorManager sensorManager;
    private volatile SensorDataCallback callback;
    private boolean listening;

    public SensorCollectors(Context context) {
        reset(context);
    }

    /** Stops listening and takes the sensor service of context for the next window. */
    public synchronized void reset(Context context) {
        stopListening();
        sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setSensorDataCallback(SensorDataCallback callback) {
        this.callback = callback;
    }

    /** Starts listening at game rate; false when the device has none of the sensors. */
    public synchronized boolean startListening() {
        if (listening || sensorManager == null) {
            return listening;
        }
        for (int type : TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                listening |= sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        return listening;
    }

    private void stopListening() {
        if (listening && sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        listening = false;
    }

    public synchronized void destroy() {
        stopListening();
        callback = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorDataCallback cb = callback;
        if (cb != null) {
            cb.onSensorDataChanged(event.sensor.getType(), event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
