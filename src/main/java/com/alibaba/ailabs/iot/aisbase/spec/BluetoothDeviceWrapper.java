package com.alibaba.ailabs.iot.aisbase.spec;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import aisscanner.ScanRecord;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.aisbase.channel.SecondaryTransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.channel.SecondaryTransmissionLayerBase;
import com.alibaba.ailabs.iot.aisbase.channel.TransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.channel.TransmissionLayerManagerBase;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.basic.IBasicPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One Bluetooth device found or bound by the SDK: the platform device, what its advertisement told
 * (AIS manufacturer data, abilities, RSSI, scan record) and how it was found. Subclasses add the
 * transmission channels and plugins.
 */
public abstract class BluetoothDeviceWrapper implements android.os.Parcelable {
    protected BluetoothDevice mBluetoothDevice;
    protected AISManufacturerADData mAisManufactureDataADV;
    protected DeviceAbility mDeviceAbility;
    protected ScanRecord mScanRecord;
    protected int mRssi;
    protected boolean mFromLeScan = false;
    protected boolean mIsSafetyMode = false;
    /** Address and name taken from a scan result, when the subclass sets them. */
    protected String mMac;
    protected String mName;
    protected BluetoothDeviceSubtype mSubtype = BluetoothDeviceSubtype.GMA;

    /** Primary channel and its plugins, made by connect; the optional secondary channel. */
    protected TransmissionLayerManagerBase mChannelManager;
    protected SecondaryTransmissionLayerBase mSecondaryChannelManager;
    protected final List<IPlugin> mInstalledPlugins = new CopyOnWriteArrayList<>();
    protected IBasicPlugin mBasicPlugin;
    protected IOTAPlugin mOtaPlugin;

    /*
     * A device that can connect (GmaBluetoothDevice) makes its own channels and plugins; a plain
     * scan result has none, so it can't connect and says so with -202.
     */
    public TransmissionLayerManagerBase createChannelManager(Context context, TransmissionLayer type) {
        return mChannelManager;
    }

    public SecondaryTransmissionLayerBase createSecondaryChannelManager(Context context, SecondaryTransmissionLayer type) {
        return mSecondaryChannelManager;
    }

    public BluetoothDeviceWrapper connect(Context context, TransmissionLayer layer, boolean connectClassicDevice,
                                          IActionListener<BluetoothDevice> actionListener) {
        return connect(context, actionListener);
    }

    public BluetoothDeviceWrapper connect(Context context, IActionListener<BluetoothDevice> actionListener) {
        if (actionListener != null) {
            actionListener.onFailure(-202, "Not supported");
        }
        return this;
    }

    /** Creates the plugins for the layer and installs them on mChannelManager; none here. */
    public void installPlugins(TransmissionLayer type) {
        mInstalledPlugins.clear();
    }

    public void startOTA(String fileUrl, IOTAPlugin.IOTAActionListener listener) {
        if (listener != null) {
            listener.onFailed(-202, "Not supported");
        }
    }

    /**
     * Drops any channel of another layer with its plugins, then makes the channel for the layer and
     * installs the plugins on it.
     */
    protected void initTransmissionManager(Context context, TransmissionLayer layer) {
        if (mChannelManager != null) {
            mChannelManager.clear();
            mChannelManager.release();
            mChannelManager = null;
        }
        mInstalledPlugins.clear();
        mBasicPlugin = null;
        mOtaPlugin = null;
        createChannelManager(context, layer);
        installPlugins(layer);
    }

    protected void initSecondaryTransmissionManager(Context context, SecondaryTransmissionLayer layer) {
        if (mSecondaryChannelManager != null) {
            mSecondaryChannelManager.destroy();
            mSecondaryChannelManager = null;
        }
        createSecondaryChannelManager(context, layer);
    }

    /**
     * @return whether the plugin is there; if not the listener hears -202
     */
    protected boolean makeSurePluginIsInitialized(IPlugin plugin, IActionListener<?> listener) {
        if (plugin != null) {
            return true;
        }
        if (listener != null) {
            listener.onFailure(-202, "The device does not support it or is not connected");
        }
        return false;
    }

