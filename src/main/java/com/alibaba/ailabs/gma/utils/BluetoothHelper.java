/*
 * Wraps classic Bluetooth discovery, pairing and serial-port (RFCOMM) connections for one context.
 * The constructor registers a receiver that sends each named device found to OnDeviceFoundListener
 * and the end of discovery to OnBluetoothStatusChangedListener, so unregisterReceiver must be
 * called when the owner goes away. Before pairing, listing devices or discovery,
 * checkConnectPermission stops the call when BLUETOOTH_CONNECT is missing on Android 12 and later.
 * startDiscovery also needs coarse location permission and an enabled location provider. Socket
 * connect and close run on new threads, and their results reach the status listener on those
 * threads.
 */
package com.alibaba.ailabs.gma.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.wow.advice.proxy.bluetooth.BluetoothProxy;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

/**
 * spp发现与辅助信息
 */
public class BluetoothHelper {

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1909;

    public static final int ENABLE_BLUETOOTH_REQUEST_CODE = 1984;

    private static final String TAG = "BluetoothHelper";

    /**
     * Standard Serial Port Profile UUID, used to open an RFCOMM socket to the device's serial
     * service.
     */
    private final static UUID SPP_UUID = java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothAdapter adapter;

    private Context context;

    private OnBluetoothStatusChangedListener statusListener;

    private OnDeviceFoundListener deviceFoundListener;

    private BroadcastReceiver receiver;

    public void setStatusListener(OnBluetoothStatusChangedListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setDeviceFoundListener(OnDeviceFoundListener deviceFoundListener) {
        this.deviceFoundListener = deviceFoundListener;
    }

    public BluetoothHelper(Context context) {
        this.context = context;
        // Null on hardware without Bluetooth; each method that uses the adapter checks for that
        // first.
        adapter = BluetoothAdapter.getDefaultAdapter();
        initReceiver();
    }

    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device == null) {
                        return;
                    }
                    // Devices that report no name are dropped, so listeners only see named
                    // devices.
                    if (TextUtils.isEmpty(device.getName())) {
                        return;
                    }
                    if (deviceFoundListener != null) {
                        deviceFoundListener.onDeviceFound(device);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    if (statusListener != null) {
                        statusListener.onDiscoveryFinished();
                    }
                }
            }
        };

        // Registering here keeps the receiver active from construction until unregisterReceiver.
        registerReceiverFilters();
    }

    private void connectToDevice(BluetoothDevice device) {
        try {
            if (!checkConnectPermission()) {
                return;
            }
            // connect blocks until the link is up or fails with IOException, so this method is
            // only reached through connect's background thread; on success the open socket goes to
            // the listener.
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            if (statusListener != null) {
                statusListener.onSocketConnected(socket);
            }
        } catch (IOException e) {
            Log.e(TAG, "Connection failed.", e);
            if (statusListener != null) {
                statusListener.onError(e);
            }
        }
    }

    private static void closeSocket(BluetoothSocket socket) {
        try {
            // Only a connected socket is closed; a null or unconnected socket is left alone.
            if (socket != null && socket.isConnected()) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Disconnect failed.", e);
        }
    }

    private void registerReceiverFilters() {
        IntentFilter filter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(filter, BluetoothDevice.ACTION_FOUND);
        PrivacyAdditionalProxy.addAction(filter, BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
    }

    /**
     * On Android 12 and later, returns false whenever BLUETOOTH_CONNECT is not granted, after
     * requesting it. Callers treat false as stopping the current operation.
     */
    public boolean checkConnectPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // 权限未被授予，请求权限
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // From an Activity, the permission result comes back with ENABLE_BLUETOOTH_REQUEST_CODE.
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, ENABLE_BLUETOOTH_REQUEST_CODE);
            } else {
                context.startActivity(enableBtIntent);
            }

            return false;
        }
        return true;
    }

    public void connect(BluetoothDevice device) {
        new Thread(() -> connectToDevice(device)).start();
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            // Nulling the field makes a second call do nothing, instead of unregistering a
            // receiver the context no longer holds, which throws IllegalArgumentException.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void closeSocketAsync(BluetoothSocket socket) {
        // Closing may block, so it runs on its own thread and the caller gets no result.
        new Thread(() -> closeSocket(socket)).start();
    }

    public void enableBluetooth() {
        if(isEnabled()){
            return;
        }
        // Turning the radio on is asynchronous; isEnabled can still be false right after this
        // returns.
        if (adapter != null && !adapter.isEnabled()) {
            if (!checkConnectPermission()) return;
            adapter.enable();
        }
    }

    public Set<BluetoothDevice> getBondedDevices() {
        if (adapter != null) {
            if (!checkConnectPermission()) return null;
            return adapter.getBondedDevices();
        }
        return null;
    }

    public BluetoothDevice getRemoteDevice(String address) {
        if (adapter != null) {
            if (!checkConnectPermission()) return null;
            return adapter.getRemoteDevice(address);
        }
        return null;
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean pairDevice(BluetoothDevice device) {
        if (device == null) return false;
        if (!checkConnectPermission()) return false;
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            // createBond only starts bonding, so true means the request was accepted, not that
            // pairing finished; a device that is already bonded gives true without a request.
            return device.createBond();
        }
        return true;
    }

    public void startDiscovery() {
        if (adapter == null) {
            Log.e(TAG, "Bluetooth is not supported.");
            return;
        }
        if (!isEnabled()) {
            // Turning the radio on completes later, so the start below can fail while it is still
            // off; that path ends in onDiscoveryFinished.
            enableBluetooth();
        }
        if (!checkConnectPermission()) return;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            Log.w(TAG, "Location permission not granted. Requesting permission...");
            // This cast requires the helper to have been built with an Activity context.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, BluetoothHelper.LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With neither GPS nor network location enabled, the user is sent to the system location
        // settings and discovery does not start; the caller has to call startDiscovery again
        // afterwards.
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
            Log.w(TAG, "Location services are disabled. Requesting user to enable them...");
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
            return;
        }
        if (statusListener != null) {
            statusListener.onDiscoveryStarted();
        }
        // A discovery that is already running is cancelled first, so a fresh one starts.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }

        // If the start fails, onDiscoveryFinished is still sent, so the onDiscoveryStarted above
        // is always followed by an end callback on this path.
        if (!BluetoothProxy.startDiscovery(adapter)) {
            Log.e(TAG, "Failed to start discovery.");
            if (statusListener != null) {
                statusListener.onDiscoveryFinished();
            }
        }
    }

    public void cancelDiscovery() {
        if (adapter == null) {
            return;
        }
        if (!checkConnectPermission()) return;
        adapter.cancelDiscovery();
    }

    public interface OnDeviceFoundListener {
        void onDeviceFound(BluetoothDevice device);
    }

    public interface OnBluetoothStatusChangedListener {

        void onSocketConnected(BluetoothSocket socket);

        void onDiscoveryStarted();

        void onDiscoveryFinished();

        void onError(Exception e);
    }
}
