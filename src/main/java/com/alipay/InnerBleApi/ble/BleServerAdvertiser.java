/*
 * Advertises this device over BLE with a service UUID and manufacturer data taken from an
 * IBeaconData, and reports the outcome to an AdvertisingCallback. The platform advertiser is
 * looked up lazily and cached. mAdvertiseCallback holds the callback of the advertisement in
 * progress, and its being non-null is what isStartAdvertising reports. startAdvertising stops any
 * earlier advertisement before starting a new one, and each failure that reaches the platform path
 * goes through stopAdvertising, so state is cleared before the caller is told. The state-changing
 * methods are synchronized on the instance.
 */
package com.alipay.InnerBleApi.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;

import com.alipay.util.LocalLogUtils;
import com.alipay.util.StringUtils;

/**
 * BLE server advertiser.
 */
class BleServerAdvertiser {
    /** log 的Tag */
    private static final String TAG = "[AR][BleServerAdvertiser]";

    public static final int ADVERTISE_FAILED_UUID_INVALID = -995;

    public static final int ADVERTISE_FAILED_BEACON_DATA_INVALID = -996;

    private final Context mContext;
    /**
     * Cached after the first successful lookup; while it is null, each call to
     * getBluetoothLeAdvertiser tries again.
     */
    private BluetoothLeAdvertiser mBluetoothLeAdvertiser;

    /**
     * Non-null from the moment startAdvertising creates a callback until stopAdvertising runs. It
     * is typed as Object and cast back to AdvertiseCallback when stopping.
     */
    private Object mAdvertiseCallback;

    /**
     * Used only to label log lines, so several advertisers can be told apart.
     */
    private final String mType;

    public BleServerAdvertiser(Context context, String type) {
        mContext = context;
        mType = type;
        // Looked up eagerly so isSupportAdvertise usually answers from the cache; a failure here
        // is only logged.
        getBluetoothLeAdvertiser();
    }

    /**
     * get bluetooth le advertiser.
     *
     * @return bluetooth le advertiser, null if not supported
     */
    public BluetoothLeAdvertiser getBluetoothLeAdvertiser() {
        // A null adapter or an exception leaves the field null, so the method returns null and a
        // later call tries again.
        if (mBluetoothLeAdvertiser == null) {
            try {
                BluetoothAdapter adapter = GlobalBluetooth.getBluetoothAdapter(mContext);
                if (adapter != null) {
                    mBluetoothLeAdvertiser = adapter.getBluetoothLeAdvertiser();
                }
            } catch (Throwable e) {
                LocalLogUtils.e(TAG, "getBluetoothLeAdvertiser error, type=" + mType, e);
            }
        }
        return mBluetoothLeAdvertiser;
    }

    /**
     * is start advertising.
     *
     * @return is start advertising
     */
    public synchronized boolean isStartAdvertising() {
        return mAdvertiseCallback != null;
    }

    /**
     * is support le advertise on the device.
     *
     * @return if support le advertise
     */
    public boolean isSupportAdvertise() {
        return getBluetoothLeAdvertiser() != null;
    }