    public TransmissionLayer getLayerType() {
        return mChannelManager == null ? TransmissionLayer.NONE : mChannelManager.getLayerType();
    }

    /** Disconnects the primary and the secondary channel; the listener hears of the primary one. */
    public void disconnect(IActionListener<BluetoothDevice> actionListener) {
        if (mSecondaryChannelManager != null && mSecondaryChannelManager.getLayer() != null) {
            mSecondaryChannelManager.getLayer().disconnect(null);
        }
        ITransmissionLayer layer = mChannelManager == null ? null : mChannelManager.getTransmissionLayer();
        if (layer == null) {
            if (actionListener != null) actionListener.onSuccess(mBluetoothDevice);
            return;
        }
        layer.disconnect(actionListener);
    }

    /** State of the primary channel; DISCONNECTED before there is one. */
    public LayerState getConnectionState() {
        ITransmissionLayer layer = mChannelManager == null ? null : mChannelManager.getTransmissionLayer();
        return layer == null ? LayerState.DISCONNECTED : layer.getLayerState();
    }

    /** Devices that advertise AIS data take firmware updates over the GMA link. */
    public boolean isSupportOTA() {
        return mAisManufactureDataADV != null;
    }

    public BluetoothDeviceSubtype getSubtype() {
        return mSubtype;
    }

    public void setSubtype(BluetoothDeviceSubtype subtype) {
        this.mSubtype = subtype;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.mBluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public String getAddress() {
        return mBluetoothDevice == null ? null : mBluetoothDevice.getAddress();
    }

    /** The advertised name, else the platform device name. */
    @SuppressLint("MissingPermission")
    public String getName() {
        if (!TextUtils.isEmpty(mName)) {
            return mName;
        }
        String name = mScanRecord == null ? null : mScanRecord.d();
        if (TextUtils.isEmpty(name) && mBluetoothDevice != null) {
            try {
                name = mBluetoothDevice.getName();
            } catch (SecurityException e) {
                name = null;
            }
        }
        return name;
    }

    public void setAisManufactureDataADV(AISManufacturerADData data) {
        this.mAisManufactureDataADV = data;
    }

    public AISManufacturerADData getAisManufactureDataADV() {
        return mAisManufactureDataADV;
    }

    /** Device, RSSI and scan record of the latest scan result. */
    public void setScanResult(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
        if (device != null) {
            this.mBluetoothDevice = device;
        }
        this.mRssi = rssi;
        this.mScanRecord = scanRecord;
    }

    public ScanRecord getScanRecord() {
        return mScanRecord;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        this.mRssi = rssi;
    }

    public boolean isFromLeScan() {
        return mFromLeScan;
    }

    public void setFromLeScan(boolean fromLeScan) {
        this.mFromLeScan = fromLeScan;
    }

    /** Safety mode: the link is authenticated (auth plugin) before use. */
    public boolean isIsSafetyMode() {
        return mIsSafetyMode;
    }

    public void setIsSafetyMode(boolean isSafetyMode) {
        this.mIsSafetyMode = isSafetyMode;
    }

    @SuppressLint("MissingPermission")
    public int getBondState() {
        if (mBluetoothDevice == null) {
            return BluetoothDevice.BOND_NONE;
        }
        try {
            return mBluetoothDevice.getBondState();
        } catch (SecurityException e) {
            return BluetoothDevice.BOND_NONE;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mBluetoothDevice, flags);
        dest.writeParcelable(mAisManufactureDataADV, flags);
        dest.writeParcelable(mDeviceAbility, flags);
        dest.writeInt(mRssi);
        dest.writeInt(mFromLeScan ? 1 : 0);
        dest.writeInt(mIsSafetyMode ? 1 : 0);
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{address=" + getAddress() + ", rssi=" + mRssi
                + ", fromLeScan=" + mFromLeScan + ", ais=" + mAisManufactureDataADV + '}';
    }
}
