/*
 * Companion-device service that decides, when the system reports an associated device in range,
 * whether to start an automatic reconnect through BluetoothDeviceService. Both onDeviceAppeared
 * overloads first notify CompanionService and upper-case the MAC. They then drop repeats within
 * five seconds using lastDeviceAppearance, and skip devices that are not the user's own or any
 * appearance while a GMA connection already exists. If the SDK cache has no usable advertising
 * data, or the device is pairing, they start a scan instead of connecting. Otherwise they need a
 * logged-in account and a bonded device before starting BluetoothDeviceService with the cdm
 * auto-reconnect reason. The disappeared callbacks only pass the event on to CompanionService.
 */
package com.alibaba.ailabs.gma.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.companion.AssociatedDevice;
import android.companion.AssociationInfo;
import android.companion.CompanionDeviceService;
import android.content.Intent;
import android.net.MacAddress;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.alibaba.ailabs.gma.manager.GMADeviceDataManager;
import com.alibaba.ailabs.gma.manager.GmaBleWakeupDeviceManager;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothManager;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.commonservice.device.CompanionService;
import com.alibaba.wow.router.OService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@RequiresApi(api = Build.VERSION_CODES.S)
public class MyCompanionService extends CompanionDeviceService {
    private static final String TAG = "GMA.MyCompanionService";
    
    /**
     * Debounce window for one MAC: an appearance at t=0 is handled, one at t=3000 is ignored, and
     * one at t=6000 is handled again and resets the timestamp.
     */
    private static final long DEBOUNCE_TIME_MS = 5000;

