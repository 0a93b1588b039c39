/*
 * Builds status records for a Bluetooth device and reports each one through a new StatusManager.
 * The builders read a BluetoothDeviceModel, or, for speaker volume, a static preset and the system
 * media volume. They return null when the data they need is absent. reportAllStatus sends
 * bluetooth, speaker, system and power status in that order. The offline reporters send a
 * bluetooth record with status 2.
 */
package com.alibaba.ailabs.gma.status;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.status.StatusModel;

public class BluetoothDeviceStatusUtis {
    /**
     * Shared by all callers. 0 (the default) or below means unset, and speaker status then falls
     * back to the system media volume.
     */
    private static int presetVolume;

    /**
     * Returns null when the model or its BluetoothStatus is missing. Otherwise it copies the MAC,
     * name and pair name and marks the device connected (status 1).
     */
    public static StatusModel.BluetoothStatusData buildBluetoothStatusData(BluetoothDeviceModel bluetoothDeviceModel) {
        StatusModel.BluetoothStatusData bluetoothStatusData = null;
        if (bluetoothDeviceModel != null && bluetoothDeviceModel.getBluetoothStatus() != null) {
            bluetoothStatusData = new StatusModel.BluetoothStatusData();
            bluetoothStatusData.macAddress = bluetoothDeviceModel.getBluetoothStatus().getMacAddress();
            bluetoothStatusData.name = bluetoothDeviceModel.getBluetoothStatus().getName();
            bluetoothStatusData.pairName = bluetoothDeviceModel.getBluetoothStatus().getPairName();
            bluetoothStatusData.status = 1;

            String log = "blueData=" + bluetoothStatusData.toString();
        }
        return bluetoothStatusData;
    }

    public static StatusModel.PowerStatusData buildPowerStatusData(BluetoothDeviceModel bluetoothDeviceModel) {
        StatusModel.PowerStatusData powerStatusData = null;
        // A negative quantity yields null: -1 gives null, while 0 gives a record with quantity 0.
        if (bluetoothDeviceModel != null && bluetoothDeviceModel.getBluetoothSystem() != null && bluetoothDeviceModel.getBluetoothSystem().getQuantity() >= 0) {
            powerStatusData = new StatusModel.PowerStatusData();
            powerStatusData.quantity = bluetoothDeviceModel.getBluetoothSystem().getQuantity();
            String log = "powerStatusData=" + powerStatusData.quantity;
        }
        return powerStatusData;
    }

