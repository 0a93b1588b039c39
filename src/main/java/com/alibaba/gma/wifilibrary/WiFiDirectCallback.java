package com.alibaba.gma.wifilibrary;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;

import java.util.Collection;

/**
 * Events of a Wi-Fi Direct group run by WiFiDirectConnection.
 */
public interface WiFiDirectCallback {
    /** The group was formed or changed (null: the group is gone). */
    void onGroupChanged(WifiP2pGroup group);

    /** A stage (WifiStageError) failed for a reason (WifiErrorReason or a WifiP2pManager code). */
    void onError(int stage, int reason);

    /** The peers seen changed. */
    void onDevicesChanged(Collection<WifiP2pDevice> devices);
}