    /**
     * Upper-case MAC mapped to the last handled appearance time. The String and AssociationInfo
     * overloads share this map, so a device reported by both is debounced across them.
     */
    private final Map<String, Long> lastDeviceAppearance = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }

    // Android S 的回调
    @Override
    public void onDeviceAppeared(String address) {
        LogUtils.d(TAG, "onDeviceAppeared address:" + address);

        // CompanionService is told about every appearance, including empty addresses, before any
        // filtering.
        OService.getService(CompanionService.class).onDeviceAssociated(address, null);

        if (TextUtils.isEmpty(address)) {
            return;
        }
        // Upper-casing makes keys match between the two overloads and with
        // BluetoothDevice.getAddress, which returns upper-case hex.
        String macAddress = address.toUpperCase();
        if (TextUtils.isEmpty(macAddress)) {
            return;
        }

        LogUtils.d(TAG, "onDeviceAppeared connectGMADevice BluetoothDeviceService is not null，mac is not null.");

        // 防止连接动作执行过于频繁，在一定时间范围里判断设备是否是重复连接
        long curTime = System.currentTimeMillis();
        // A repeat within DEBOUNCE_TIME_MS returns here, before the timestamp is updated, so the
        // window is measured from the last appearance that got past this check.
        if (lastDeviceAppearance.containsKey(macAddress) && (curTime - lastDeviceAppearance.get(macAddress)) < DEBOUNCE_TIME_MS) {
            LogUtils.d(TAG, "onDeviceAppeared connectGMADevice mac:" + macAddress + " repeat, ignore.");
            return;
        }
        // Recorded before the ownership and connection checks, so an appearance that is later
        // skipped still starts a new window.
        lastDeviceAppearance.put(macAddress, curTime);

        boolean isSelfDevice = GMADeviceDataManager.getInstance(WowApp.getApplication()).isSelfDevice(macAddress);
        // Only the user's own device triggers a reconnect, and only while no GMA connection
        // exists.
        if (!isSelfDevice || GMAServiceImpl.getInstance().isGMAConnect()) {
            return;
        }
        LogUtils.d(TAG, "onDeviceAppeared connectGMADevice is self device and is unavaiable, could connect.");

        // 从当前 SDK 的缓存中获取设备信息。
        BluetoothDeviceWrapper bluetoothDeviceWrapper = GmaBluetoothManager.getCachedDevice(macAddress);
        // A scan is needed when there is no cached wrapper, the wrapper has no advertising data,
        // or the advertisement reports pairing mode.
        if (bluetoothDeviceWrapper == null
                || bluetoothDeviceWrapper.getAisManufactureDataADV() == null
                || bluetoothDeviceWrapper.getAisManufactureDataADV().isPairing()) {
            LogUtils.d(TAG, "onDeviceAppeared don't have bluetooth device cache, need scan.");

            // A direct scan runs while the app is in the foreground; in the background the MAC is
            // registered with the wake-up manager and its wake-up scan is started.
            if (GMAServiceImpl.getInstance().isAppInForeground(WowApp.getApplication())) {
                // 前台时直接扫描设备
                ScanDeviceHelper.getInstance(WowApp.getApplication()).startScan(
                        "MyCompanionService->onDeviceAppeared",
                        false,
                        null
                );
            } else {
                // 后台时通过唤醒扫描查找设备
                GmaBleWakeupDeviceManager.getInstance().addDeviceAddress(WowApp.getApplication(), macAddress);
                GmaBleWakeupDeviceManager.getInstance().startWakeupScan(WowApp.getApplication());
            }
            // No BluetoothDeviceService start happens on this path.
            return;
        }

        boolean isLogin;
        try {
            LogUtils.d(TAG, "onDeviceAppeared isLogin:" + false);
            // An exception from the account service ends the callback, the same as being logged
            // out.
            isLogin = OService.getService(AccountService.class).isLogin();
        } catch (Exception e) {
            LogUtils.d(TAG, "onDeviceAppeared isLogin error:" + e.getMessage());
            return;
        }
        // 未登录，不自动连接
        if (!isLogin) {
            return;
        }
        // getAdapter returns null on hardware without Bluetooth.
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null) {
            return;
        }
        // The device must also be bonded; the upper-case MAC is compared exactly with each bonded
        // address.
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        boolean isDeviceAssociated = false;
        for (BluetoothDevice device : devices) {
            if (TextUtils.equals(macAddress, device.getAddress())) {
                isDeviceAssociated = true;
                break;
            }
        }
        if (!isDeviceAssociated) {
            return;
        }
        LogUtils.d(TAG, "onDeviceAppeared start connectGMADevice:" + macAddress);
        try {
            // BluetoothDeviceService receives the wake-up reason "wake_up_by_cdm_auto_reconnect"
            // and the MAC under "key_device_address".
            Intent intent = new Intent();
            intent.setClass(WowApp.getApplication(), BluetoothDeviceService.class);
            intent.putExtra("gma_wake_up_way", "wake_up_by_cdm_auto_reconnect");
            intent.putExtra("key_device_address", macAddress);
            WowApp.getApplication().startService(intent);
        } catch (Exception e) {
            // A failed start, such as the IllegalStateException thrown for background service
            // starts on API 26 and above, is dropped without retry.
            return;
        }
    }

    @Override
    public void onDeviceDisappeared(String address) {
        CompanionService extService = OService.getService(CompanionService.class);
        if (extService != null) {
            extService.onDeviceDisassociated(address, null);
        }
    }

    @Override
    public void onDeviceDisappeared(@NonNull AssociationInfo associationInfo) {
        super.onDeviceDisappeared(associationInfo);
        LogUtils.d(TAG, "onDeviceDisappeared associationInfo:" + associationInfo);

        CompanionService extService = OService.getService(CompanionService.class);
        if (extService != null) {
            extService.onDeviceDisassociated(null, associationInfo);
        }

        // On API 34 and above, the BLE scan result of the associated device is read only for
        // logging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            AssociatedDevice associatedDevice = associationInfo.getAssociatedDevice();
            if (associatedDevice == null) {
                return;
            }
            ScanResult result = associatedDevice.getBleDevice();
            LogUtils.d(TAG, "onDeviceDisappeared result is null:" + (result == null));
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onDeviceAppeared(@NonNull AssociationInfo associationInfo) {
        super.onDeviceAppeared(associationInfo);
        LogUtils.d(TAG, "onDeviceAppeared associationInfo:" + associationInfo);

        CompanionService extService = OService.getService(CompanionService.class);
        // Here the AssociationInfo is passed on and the address argument is null, the reverse of
        // the String overload.
        extService.onDeviceAssociated(null, associationInfo);

        // Below API 34 this overload only notifies CompanionService; the reconnect logic that
        // follows needs API 34.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return;
        }
        // The association's MAC can be null; then there is nothing to reconnect.
        MacAddress address = associationInfo.getDeviceMacAddress();
        if (address == null) {
            return;
        }
        // MacAddress.toString gives lower-case colon-separated hex, so it is upper-cased to match
        // the keys used elsewhere.
        String macAddress = address.toString().toUpperCase();
        if (TextUtils.isEmpty(macAddress)) {
            return;
        }

        LogUtils.d(TAG, "onDeviceAppeared connectGMADevice BluetoothDeviceService is not null，mac is not null.");

        // 防止连接动作执行过于频繁，在一定时间范围里判断设备是否是重复连接
        long curTime = System.currentTimeMillis();
        // Same debounce as the String overload, on the shared map.
        if (lastDeviceAppearance.containsKey(macAddress) && (curTime - lastDeviceAppearance.get(macAddress)) < DEBOUNCE_TIME_MS) {
            LogUtils.d(TAG, "onDeviceAppeared connectGMADevice mac:" + macAddress + " repeat, ignore.");
            return;
        }
        lastDeviceAppearance.put(macAddress, curTime);

        boolean isSelfDevice = GMADeviceDataManager.getInstance(WowApp.getApplication()).isSelfDevice(macAddress);
        if (!isSelfDevice || GMAServiceImpl.getInstance().isGMAConnect()) {
            return;
        }
        LogUtils.d(TAG, "onDeviceAppeared connectGMADevice is self device and is unavaiable, could connect.");

        // 从当前 SDK 的缓存中获取设备信息。
        BluetoothDeviceWrapper bluetoothDeviceWrapper = GmaBluetoothManager.getCachedDevice(macAddress);
        // Same scan-or-connect decision as the String overload.
        if (bluetoothDeviceWrapper == null
                || bluetoothDeviceWrapper.getAisManufactureDataADV() == null
                || bluetoothDeviceWrapper.getAisManufactureDataADV().isPairing()) {
            LogUtils.d(TAG, "onDeviceAppeared don't have bluetooth device cache, need scan.");

            if (GMAServiceImpl.getInstance().isAppInForeground(WowApp.getApplication())) {
                // 前台时直接扫描设备
                ScanDeviceHelper.getInstance(WowApp.getApplication()).startScan(
                        "MyCompanionService->onDeviceAppeared",
                        false,
                        null
                );
            } else {
                // 后台时通过唤醒扫描查找设备
                GmaBleWakeupDeviceManager.getInstance().addDeviceAddress(WowApp.getApplication(), macAddress);
                GmaBleWakeupDeviceManager.getInstance().startWakeupScan(WowApp.getApplication());
            }
            return;
        }

        boolean isLogin;
        try {
            // Here the login result is read before it is logged.
            isLogin = OService.getService(AccountService.class).isLogin();
            LogUtils.d(TAG, "onDeviceAppeared isLogin:" + isLogin);
        } catch (Exception e) {
            LogUtils.d(TAG, "onDeviceAppeared isLogin error:" + e.getMessage());
            return;
        }
        // 未登录，不自动连接
        if (!isLogin) {
            return;
        }
        BluetoothAdapter adapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null) {
            return;
        }
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        boolean isDeviceAssociated = false;
        // Bonded-device check identical to the String overload.
        for (BluetoothDevice device : devices) {
            if (TextUtils.equals(macAddress, device.getAddress())) {
                isDeviceAssociated = true;
                break;
            }
        }
        if (!isDeviceAssociated) {
            return;
        }
        LogUtils.d(TAG, "onDeviceAppeared start connectGMADevice:" + macAddress);
        try {
            Intent intent = new Intent();
            intent.setClass(WowApp.getApplication(), BluetoothDeviceService.class);
            intent.putExtra("gma_wake_up_way", "wake_up_by_cdm_auto_reconnect");
            intent.putExtra("key_device_address", macAddress);
            WowApp.getApplication().startService(intent);
        } catch (Exception e) {
            return;
        }
    }
}
