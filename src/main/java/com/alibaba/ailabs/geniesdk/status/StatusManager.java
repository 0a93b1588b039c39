/*
 * Forwards device status updates to a native status manager, each tagged with one of the NOTIFY
 * type codes defined here.
 */
package com.alibaba.ailabs.geniesdk.status;

public class StatusManager {

    public static final int NOTIFY_WIFI_STATUS = 101;
    public static final int NOTIFY_BLUETOOTH_STATUS = 102;
    public static final int NOTIFY_SPEAKER_STATUS = 103;
    public static final int NOTIFY_POWER_STATUS = 104;
    public static final int NOTIFY_SYSTEM_STATUS = 105;
    public static final int NOTIFY_MIC_STATUS = 107;
    public static final int NOTIFY_PLAYER_STATUS = 108;

    public static final int NOTIFY_MEDIA_STATUS = 200;
    public static final int NOTIFY_SOFTWAREINFO_STATUS = 201;
    public static final int NOTIFY_BRIGTHNESS_STATUS = 202;
    public static final int NOTIFY_CALL_STATUS = 203;
    public static final int NOTIFY_GPS_STATUS = 204;

    public static final int NOTIFY_FOREGROUND_STATUS = 211;

    /**
     * Each StatusManager owns its own native bridge instance, created along with the object.
     */
    NativeStatusMgr mNativeMgr = new NativeStatusMgr();

    public void statusChange(int type, Object data, boolean nowNotify) {
        // Null data is dropped silently, so a null payload never reaches the native side.
        if (data != null) {
            mNativeMgr.statusChange(type, data, nowNotify);
        }
    }
}
