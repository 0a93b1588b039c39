/*
 * Records sensor listener registrations (event 21) and unregistrations (event 22) on the started
 * instance of this source, and passes each call on to SensorProxy. It covers both the
 * SensorEventListener forms and the legacy SensorListener forms, which take a bit mask of sensors.
 * The package-visible report methods are also called by ReflectProxy for reflective calls.
 * Registrations are reported before delegating and unregistrations after it. Each event is keyed
 * by the listener's identity hash, and nothing is posted until onStart sets the instance or while
 * the switch is off.
 */
package com.taobao.metrickit.event.instrument;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.wow.advice.proxy.manager.SensorProxy;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.context.Switcher;
import com.taobao.metrickit.event.StickyEventSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SensorManagerProxy extends StickyEventSource {

    private static final String TAG = "MetricKit.SensorManager";
    /**
     * Set in onStart and cleared in onStop; dispatchEvent posts only to this instance.
     */
    public static SensorManagerProxy instance;

    public SensorManagerProxy(@NonNull Handler handler) {
        super(handler);
    }

    /**
     * A null listener reports nothing. The period goes through toDelayUs, and a null sensor gives
     * a null sensorType and a power of -1.0f. The handler key is present only when a handler is
     * given.
     */
    static void reportRegister(SensorEventListener listener, Sensor sensor, int samplingPeriodUs,
            Handler handler, int maxReportLatencyUs, int reservedFlags) {
        if (Switcher.isEnabled("switch_sensor_manager_proxy_event")) {
            if (listener != null) {
                int rate = toDelayUs(samplingPeriodUs);
                Map<String, Object> params = new HashMap<>();
                params.put("uniqueKey", Integer.toHexString(System.identityHashCode(listener)));
                params.put("listener", listener.getClass().getName());
                params.put("delayUs", rate);
                params.put("sensorType", sensor == null ? null : sensorTypeName(sensor));
                params.put("power", sensor == null ? -1.0f : sensor.getPower());
                if (handler != null) {
                    params.put("handler", handler.getClass().getName());
                }
                params.put("maxReportLatencyUs", maxReportLatencyUs);
                params.put("startTime", SystemClock.uptimeMillis());
                dispatchEvent(21, params);
            }
        }
    }

    /**
     * Posts one event per sensor type found in the mask, then a summary event whose sensorType is
     * the whole list, without startTime or maxReportLatencyUs. For a mask with the accelerometer
     * and magnetic field bits this is three events: two with one type name each and one with both.
     * A mask with none of the tested bits posts only the summary, with an empty list.
     */
    static void reportRegisterLegacy(SensorListener listener, int sensors, int delay) {
        if (Switcher.isEnabled("switch_sensor_manager_proxy_event")) {
            if (listener != null) {
                int rate = toDelayUs(delay);
                List<String> sensorTypes = sensorTypesFor(sensors);
                for (String sensorType : sensorTypes) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("uniqueKey", Integer.toHexString(System.identityHashCode(listener)));
                    params.put("listener", listener.getClass().getName());
                    params.put("delayUs", rate);
                    params.put("sensorType", sensorType);
                    params.put("maxReportLatencyUs", 0);
                    params.put("startTime", SystemClock.uptimeMillis());
                    dispatchEvent(21, params);
                }

                // One more event that carries the whole list of requested sensor types.
                Map<String, Object> params = new HashMap<>();
                params.put("uniqueKey", Integer.toHexString(System.identityHashCode(listener)));
                params.put("listener", listener.getClass().getName());
                params.put("delayUs", rate);
                params.put("sensorType", sensorTypes);
                dispatchEvent(21, params);
            }
        }
    }

    /**
     * A null sensor, as from the listener-only unregister, gives a null sensorType.
     */
    static void reportUnregister(SensorEventListener listener, Sensor sensor) {
        if (Switcher.isEnabled("switch_sensor_manager_proxy_event")) {
            if (listener != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("uniqueKey", Integer.toHexString(System.identityHashCode(listener)));
                params.put("listener", listener.getClass().getName());
                params.put("sensorType", sensor != null ? sensorTypeName(sensor) : null);
                params.put("endTime", SystemClock.uptimeMillis());
                dispatchEvent(22, params);
            }
        }
    }

    /**
     * Unlike registration there is no summary event, so a mask with none of the tested bits posts
     * nothing.
     */
    static void reportUnregisterLegacy(SensorListener listener, int sensors) {
        if (Switcher.isEnabled("switch_sensor_manager_proxy_event")) {
            if (listener != null) {
                List<String> sensorTypes = sensorTypesFor(sensors);
                for (String sensorType : sensorTypes) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("uniqueKey", Integer.toHexString(System.identityHashCode(listener)));
                    params.put("listener", listener.getClass().getName());
                    params.put("sensorType", sensorType);
                    params.put("endTime", SystemClock.uptimeMillis());
                    dispatchEvent(22, params);
                }
            }
        }
    }

    /**
     * Reported before delegating, so the registration is reported even when SensorProxy returns
     * false or throws.
     */
    public static boolean registerListener(
            SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        reportRegister(listener, sensor, samplingPeriodUs, null, 0, 0);
        return SensorProxy.registerListener(sensorManager, listener, sensor, samplingPeriodUs);
    }

    /**
     * Same as registerListener with the batching latency also reported; the annotation limits it
     * to KITKAT and later.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public static boolean registerListenerWithLatency(
            SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, int maxReportLatencyUs) {
        reportRegister(listener, sensor, samplingPeriodUs, null, maxReportLatencyUs, 0);
        return SensorProxy.registerListener(sensorManager, listener, sensor, samplingPeriodUs, maxReportLatencyUs);
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public static boolean registerListenerWithLatencyHandler(
            SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, int maxReportLatencyUs, Handler handler) {
        reportRegister(listener, sensor, samplingPeriodUs, handler, maxReportLatencyUs, 0);
        return SensorProxy.registerListener(sensorManager, listener, sensor, samplingPeriodUs, maxReportLatencyUs, handler);
    }

    public static boolean registerListenerWithHandler(
            SensorManager sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs, Handler handler) {
        reportRegister(listener, sensor, samplingPeriodUs, handler, 0, 0);
        return SensorProxy.registerListener(sensorManager, listener, sensor, samplingPeriodUs, handler);
    }

    /**
     * The legacy form without a rate is reported with SENSOR_DELAY_NORMAL, which toDelayUs turns
     * into 200000.
     */
    public static boolean registerLegacyListener(SensorManager sensorManager, SensorListener listener, int sensors) {
        reportRegisterLegacy(listener, sensors, SensorManager.SENSOR_DELAY_NORMAL);
        return SensorProxy.registerListener(sensorManager, listener, sensors);
    }

    public static boolean registerLegacyListenerWithRate(SensorManager sensorManager, SensorListener listener, int sensors, int rate) {
        reportRegisterLegacy(listener, sensors, rate);
        return SensorProxy.registerListener(sensorManager, listener, sensors, rate);
    }

    /**
     * Unregistration is delegated first and reported after, so a SensorProxy call that throws
     * reports nothing.
     */
    public static void unregisterListener(SensorManager sensorManager, SensorEventListener listener) {
        SensorProxy.unregisterListener(sensorManager, listener);
        reportUnregister(listener, null);
    }

    public static void unregisterListenerWithSensor(SensorManager sensorManager, SensorEventListener listener, Sensor sensor) {
        SensorProxy.unregisterListener(sensorManager, listener, sensor);
        reportUnregister(listener, sensor);
    }

    public static void unregisterLegacyListener(SensorManager sensorManager, SensorListener listener) {
        SensorProxy.unregisterListener(sensorManager, listener);
        // This form has no mask, so the fixed mask 255 is passed and sensorTypesFor reports each
        // tested type whose bit falls inside it.
        reportUnregisterLegacy(listener, 255);
    }

    public static void unregisterLegacyListenerWithType(SensorManager sensorManager, SensorListener listener, int sensors) {
        SensorProxy.unregisterListener(sensorManager, listener, sensors);
        reportUnregisterLegacy(listener, sensors);
    }

    /**
     * Reads the field once into a local so a concurrent onStop cannot clear it between the null
     * check and postEvent; the switch is tested here as well as in the report methods.
     */
    private static void dispatchEvent(int type, @NonNull Map<String, ?> params) {
        SensorManagerProxy current = instance;
        if (current != null && Switcher.isEnabled("switch_sensor_manager_proxy_event")) {
            current.postEvent(type, params);
        }
    }


    /**
     * Maps the four SensorManager delay constants to microseconds and passes any other value
     * through, so SENSOR_DELAY_UI gives 66667 and an explicit 10000 stays 10000. The constants are
     * small integers, so an explicit period equal to one of them is read as that constant.
     */
    private static int toDelayUs(int samplingPeriodUs) {
        switch(samplingPeriodUs) {
            case SensorManager.SENSOR_DELAY_FASTEST:
                return 0;
            case SensorManager.SENSOR_DELAY_GAME:
                return 20000;
            case SensorManager.SENSOR_DELAY_NORMAL:
                return 200000;
            case SensorManager.SENSOR_DELAY_UI:
                return 66667;
            default:
                return samplingPeriodUs;
        }
    }

    @NonNull
    private static List<String> sensorTypesFor(int sensors) {
        List<String> sensorTypes = new ArrayList<>();
        if ((sensors & SensorManager.SENSOR_ACCELEROMETER) != 0) {
            sensorTypes.add("android.sensor.accelerometer");
        }
        if ((sensors & SensorManager.SENSOR_MAGNETIC_FIELD) != 0) {
            sensorTypes.add("android.sensor.magnetic_field");
        }
        if ((sensors & SensorManager.SENSOR_ORIENTATION_RAW) != 0) {
            sensorTypes.add("android.sensor.orientation");
        }
        if ((sensors & SensorManager.SENSOR_ORIENTATION) != 0) {
            sensorTypes.add("android.sensor.orientation");
        }
        if ((sensors & SensorManager.SENSOR_TEMPERATURE) != 0) {
            sensorTypes.add("android.sensor.temperature");
        }
        return sensorTypes;
    }


    private static String sensorTypeName(Sensor sensor) {
        // Sensor.getStringType needs API level 20 or later.
        return sensor.getStringType();
    }


    @NonNull
    @Override
    public int[] getEventTypes() {
        // Must cover both types posted by dispatchEvent: 21 for registration and 22 for
        // unregistration.
        return new int[]{
                21,
                22,
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        instance = null;
    }

    @Override
    public void onStart(MetricContext context) {
        super.onStart(context);
        // The instance is published only after the superclass has started; onStop clears it after
        // the superclass has stopped.
        instance = this;
    }
}
