/*
 * Holds one device's primary transmission layer, built in the constructor through the subclass's
 * createLayer, along with the plugins installed on it, one pending bond request and the A2DP
 * profile proxy. The constructor also registers a single broadcast receiver for bond and A2DP
 * connection changes. That receiver filters broadcasts by this manager's device address, resolves
 * the pending bond listener, records the last A2DP state and forwards both kinds of event to the
 * layer's current callback. The A2DP proxy arrives asynchronously from the adapter, so A2DP
 * connect and disconnect do nothing until it is bound. clear stops plugins and unregisters the
 * receiver, while release closes the proxy, destroys the layer and marks the manager released;
 * each undoes only its own part.
 */
package com.alibaba.ailabs.iot.aisbase.channel;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ITransmissionLayerCallback;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedPluginTypeException;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the primary ITransmissionLayer of one device, built by the subclass for the requested
 * layer type. It installs plugins on it, bonds the device and follows and drives its A2DP link.
 */
public abstract class TransmissionLayerManagerBase {
    private static final String TAG = "GMA.TransmissionLayerManager";

    protected final Context context;
    protected final BluetoothDevice device;
    protected final TransmissionLayer layerType;
    /**
     * Null when createLayer does not support the type; installPlugin and
     * setTransmissionLayerCallback check for that.
     */
    protected ITransmissionLayer layer;
    /**
     * Plugins accepted by installPlugin, in install order; clear stops each one and empties the
     * list.
     */
    private final List<IPlugin> plugins = new ArrayList<>();
    /**
     * Last A2DP state broadcast for this device, starting at STATE_DISCONNECTED; it becomes -1
     * when a broadcast carries no state extra.
     */
    private int a2dpState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Listener of the one pending bindDevice call. It is set to null before being told the
     * outcome, so it hears only once, and a second bindDevice replaces the first.
     */
    private IActionListener<BluetoothDevice> bondListener;
    /**
     * A2DP profile proxy: null until onServiceConnected, and null again after
     * onServiceDisconnected or release.
     */
    private BluetoothA2dp a2dp;
    /**
     * Guards unregisterReceiver so that clear can run more than once.
     */
    private boolean receiverRegistered;
    /** Set by release: the layer is gone, so the device's next connect makes a new manager. */
    private boolean released;

