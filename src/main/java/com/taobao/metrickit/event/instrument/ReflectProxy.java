/*
 * Stands in for Method.invoke. It runs the reflected call and afterwards checks whether the Method
 * is one of the alarm, wake lock or sensor methods looked up at class load. If it is, it hands the
 * receiver, arguments or result to the report methods of AlarmManagerProxy, PowerManagerProxy or
 * SensorManagerProxy. Those report methods raise the same events the direct proxy methods raise,
 * so calls made through reflection are counted too. The only shared state is the set of Method
 * fields, filled once by the static initializer and matched by reference.
 */
package com.taobao.metrickit.event.instrument;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.PowerManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes reflected methods and reports the alarm, wake lock and sensor calls among them.
 */
public class ReflectProxy {

    /**
     * Each field is compared with == against the Method given to invokeWithHooks, never with
     * equals; a field left null matches nothing, since invoke has already run on the non-null
     * method.
     */
    private static Method alarmSetRepeating;
    private static Method newWakeLockMethod;
    private static Method wakeLockAcquire;
    private static Method wakeLockAcquireTimeout;
    private static Method wakeLockRelease;
    private static Method wakeLockReleaseFlags;
    private static Method registerListenerBasic;
    private static Method registerListenerWithHandler;
    private static Method registerListenerWithLatency;
    private static Method registerListenerWithLatencyHandler;
    private static Method registerLegacyListener;
    private static Method registerLegacyListenerWithRate;
    private static Method unregisterListenerBasic;
    private static Method unregisterListenerWithSensor;
    private static Method unregisterLegacyListener;
    private static Method unregisterLegacyListenerWithType;

    static {
        // All lookups share one try, so the first one that throws stops the rest: the fields after
        // it stay null and their hooks never fire, while the call itself is still invoked.
        try {
            alarmSetRepeating = AlarmManager.class.getDeclaredMethod(
                    "setRepeating", int.class, long.class, long.class, PendingIntent.class);
            newWakeLockMethod = PowerManager.class.getDeclaredMethod("newWakeLock", int.class, String.class);
            wakeLockAcquire = PowerManager.WakeLock.class.getDeclaredMethod("acquire");
            wakeLockAcquireTimeout = PowerManager.WakeLock.class.getDeclaredMethod("acquire", long.class);
            wakeLockRelease = PowerManager.WakeLock.class.getDeclaredMethod("release");
            wakeLockReleaseFlags = PowerManager.WakeLock.class.getDeclaredMethod("release", int.class);

            registerListenerBasic = SensorManager.class.getDeclaredMethod(
                    "registerListener", SensorEventListener.class, Sensor.class, int.class);
            registerListenerWithHandler = SensorManager.class.getDeclaredMethod(
                    "registerListener", SensorEventListener.class, Sensor.class, int.class, Handler.class);
            registerListenerWithLatency = SensorManager.class.getDeclaredMethod(
                    "registerListener", SensorEventListener.class, Sensor.class, int.class, int.class);
            registerListenerWithLatencyHandler = SensorManager.class.getDeclaredMethod(
                    "registerListener", SensorEventListener.class, Sensor.class, int.class, int.class, Handler.class);
            registerLegacyListener = SensorManager.class.getDeclaredMethod(
                    "registerListener", SensorListener.class, int.class);
            registerLegacyListenerWithRate = SensorManager.class.getDeclaredMethod(
                    "registerListener", SensorListener.class, int.class, int.class);

            unregisterListenerBasic = SensorManager.class.getDeclaredMethod(
                    "unregisterListener", SensorEventListener.class);
            unregisterListenerWithSensor = SensorManager.class.getDeclaredMethod(
                    "unregisterListener", SensorEventListener.class, Sensor.class);
            unregisterLegacyListener = SensorManager.class.getDeclaredMethod(
                    "unregisterListener", SensorListener.class);
            unregisterLegacyListenerWithType = SensorManager.class.getDeclaredMethod(
                    "unregisterListener", SensorListener.class, int.class);
        } catch (Exception ignore) {
        }
    }

    /**
     * Reports follow the call, so a call that throws reports nothing. Every notifier runs and
     * checks its own fields, but each field came from a lookup with a distinct signature, so at
     * most one check can match a given method.
     */
    public static Object invokeWithHooks(Method method, Object receiver, Object[] args)
            throws InvocationTargetException, IllegalAccessException {
        Object result = method.invoke(receiver, args);
        notifyAlarm(method, receiver, args);
        // The result is passed here because for newWakeLock the created lock is the return value,
        // not the receiver.
        notifyNewWakeLock(method, result, args);
        notifyWakeLockCall(method, receiver, args);
        notifySensorRegistration(method, receiver, args);
        return result;
    }