    /**
     * start advertising.
     * 作为广播端，广播信息包括 beacon 的 service uuid 以及厂商 data
     * @param bleManufacturerData 厂商信息
     * @param advertisingCallback callback
     */
    @SuppressLint("MissingPermission")
    @TargetApi(21)
    public synchronized void startAdvertising(final IBeaconData bleManufacturerData, final AdvertisingCallback advertisingCallback) {

        BluetoothLeAdvertiser bluetoothLeAdvertiser = getBluetoothLeAdvertiser();

        if (bluetoothLeAdvertiser != null) {
            // Only one advertisement is kept per instance: the previous one is stopped and its
            // state cleared before the new callback replaces it.
            if (mAdvertiseCallback != null) {
                LocalLogUtils.w(TAG, "startAdvertising and stop last, type=" + mType);
                stopAdvertising();
            }
            // The platform calls one of these methods asynchronously after startAdvertising has
            // returned.
            final AdvertiseCallback callback = new AdvertiseCallback() {
                @Override
                public void onStartFailure(int errorCode) {
                    LocalLogUtils.e(TAG, "Advertising start failed with code="
                            + errorCode + ", type=" + mType + ", "
                            + StringUtils.getSimpleName(mAdvertiseCallback));
                    // On an asynchronous failure the state is cleared first, so isStartAdvertising
                    // is already false when onFailed runs.
                    stopAdvertising();
                    if (advertisingCallback != null) {
                        advertisingCallback.onFailed(errorCode);
                    }
                }

                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                    LocalLogUtils.log(TAG, "Advertising start success, type=" + mType + ""
                            + ", " + StringUtils.getSimpleName(mAdvertiseCallback));
                    if (advertisingCallback != null) {
                        advertisingCallback.onSuccess();
                    }
                }
            };
            // Set before starting, so isStartAdvertising is true while the platform's result is
            // still pending.
            mAdvertiseCallback = callback;
            BluetoothAdapter adapter = GlobalBluetooth.getBluetoothAdapter(mContext);
            String mac = BleUtils.getBluetoothMacAddress(adapter);
            // Everything thrown from here on is caught, including a null IBeaconData failing at
            // its first use, and ends as ADVERTISE_FAILED_INTERNAL_ERROR.
            try {
                // advertising TX power
                Integer txPower = bleManufacturerData.getTxPower();
                // A null TX power falls back to the highest level.
                if (txPower == null) {
                    txPower = AdvertiseSettings.ADVERTISE_TX_POWER_HIGH;
                }
                // advertising mode
                int advertiseMode = AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY;
                // setTimeout(0) removes the time limit, so advertising runs until stopAdvertising
                // is called.
                AdvertiseSettings settings = new AdvertiseSettings.Builder()
                        .setAdvertiseMode(advertiseMode)
                        .setConnectable(bleManufacturerData.isConnectable())
                        .setTimeout(0)
                        .setTxPowerLevel(txPower)
                        .build();

                ParcelUuid parcelServiceUUID = bleManufacturerData.getParcelServiceUUID();

                LocalLogUtils.log(TAG, "get manufacture Data : " + StringUtils.encodeHexString(bleManufacturerData.getManufactureData()));

                // The packet carries only the manufacturer data and the service UUID; TX power and
                // device name are left out.
                bluetoothLeAdvertiser.startAdvertising(settings,
                        new AdvertiseData.Builder()
                                .setIncludeTxPowerLevel(false)
                                .addManufacturerData(bleManufacturerData.getManufactureId(),bleManufacturerData.getManufactureData())
                                .setIncludeDeviceName(false)
                                .addServiceUuid(parcelServiceUUID)
                                .build(), callback);
                LocalLogUtils.log(TAG, "startAdvertising mac=" + mac + ""
                        + ", type=" + mType + ", txPower=" + txPower + ""
                        + ", advertiseMode=" + advertiseMode
                        + ", uuid=" + parcelServiceUUID
                        + ", " + StringUtils.getSimpleName(callback));
            } catch (Throwable e) {
                LocalLogUtils.w(TAG, "startAdvertising error mac=" + mac + ""
                        + ", type=" + mType + ""
                        + ", " + StringUtils.getSimpleName(callback), e);
                // On a thrown error the state is cleared, and then the caller is told.
                stopAdvertising();
                if (advertisingCallback != null) {
                    advertisingCallback.onFailed(AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR);
                }
            }
        } else {
            // Without an advertiser the caller gets notSupport instead of onFailed, and no state
            // is stored.
            LocalLogUtils.w(TAG, "startAdvertising fail, BluetoothLeAdvertiser null, type=" + mType);
            if (advertisingCallback != null) {
                advertisingCallback.notSupport();
            }
        }
    }

    /**
     * stop advertising.
     */
    @SuppressLint("MissingPermission")
    public synchronized void stopAdvertising() {
        // Calling this with no advertisement in progress only logs, so repeated stops have no
        // effect.
        if (mAdvertiseCallback == null) {
            LocalLogUtils.log(TAG, "stopAdvertising skip callback null");
            return;
        }
        String callback = (mAdvertiseCallback == null ? "null" :
                StringUtils.getSimpleName(mAdvertiseCallback));
        if (mBluetoothLeAdvertiser != null) {
            try {
                mBluetoothLeAdvertiser.stopAdvertising((AdvertiseCallback) mAdvertiseCallback);
                LocalLogUtils.log(TAG, "stopAdvertising type=" + mType + ", " + callback);
            } catch (Throwable e) {
                LocalLogUtils.w(TAG, "stopAdvertising error type=" + mType + ", " + callback, e);
            }
        } else {
            LocalLogUtils.w(TAG, "stopAdvertising fail, BluetoothLeAdvertiser null, type=" +
                    mType + ", " + callback);
        }
        // Cleared even when the advertiser is missing or stopAdvertising throws, so
        // isStartAdvertising returns false afterwards.
        mAdvertiseCallback = null;
    }

}
