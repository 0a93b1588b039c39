/*
 * Runs this device as a Wi-Fi Direct group owner. start lazily gets the WifiP2pManager and a
 * channel on the main looper, registers the broadcast receiver once, then asks for a group. stop
 * removes the group and unregisters the receiver, but keeps the manager and channel for the next
 * start. A create success, a BUSY failure and a connection-changed broadcast all lead to
 * requestGroup, which hands the current group to onGroupChanged; failures go to onError with a
 * stage and a reason. start and stop are synchronized with each other, and the receiverRegistered
 * flag they share keeps registration balanced.
 */
package com.alibaba.gma.wifilibrary;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Looper;

import java.security.SecureRandom;

import com.alibaba.gma.wifilibrary.exceptions.WiFiP2pException;
import com.alibaba.gma.wifilibrary.exceptions.WiFiP2pInitializeException;
import com.alibaba.gma.wifilibrary.exceptions.WiFiP2pSecurityException;
import com.alibaba.gma.wifilibrary.exceptions.WiFiP2pUnsupportedException;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.gma.WifiErrorReason;
import com.alibaba.wow.commonservice.gma.WifiStageError;

/**
 * The phone as Wi-Fi Direct group owner: start creates a group (on the band of the given
 * frequency), reports it and its peers to the callback; stop removes it.
 */
public class WiFiDirectConnection {
    private static final String TAG = "WiFiDirectConnection";
    /**
     * The application context is kept, so the receiver registration and the P2P service are not
     * tied to the lifetime of an Activity passed in.
     */
    private final Context context;
    private final WiFiDirectCallback callback;
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    /**
     * Set true after registerReceiver and false after unregisterReceiver, so repeated start calls
     * register only once and stop never unregisters a receiver that was not registered.
     */
    private boolean receiverRegistered = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            // If a group is formed and this device is only a client, an error is reported and no
            // group info is requested; in every other case the group is queried again, including
            // when the info extra is missing or no group is formed.
            if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                if (info != null && info.groupFormed && !info.isGroupOwner) {
                    callback.onError(WifiStageError.P2P_CONNECT_CHANGE_STAGE, WifiErrorReason.IS_NOT_GROUP_OWNER);
                    return;
                }
                requestGroup();
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                // Peer changes are forwarded only when the broadcast carries a device list.
                WifiP2pDeviceList list = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
                if (list != null) {
                    callback.onDevicesChanged(list.getDeviceList());
                }
            }
        }
    };

    public WiFiDirectConnection(Context context, WiFiDirectCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @SuppressLint("MissingPermission")
    private void requestGroup() {
        // Returns quietly when start has not yet created the manager and channel.
        if (manager == null || channel == null) {
            return;
        }
        try {
            // The answer arrives asynchronously on the channel's looper, which start sets to the
            // main looper; a null group is passed through unchanged.
            manager.requestGroupInfo(channel, group -> callback.onGroupChanged(group));
        } catch (SecurityException e) {
            // A missing runtime permission is reported as INNER_ERROR at the group-info stage
            // instead of being thrown, because this runs from receiver and listener callbacks.
            callback.onError(WifiStageError.P2P_GROUP_INFO_STAGE, WifiErrorReason.INNER_ERROR);
        }
    }

    /**
     * @return true when the group creation was requested; the group itself arrives in onGroupChanged
     */
    @SuppressLint("MissingPermission")
    public synchronized boolean start(int businessId, int frequency, String traceId, long startTime) throws WiFiP2pException {
        // Checked on every call before any state changes, so an unsupported device throws without
        // registering anything.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)) {
            throw new WiFiP2pUnsupportedException("Wi-Fi Direct is not supported");
        }
        // The manager and channel are created once and reused by later start calls, even after
        // stop; a null from either one throws before the receiver is registered.
        if (manager == null) {
            manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
            if (manager == null) {
                throw new WiFiP2pInitializeException("no WifiP2pManager");
            }
            channel = manager.initialize(context, Looper.getMainLooper(), null);
            if (channel == null) {
                throw new WiFiP2pInitializeException("WifiP2pManager.initialize failed");
            }
        }
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            // From Android 13 the not-exported flag keeps other apps from delivering to this
            // receiver; older versions take no flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            receiverRegistered = true;
        }
        LogUtils.i(TAG, "start businessId:" + businessId + ", frequency:" + frequency + ", traceId:" + traceId
                + ", elapsed:" + (System.currentTimeMillis() - startTime));
        WifiP2pManager.ActionListener listener = new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                requestGroup();
            }

            @Override
            public void onFailure(int reason) {
                if (reason == WifiP2pManager.BUSY) {
                    // a group exists already: report it
                    requestGroup();
                } else {
                    // Any reason other than BUSY reaches onError as the raw WifiP2pManager code,
                    // such as ERROR or P2P_UNSUPPORTED.
                    callback.onError(WifiStageError.CREATE_GROUP_STAGE, reason);
                }
            }
        };
        try {
            // A configured group needs API 29 and a positive frequency; otherwise the system picks
            // the name, passphrase and band. Example: businessId 10 with frequency 5180 gives the
            // name DIRECT-0a-wow on the 5 GHz band, while 2437 picks 2.4 GHz. The passphrase is a
            // fresh random long written as 16 hex digits, so it differs on each start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && frequency > 0) {
                WifiP2pConfig config = new WifiP2pConfig.Builder()
                        .setNetworkName(String.format("DIRECT-%02x-wow", businessId))
                        .setPassphrase(String.format("%016x", new SecureRandom().nextLong()))
                        .setGroupOperatingBand(frequency >= 5000 ? WifiP2pConfig.GROUP_OWNER_BAND_5GHZ
                                : WifiP2pConfig.GROUP_OWNER_BAND_2GHZ)
                        .build();
                manager.createGroup(channel, config, listener);
            } else {
                manager.createGroup(channel, listener);
            }
        } catch (SecurityException e) {
            // Permission errors raised while requesting creation are thrown to the caller;
            // failures that come later arrive only through the listener.
            throw new WiFiP2pSecurityException("no permission to create a Wi-Fi Direct group", e);
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    public synchronized void stop(int businessId, String traceId) {
        LogUtils.i(TAG, "stop businessId:" + businessId + ", traceId:" + traceId);
        // Removal is requested only once start has set up the manager. Success reports a null
        // group, and failure reports the raw reason at REMOVE_GROUP_STAGE.
        if (manager != null && channel != null) {
            manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    callback.onGroupChanged((WifiP2pGroup) null);
                }

                @Override
                public void onFailure(int reason) {
                    callback.onError(WifiStageError.REMOVE_GROUP_STAGE, reason);
                }
            });
        }
        // Resetting the flag lets a later start register the receiver again.
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }
}
