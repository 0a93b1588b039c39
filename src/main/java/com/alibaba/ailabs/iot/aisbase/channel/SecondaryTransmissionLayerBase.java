/*
 * Base for a secondary link to one Bluetooth device. A subclass builds the concrete
 * ITransmissionLayer, and this class forwards plugin and callback calls to it, skipping each one
 * when no layer was built. It also receives system bond and A2DP broadcasts, keeps only those for
 * its own device by address, records the last A2DP state and passes both kinds to the stored
 * callback. The receiver is registered in the constructor and unregistered in destroy.
 */
package com.alibaba.ailabs.iot.aisbase.channel;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.ailabs.iot.aisbase.callback.ITransmissionLayerCallback;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedPluginTypeException;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alibaba.wow.baseutil.utils.LogUtils;

public abstract class SecondaryTransmissionLayerBase {

    // Last A2DP connection state reported for the device
    public int a2dpState ;
    public ITransmissionLayer layer;
    public Context context;
    public ITransmissionLayerCallback callback;
    public BluetoothDevice device;

    public SecondaryTransmissionLayerBase(final Context context, final BluetoothDeviceWrapper device, final SecondaryTransmissionLayer secondaryTransmissionLayer) {
        a2dpState = 0;
        this.context = context;
        this.device = device.getBluetoothDevice();
        // createLayer runs inside this constructor, before any subclass field initializers, so an
        // implementation must not rely on its own fields.
        layer = createLayer(context, secondaryTransmissionLayer);
        // From here on, bond and A2DP events for this device go to callback, so setCallback should
        // be called before any such event arrives.
        registerReceiver();
    }

    /**
     * May return null; then every forwarding method does nothing and getTransmissionLayer reports
     * NONE.
     */
    public abstract ITransmissionLayer createLayer(final Context context, final SecondaryTransmissionLayer secondaryTransmissionLayer);

    public void addPlugin(final IPlugin plugin) throws UnsupportedPluginTypeException {
        if (layer != null) {
            layer.registerPlugin(plugin);
        }
    }

    public int getA2dpState() {
        return a2dpState;
    }

    public TransmissionLayer getTransmissionLayer() {
        return layer == null ? TransmissionLayer.NONE : layer.getTransmissionLayer();
    }

    public ITransmissionLayer getLayer() {
        return layer;
    }

    public void removePlugin(final IPlugin plugin) throws UnsupportedPluginTypeException {
        if (layer != null) {
            layer.removePlugin(plugin);
        }
    }

    public void destroy() {
        if (layer != null) {
            layer.onDestroy();
        }
        // Runs even without a layer; Android throws IllegalArgumentException if destroy
        // unregisters the same receiver twice.
        context.unregisterReceiver(receiver);
    }

    /**
     * Stored for the broadcast receiver and also given to the layer, so events from both sources
     * reach one callback.
     */
    public void setCallback(final ITransmissionLayerCallback callback) {
        this.callback = callback;
        if (layer != null) {
            layer.setCallback(callback);
        }
    }

    public void loadPlugin(final IPlugin plugin) {
        if (layer != null) {
            layer.loadPlugin(plugin);
        }
    }


    public final void registerReceiver() {

        final IntentFilter intentFilter = new IntentFilter();

        PrivacyAdditionalProxy.addAction(intentFilter,BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        PrivacyAdditionalProxy.addAction(intentFilter,BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);

        context.registerReceiver(receiver, intentFilter);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing bond state defaults to BOND_NONE and is then reported as 0.
                final int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                // Broadcasts cover all devices, so only those whose address matches this device
                // pass; a null device on either side is ignored.
                if (SecondaryTransmissionLayerBase.this.device != null && device != null
                        && SecondaryTransmissionLayerBase.this.device.getAddress().equals(device.getAddress())) {
                    // Only BOND_BONDED (as 2) and BOND_NONE (as 0) are forwarded; any other state,
                    // such as BOND_BONDING, is only logged.
                    if (state == BluetoothDevice.BOND_BONDED) {
                        callback.onBindStateUpdate(device, 2);
                    } else if (state == BluetoothDevice.BOND_NONE) {
                        callback.onBindStateUpdate(device, 0);
                    }
                    LogUtils.d("GMA", "device: " + device.getAddress() + " bond state changed, state value: " + state);
                }
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing state defaults to -1, which is stored and forwarded unchanged.
                final int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                if (SecondaryTransmissionLayerBase.this.device != null && device != null
                        && SecondaryTransmissionLayerBase.this.device.getAddress().equals(device.getAddress())) {
                    LogUtils.d("GMA", "device: " + device.getAddress() + " a2dp state changed, state value: " + state);
                    // getA2dpState returns this latest value, which stays 0 until the first
                    // matching broadcast.
                    a2dpState = state;
                    callback.onA2DPConnectionStateUpdate(device, state);
                }
            }
        }
    };


}