    private static void notifyAlarm(Method method, Object receiver, Object[] args) {
        // Primitive arguments arrive boxed in args, so they are cast to Integer and Long and
        // unboxed in the report call; positions follow the setRepeating signature looked up above.
        if (alarmSetRepeating == method) {
            AlarmManagerProxy.reportSetRepeating((AlarmManager) receiver,
                    (Integer) args[0], (Long) args[1], (Long) args[2], (PendingIntent) args[3]);
        }
    }

    private static void notifyNewWakeLock(Method method, Object result, Object[] args) {
        if (newWakeLockMethod == method) {
            PowerManagerProxy.reportCreate((PowerManager.WakeLock) result, (Integer) args[0], (String) args[1]);
        }
    }

    /**
     * Argument positions follow each looked-up signature. In the five-argument form the latency is
     * args[3] and the handler is args[4], the reverse of reportRegister's parameter order, so the
     * two are swapped here. The reserved flags are always passed as 0.
     */
    private static void notifySensorRegistration(Method method, Object receiver, Object[] args) {
        if (registerListenerBasic == method) {
            SensorManagerProxy.reportRegister((SensorEventListener) args[0], (Sensor) args[1], (Integer) args[2], null, 0, 0);
        }
        if (registerListenerWithHandler == method) {
            SensorManagerProxy.reportRegister((SensorEventListener) args[0], (Sensor) args[1], (Integer) args[2], (Handler) args[3], 0, 0);
        }
        if (registerListenerWithLatency == method) {
            SensorManagerProxy.reportRegister((SensorEventListener) args[0], (Sensor) args[1], (Integer) args[2], null, (Integer) args[3], 0);
        }
        if (registerListenerWithLatencyHandler == method) {
            SensorManagerProxy.reportRegister((SensorEventListener) args[0], (Sensor) args[1], (Integer) args[2], (Handler) args[4], (Integer) args[3], 0);
        }


        if (registerLegacyListener == method) {
            // The two-argument legacy form gets SENSOR_DELAY_NORMAL as its rate, the same value
            // SensorManagerProxy.registerLegacyListener reports.
            SensorManagerProxy.reportRegisterLegacy((SensorListener) args[0], (Integer) args[1], SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (registerLegacyListenerWithRate == method) {
            SensorManagerProxy.reportRegisterLegacy((SensorListener) args[0], (Integer) args[1], (Integer) args[2]);
        }

        if (unregisterListenerBasic == method) {
            // A null sensor makes the report carry a null sensorType for the listener-only form.
            SensorManagerProxy.reportUnregister((SensorEventListener) args[0], null);
        }
        if (unregisterListenerWithSensor == method) {
            SensorManagerProxy.reportUnregister((SensorEventListener) args[0], (Sensor) args[1]);
        }

        if (unregisterLegacyListener == method) {
            // The listener-only legacy form is reported with the fixed mask 255, as
            // SensorManagerProxy.unregisterLegacyListener does.
            SensorManagerProxy.reportUnregisterLegacy((SensorListener) args[0], 255);
        }
        if (unregisterLegacyListenerWithType == method) {
            SensorManagerProxy.reportUnregisterLegacy((SensorListener) args[0], (Integer) args[1]);
        }
    }

    private static void notifyWakeLockCall(Method method, Object receiver, Object[] args) {
        // The receiver is the WakeLock itself, and its identity hash keys the events; the timeout
        // and flags are the only arguments read.
        if (wakeLockAcquire == method) {
            PowerManagerProxy.reportAcquire((PowerManager.WakeLock) receiver);
        }
        if (wakeLockAcquireTimeout == method) {
            PowerManagerProxy.reportAcquireTimeout((PowerManager.WakeLock) receiver, (Long) args[0]);
        }
        if (wakeLockRelease == method) {
            PowerManagerProxy.reportRelease((PowerManager.WakeLock) receiver);
        }
        if (wakeLockReleaseFlags == method) {
            PowerManagerProxy.reportReleaseWithFlags((PowerManager.WakeLock) receiver, (Integer) args[0]);
        }
    }
}