    /**
     * Volume comes from presetVolume capped at 100, so 150 becomes 100 and 60 stays 60. isMute is
     * always false here, even when the system-volume fallback reported mute.
     */
    static StatusModel.SpeakerStatusData buildSpeakerStatusData(Context context) {
        StatusModel.SpeakerStatusData speakerStatusData = null;
        try {
            speakerStatusData = new StatusModel.SpeakerStatusData();
            speakerStatusData.volume = presetVolume;
            speakerStatusData.isMute = false;

            if (speakerStatusData.volume > 100) {
                speakerStatusData.volume = 100;
            } else if (speakerStatusData.volume <= 0) {
                // 未设置预置音量时取系统媒体音量
                StatusModel.SpeakerStatusData defSpeakerStatuData = buildDefaultSpeakerStatusData(context);
                if (defSpeakerStatuData != null) {
                    speakerStatusData.volume = defSpeakerStatuData.volume;
                    speakerStatusData.isMute = false;
                } else {
                    // If reading the system volume failed, 0 is reported unmuted.
                    speakerStatusData.volume = 0;
                    speakerStatusData.isMute = false;
                }
            }

            String log = "volume=" + speakerStatusData.volume;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return speakerStatusData;
    }

    private static StatusModel.SystemStatusData buildSystemStatusData(BluetoothDeviceModel bluetoothDeviceModel) {
        StatusModel.SystemStatusData systemStatusData = null;
        if (bluetoothDeviceModel != null && bluetoothDeviceModel.getBluetoothSystem() != null) {
            systemStatusData = new StatusModel.SystemStatusData();
            systemStatusData.cfgVersion = bluetoothDeviceModel.getBluetoothSystem().getCfgVersion();
            systemStatusData.version = bluetoothDeviceModel.getBluetoothSystem().getVersion();
            String log = "systemData=" + systemStatusData.toString();
        }
        return systemStatusData;
    }

    /**
     * Converts the media stream volume to a percentage. Returns null when any exception occurs,
     * for example from a null context.
     */
    private static StatusModel.SpeakerStatusData buildDefaultSpeakerStatusData(Context context) {
        StatusModel.SpeakerStatusData speakerStatusData = null;
        try {
            speakerStatusData = new StatusModel.SpeakerStatusData();
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Integer percent of the maximum, rounded down: 7 of 15 gives 700 / 15 = 46. A maximum
            // of 0 throws ArithmeticException, which is caught below and returns null.
            speakerStatusData.volume = 100 * currVolume / maxVolume;
            speakerStatusData.isMute = false;
            if (speakerStatusData.volume > 100) {
                speakerStatusData.volume = 100;
            } else if (speakerStatusData.volume <= 0) {
                speakerStatusData.volume = 0;
                speakerStatusData.isMute = true;
            }

            String log = "default volume=" + speakerStatusData.volume;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return speakerStatusData;
    }

    /**
     * Each report is sent even when its builder returned null, which passes null data to
     * statusChange. An exception at any step skips the reports after it.
     */
    public static void reportAllStatus(BluetoothDeviceModel bluetoothDeviceModel, Context context) {
        try {
            StatusManager statusManager = new StatusManager();
            StatusModel.BluetoothStatusData blueData = buildBluetoothStatusData(bluetoothDeviceModel);
            statusManager.statusChange(StatusManager.NOTIFY_BLUETOOTH_STATUS, blueData, true);
            StatusModel.SpeakerStatusData speakerData = buildSpeakerStatusData(context);
            statusManager.statusChange(StatusManager.NOTIFY_SPEAKER_STATUS, speakerData, true);
            StatusModel.SystemStatusData systemData = buildSystemStatusData(bluetoothDeviceModel);
            statusManager.statusChange(StatusManager.NOTIFY_SYSTEM_STATUS, systemData, true);
            StatusModel.PowerStatusData powerData = buildPowerStatusData(bluetoothDeviceModel);
            statusManager.statusChange(StatusManager.NOTIFY_POWER_STATUS, powerData, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports an offline device with no MAC and no name, only an empty pair name.
     */
    public static void reportUnknownBluetoothOffline() {
        StatusModel.BluetoothStatusData blueData = new StatusModel.BluetoothStatusData();
        blueData.pairName = "";
        //连接状况[1 连接，2 未连接]
        blueData.status = 2;
        StatusManager statusManager = new StatusManager();
        statusManager.statusChange(StatusManager.NOTIFY_BLUETOOTH_STATUS, blueData, true);
        String log = "blueData offline=" + blueData.toString();
    }

    /**
     * Reports nothing when the model or its BluetoothStatus is null. Otherwise it sends the same
     * identity fields as the connected record, with status 2.
     */
    public static void reportBluetoothOfflineFromModel(final BluetoothDeviceModel blutoothModel) {
        if (blutoothModel != null && blutoothModel.getBluetoothStatus() != null) {
            StatusModel.BluetoothStatusData blueData = new StatusModel.BluetoothStatusData();
            blueData.macAddress = blutoothModel.getBluetoothStatus().getMacAddress();
            blueData.pairName = blutoothModel.getBluetoothStatus().getPairName();
            blueData.name = blutoothModel.getBluetoothStatus().getName();
            //连接状况[1 连接，2 未连接]
            blueData.status = 2;
            StatusManager statusManager = new StatusManager();
            statusManager.statusChange(StatusManager.NOTIFY_BLUETOOTH_STATUS, blueData, true);
            String log = "blueData offline=" + blueData.toString();
        }
    }

    /**
     * The offline record carries only the given MAC and an empty pair name; the name is left
     * unset.
     */
    public static void reportBluetoothOfflineByMac(final String mac) {
        StatusModel.BluetoothStatusData blueData = new StatusModel.BluetoothStatusData();
        blueData.macAddress = mac;
        blueData.pairName = "";
        //连接状况[1 连接，2 未连接]
        blueData.status = 2;
        StatusManager statusManager = new StatusManager();
        statusManager.statusChange(StatusManager.NOTIFY_BLUETOOTH_STATUS, blueData, true);
        String log = "blueData offline=" + blueData.toString();
    }

    /**
     * This method has no try/catch of its own. A failed volume read gives null data, which is
     * still reported.
     */
    public static void reportSpeakerStatus(final Context context) {
        StatusManager statusManager = new StatusManager();
        StatusModel.SpeakerStatusData speakerData = buildSpeakerStatusData(context);
        statusManager.statusChange(StatusManager.NOTIFY_SPEAKER_STATUS, speakerData, true);
    }

    /**
     * Stored without checks; capping and the system-volume fallback happen when speaker status is
     * built.
     */
    public static void setPresetVolume(int volume){
        BluetoothDeviceStatusUtis.presetVolume = volume;
    }
}