    public TransmissionLayerManagerBase(Context context, BluetoothDeviceWrapper deviceWrapper, TransmissionLayer layerType) {
        this.context = context;
        // A null wrapper leaves device null, and then onReceive drops every broadcast.
        this.device = deviceWrapper == null ? null : deviceWrapper.getBluetoothDevice();
        this.layerType = layerType;
        // createLayer runs inside this base constructor, before a subclass's own field
        // initializers and constructor body, so it can rely only on its arguments.
        this.layer = createLayer(context, layerType);
        registerReceiver();
        // Without an adapter no proxy is requested, a2dp stays null, and A2DP calls are only
        // logged.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    a2dp = (BluetoothA2dp) proxy;
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    a2dp = null;
                }
            }, BluetoothProfile.A2DP);
        }
    }

    /**
     * @return the layer for the type, or null when the type is not supported
     */
    public abstract ITransmissionLayer createLayer(Context context, TransmissionLayer layer);

    public ITransmissionLayer getTransmissionLayer() {
        return layer;
    }

    public TransmissionLayer getLayerType() {
        // After release the layer object is kept but reported as NONE, the same as when
        // createLayer returned null.
        return layer == null || released ? TransmissionLayer.NONE : layerType;
    }

    public void setTransmissionLayerCallback(ITransmissionLayerCallback callback) {
        if (layer != null) {
            layer.setCallback(callback);
        }
    }

    public void installPlugin(IPlugin plugin) throws UnsupportedPluginTypeException {
        // A missing layer and a null plugin are both reported as an unsupported plugin type.
        if (layer == null || plugin == null) {
            throw new UnsupportedPluginTypeException();
        }
        // If registerPlugin throws, the add below is skipped, so plugins holds only what the layer
        // took.
        layer.registerPlugin(plugin);
        plugins.add(plugin);
    }

    /**
     * Bonds the device; the listener hears success once it is bonded, failure when bonding ends
     * without a bond.
     */
    @SuppressLint("MissingPermission")
    public void bindDevice(BluetoothDevice bluetoothDevice, IActionListener<BluetoothDevice> listener) {
        // Already bonded: success comes at once, no listener is kept and no broadcast is awaited.
        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            listener.onSuccess(bluetoothDevice);
            return;
        }
        // Stored before createBond. The receiver resolves it only for broadcasts about this
        // manager's own device, whatever device is passed here.
        bondListener = listener;
        // A false result means bonding never started, so no broadcast would resolve the listener;
        // it is failed with -1 here instead.
        if (!bluetoothDevice.createBond()) {
            bondListener = null;
            listener.onFailure(-1, "createBond failed");
        }
    }

    public int getA2DPConnectionState() {
        return a2dpState;
    }

    public void connectA2DP(BluetoothDevice bluetoothDevice) {
        invokeA2dp("connect", bluetoothDevice);
    }

    public void disconnectA2DP(BluetoothDevice bluetoothDevice) {
        invokeA2dp("disconnect", bluetoothDevice);
    }

    private void invokeA2dp(String method, BluetoothDevice bluetoothDevice) {
        if (a2dp == null || bluetoothDevice == null) {
            LogUtils.w(TAG, "A2DP " + method + " skipped, profile not ready");
            return;
        }
        try {
            // The method is looked up by name at run time with a BluetoothDevice parameter. A
            // missing method, refused access or an exception inside the call all land in the catch
            // and are only logged; nothing reports back to the caller.
            a2dp.getClass().getMethod(method, BluetoothDevice.class).invoke(a2dp, bluetoothDevice);
        } catch (Exception e) {
            LogUtils.e(TAG, "A2DP " + method + " failed: " + e);
        }
    }

    /**
     * Takes the installed plugins off the layer and stops following broadcasts.
     */
    public void clear() {
        // Plugins are only stopped here; this method does not unregister them from the layer.
        for (IPlugin plugin : plugins) {
            plugin.stop();
        }
        plugins.clear();
        bondListener = null;
        if (receiverRegistered) {
            receiverRegistered = false;
            try {
                // Unregistering a receiver the context does not hold throws
                // IllegalArgumentException, which is swallowed.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public void release() {
        // Set first so getLayerType reports NONE during teardown. The receiver stays registered
        // until clear runs.
        released = true;
        if (a2dp != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                // Closes the A2DP proxy requested by getProfileProxy in the constructor.
                adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dp);
            }
            a2dp = null;
        }
        if (layer != null) {
            layer.onDestroy();
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(filter, BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        PrivacyAdditionalProxy.addAction(filter, BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice changed = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Broadcasts cover every device, so only those whose address equals this manager's
            // device go further.
            if (device == null || changed == null || !device.getAddress().equals(changed.getAddress())) {
                return;
            }
            // The callback is read from the layer on each broadcast, so whichever one was set last
            // by setTransmissionLayerCallback gets the event.
            ITransmissionLayerCallback callback = layer == null ? null : layer.getCallback();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
                IActionListener<BluetoothDevice> listener = bondListener;
                // Example: BONDING to BONDED gives success, and BONDING to NONE gives failure -1.
                // BONDING itself, or NONE after any other previous state, leaves the listener
                // waiting.
                if (listener != null && state == BluetoothDevice.BOND_BONDED) {
                    bondListener = null;
                    listener.onSuccess(changed);
                } else if (listener != null && state == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDING) {
                    bondListener = null;
                    listener.onFailure(-1, "bond failed");
                }
                // The layer callback hears every bond state change, with or without a pending
                // listener.
                if (callback != null) {
                    callback.onBindStateUpdate(changed, state);
                }
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                a2dpState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                if (callback != null) {
                    callback.onA2DPConnectionStateUpdate(changed, a2dpState);
                }
            }
        }
    };
}
