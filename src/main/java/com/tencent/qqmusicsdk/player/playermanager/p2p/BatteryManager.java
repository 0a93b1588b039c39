/*
 * Keeps a process-wide record of whether the device is charging and whether the battery is low,
 * and answers battery queries for the player. The single instance registers itself for
 * power-connected, power-disconnected, battery-low and battery-okay broadcasts when first created,
 * and onReceive stores the latest state in plain int fields. isCharging answers from that cached
 * field once a broadcast or an earlier query has set it, and otherwise reads the sticky
 * battery-changed intent and caches the result. Battery level queries always read the sticky
 * intent afresh and ignore the cached fields.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.utils.BroadcastUtils;

import java.util.ArrayList;

public class BatteryManager extends BroadcastReceiver {
    public static final String TAG = "BatteryManager";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to an instance that is only partly constructed.
     */
    private static volatile BatteryManager instance;

    /* 电量不足的阈值 */
    private static final int LOW_BATTERY_LEVEL = 60;

    public static final int CHAGRING = 1;
    public static final int NOT_CHAGRING = 2;
    /**
     * 0 means unknown, and isCharging then falls back to reading the sticky battery intent. After
     * that the field holds CHAGRING or NOT_CHAGRING.
     */
    private int chargingState = 0;

    public static final int BATTERY_OKAY = 1;
    public static final int BATTERY_LOW = 2;
    /**
     * Stays 0 until a battery-low or battery-okay broadcast arrives, because no query method
     * writes it.
     */
    private int batteryState = 0;

    /**
     * A plain ArrayList with no locking. Adding the same listener twice stores it twice, and
     * remove drops only one copy.
     */
    private ArrayList<IBatteryChargeChangeListener> listeners = new ArrayList<>();

    public interface IBatteryChargeChangeListener {
        void onChargeStateChanged(boolean charging, boolean ischarging);
        void onBatteryLowChanged(boolean batterylow);
    }

    public static BatteryManager getInstance() {
        if (instance == null) {
            synchronized (BatteryManager.class) {
                if (instance == null) {
                    instance = new BatteryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so the instance is only built through getInstance, which runs this registration at
     * most once per process. A registration failure is logged and swallowed. The instance is still
     * returned, but then only isCharging queries update chargingState.
     */
    private BatteryManager() {
        IntentFilter filter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_POWER_CONNECTED);
        PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_POWER_DISCONNECTED);
        PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_BATTERY_LOW);
        PrivacyAdditionalProxy.addAction(filter, Intent.ACTION_BATTERY_OKAY);
        try {
            BroadcastUtils.INSTANCE.registerReceiver(QQPlayerServiceNew.getContext(), this, filter, 2);
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/p2p/BatteryManager", "<init>");
            MLog.error(TAG, "[init] registerReceiver exception = " + e.getMessage());
        }
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and returns the
     * current sticky intent, or null if there is none. From API 33 the overload that takes an
     * export flag is used.
     */
    public static Intent getBatteryIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return QQPlayerServiceNew.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            return QQPlayerServiceNew.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    /**
     * Returns -1 when reading the intent throws, when it is null, or when it lacks EXTRA_LEVEL, so
     * callers must treat -1 as "unknown".
     */
    public int getCurrentBatteryLevel() {
        Intent batteryInfoIntent = null;
        try {
            batteryInfoIntent = getBatteryIntent();
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusicsdk/player/playermanager/p2p/BatteryManager", "getCurrentBatteryLevel");
            MLog.errorThrowable(TAG, "[getCurrentBatteryLevel] catch exception", throwable);
        }
        if (batteryInfoIntent != null) {
            return batteryInfoIntent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
        }
        return -1;
    }

    /**
     * Unlike getCurrentBatteryLevel, an exception from getBatteryIntent propagates to the caller
     * here. A null intent gives false, but a missing EXTRA_LEVEL defaults to 0 and so counts as
     * low.
     */
    public boolean isBatteryLevelLow() {
        Intent batteryInfoIntent = getBatteryIntent();
        if (batteryInfoIntent == null) {
            return false;
        }
        int currLevel = batteryInfoIntent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, 0);
        MLog.info(TAG, "currLevel = " + currLevel);
        return currLevel <= LOW_BATTERY_LEVEL;
    }

    public boolean isCharging() {
        if (CHAGRING == chargingState) {
            return true;
        }
        if (NOT_CHAGRING == chargingState) {
            return false;
        }
        boolean isCharging = false;
        try {
            Intent batteryInfoIntent = getBatteryIntent();
            // If getBatteryIntent returned null, this line throws a NullPointerException. The
            // catch then returns false without caching anything, so the next call queries again.
            int status = batteryInfoIntent.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging, so a device that is plugged in at 100% reports
            // true.
            isCharging = status == android.os.BatteryManager.BATTERY_STATUS_CHARGING || status == android.os.BatteryManager.BATTERY_STATUS_FULL;
            int chargePlug = batteryInfoIntent.getIntExtra(android.os.BatteryManager.EXTRA_PLUGGED, -1);
            if (isCharging) {
                chargingState = CHAGRING;
            } else {
                chargingState = NOT_CHAGRING;
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/p2p/BatteryManager", "isCharging");
            MLog.error(TAG, "[isCharging] e = " + e.getMessage());
        }
        return isCharging;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions outside the four registered ones change no state but still reach the final log
        // line.
        String action = intent.getAction();
        if(Intent.ACTION_POWER_CONNECTED.equals(action)) {
            chargingState = CHAGRING;
            MLog.info(TAG, "onReceive ACTION_POWER_CONNECTED");
        }else if(Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            chargingState = NOT_CHAGRING;
            MLog.info(TAG, "onReceive ACTION_POWER_DISCONNECTED");
        }else if(Intent.ACTION_BATTERY_OKAY.equals(action)) {
            batteryState = BATTERY_OKAY;
            MLog.info(TAG, "onReceive ACTION_BATTERY_OKAY");
        }else if(Intent.ACTION_BATTERY_LOW.equals(action)) {
            batteryState = BATTERY_LOW;
            MLog.info(TAG, "onReceive ACTION_BATTERY_LOW");
        }
        MLog.info(TAG, "onReceive charging = " + chargingState);
    }


    public void registerBatteryChargeChangeListener(IBatteryChargeChangeListener listener) {
        listeners.add(listener);
    }

    public void unRegisterBatteryChargeChangeListener(IBatteryChargeChangeListener listener) {
        listeners.remove(listener);
    }
}
