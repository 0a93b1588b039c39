/*
 * Singleton that broadcasts device connection-state changes as
 * "com.alibaba.wow.device.status.change" intents to one package, while holding back stale reports
 * from other devices. It remembers the MAC and state of the last device whose report it accepted.
 * A report from a different MAC is dropped if it is a deletion, or if it would downgrade a
 * remembered CONNECTING or CONNECTED state; otherwise that MAC becomes the remembered one. Reports
 * for the remembered MAC always go out and update or clear the memory, and the string ar1State is
 * mapped to an integer before sending.
 */
package com.alibaba.ailabs.gma.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.ConnectState;

import java.util.HashMap;

public class NotificationCenter {
    private static final String TAG = "GMA." + NotificationCenter.class.getSimpleName();
    /**
     * MAC of the device whose report was last accepted; null means nothing is remembered.
     */
    private String lastMacAddress;
    private ConnectState lastConnectState;
    /**
     * volatile lets getInstance's unlocked first check see a fully built instance.
     */
    private static volatile NotificationCenter instance;

    private static final String AR1STATE_CONNECT = "connect";
    private static final String AR1STATE_DISCONNECT = "disconnect";

    //转换ar1State
    private int exchangeAr1State(String state) {
        LogUtils.d(TAG, "exchangeAr1State state:" + state);
        if (state == null || TextUtils.isEmpty(state)) {
            return 0;
        }
        if (state.equals(AR1STATE_CONNECT)) {
            return 2;
        } else if (state.equals(AR1STATE_DISCONNECT)) {
            return 0;
        }
        return 0;
    }

    public static NotificationCenter getInstance() {
        if (instance == null) {
            synchronized (NotificationCenter.class) {
                if (instance == null) {
                    instance = new NotificationCenter();
                }
            }
        }
        return instance;
    }

    private NotificationCenter() {
    }

    public void sendWowDeviceStateChange(
            Context context,
            String deviceName,
            String dname,
            String macAddress,
            ConnectState state,
            String packageName,
            boolean isNewDevice,
            boolean isDeleted,
            HashMap<String, Boolean> opts,
            String ar1State) {
        // 其他设备在当前设备连接中或已连接时发来的断开/连接中状态不发送
        if (!TextUtils.isEmpty(lastMacAddress)) {
            // Reports for the remembered device are never dropped.
            if (TextUtils.equals(lastMacAddress, macAddress)) {
                if (isDeleted) {
                    // Deleting the remembered device clears the memory, so the next report from
                    // any device is accepted.
                    lastMacAddress = null;
                    lastConnectState = null;
                } else {
                    lastConnectState = state;
                }
            } else {
                if (isDeleted) {
                    // While another device is remembered, deletions of other devices are not
                    // broadcast.
                    return;
                }
                // Example: with A remembered as CONNECTED, CONNECTING or DISCONNECTED from B is
                // dropped, while CONNECTED from B is sent and B becomes remembered. With A
                // remembered as CONNECTING, CONNECTING from B is sent; with A remembered as
                // DISCONNECTED, anything from B is sent.
                if ((lastConnectState == ConnectState.CONNECTING && state == ConnectState.DISCONNECTED)
                        || (lastConnectState == ConnectState.CONNECTED && (state == ConnectState.DISCONNECTED || state == ConnectState.CONNECTING))
                ) {
                    return;
                }
                lastMacAddress = macAddress;
                lastConnectState = state;
            }
        } else if (!isDeleted) {
            lastMacAddress = macAddress;
            lastConnectState = state;
        }

        LogUtils.d(TAG, "GMA send device state change notification, deviceName: " + deviceName
                + ",uuid: " + dname
                + ",macAddress: " + macAddress
                + ",state: " + state.name()
                + ",ar1State: " + ar1State
                + ",isNewDevice: " + isNewDevice
                + ",isDelete: " + isDeleted
        );
        Intent intent = new Intent("com.alibaba.wow.device.status.change");
        intent.putExtra("name", deviceName);
        intent.putExtra("uuid", dname);
        intent.putExtra("mac", macAddress);
        intent.putExtra("state", state);
        // Restricts delivery to the given package.
        intent.setPackage(packageName);
        if (isNewDevice) {
            intent.putExtra("isNew", true);
        }
        if(isDeleted) {
            intent.putExtra("isDelete",true);
        }
        if (opts != null) {
            // The Boolean is passed as a Serializable without unboxing, so a missing "reset" key
            // stores null rather than throwing.
            intent.putExtra("reset", opts.get("reset"));
        }
        if (ar1State != null && !TextUtils.isEmpty(ar1State)) {
            // The receiver gets the mapped integer, not the original string.
            intent.putExtra("ar1State", exchangeAr1State(ar1State));
        }
        context.sendBroadcast(intent);
    }
}
