/*
 * Reports the state of the A2DP audio profile to a caller's listener through one shared instance
 * that fetches the system Bluetooth adapter lazily. connectA2dpProfile answers disconnect at once
 * when Bluetooth is unavailable, switched off or A2DP is disconnected. When A2DP is connected it
 * opens a profile proxy, passes the proxy's connected devices to onProfileConnected, then closes
 * the proxy.
 */
package com.alibaba.ailabs.gma.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public class BTHelper {
    /**
     * Stays null until ensureAdapter finds a BluetoothManager; after that it is reused for every
     * later call, whatever context is passed.
     */
    private BluetoothAdapter adapter;
    private static BTHelper instance;
    private BTHelper() {
    }

    private void ensureAdapter(Context context){
        if (context == null){
            return;
        }
        if (adapter != null){
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null){
            return;
        }
        adapter = bluetoothManager.getAdapter();
    }

    public static BTHelper getInstance(){
        if (instance == null){
            instance = new BTHelper();
        }
        return instance;
    }

    public void connectA2dpProfile(@NonNull Context context, @NonNull ConnectStateListenner listenner){
        ensureAdapter(context);
        if (adapter == null || !adapter.isEnabled()){
            listenner.disconnect();
            return ;
        }

        // For STATE_CONNECTING or STATE_DISCONNECTING neither branch below runs, so the listener
        // gets no callback at all.
        int connection_state = adapter.getProfileConnectionState(BluetoothProfile.A2DP);

        if (connection_state == BluetoothProfile.STATE_DISCONNECTED){
            listenner.disconnect();
            return;
        }

        if (connection_state == BluetoothProfile.STATE_CONNECTED){
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    listenner.onProfileConnected((BluetoothA2dp) proxy,proxy.getConnectedDevices());
                    // The proxy is closed right after the devices are delivered, so the a2dp
                    // object is only usable inside onProfileConnected.
                    adapter.closeProfileProxy(BluetoothProfile.A2DP,proxy);
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    listenner.disconnect();
                }
            },BluetoothProfile.A2DP);

        }

    }

    public boolean isBluetoothEnabled(Context context){
        ensureAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public interface ConnectStateListenner{

        void onProfileConnected(BluetoothA2dp a2dp, List<BluetoothDevice> devices);

        void disconnect();

    }
}
