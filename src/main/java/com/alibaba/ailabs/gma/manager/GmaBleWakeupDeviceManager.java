/*
 * Keeps a stored set of Bluetooth addresses and runs a low-power BLE scan filtered to them.
 * Matches are delivered through a PendingIntent that starts a foreground service with
 * AWAKEN_ACTION. init builds that PendingIntent once and subscribes to address changes from
 * GMADeviceDataManager, and each change drops that address from the set one second later. The set
 * is always edited as a copy and written back to SharedPreferences. startWakeupScan stops other
 * scans, restarts this one from the stored set and arms a five-minute main-thread timer that calls
 * stopScan, sharing the scanning flag and the static appContext with it.
 */
package com.alibaba.ailabs.gma.manager;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.ailabs.iot.aisbase.utils.BackgroundThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.wow.advice.proxy.bluetooth.BluetoothProxy;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 自动唤醒管理器
 * 扫描特定的设备然后唤醒
 */
public class GmaBleWakeupDeviceManager {
    private static final String TAG = "GMA." + GmaBleWakeupDeviceManager.class.getSimpleName();
    /**
     * Action of the intent built in init; it is scoped to the app's own package and carries the
     * way of waking under KEY_WAKE_UP_WAY.
     */
    public static final String AWAKEN_ACTION = "com.alibaba.ailabs.tg.gma.Awaken";
    private static final String PREFS_NAME = "gma_awake_sp";
    private static final String KEY_DEVICE_SET = "gma_awake_pre_device_set";
    /**
     * init puts only WAKE_BY_BLE_BROADCAST under this key.
     */
    public static final String KEY_WAKE_UP_WAY = "gma_wake_up_way";
    public static final String VALUE_DEVICE_BINDING = "device_binding";
    public static final String VALUE_DEVICE_BIND = "device_bind";
    public static final String VALUE_DEVICE_UNBIND = "device_unbind";

    /**
     * 唤醒设备的方式
     * 此常量值通过KEY_WAKE_UP_WAY传递
     */
    public static final String WAKE_BY_BLE_BROADCAST = "wake_up_by_ble_broadcast";
    public static final String WAKE_BY_CHANGE_DEVICE = "wake_up_by_change_device";
    public static final String WAKE_BY_CONNECT_DEVICE = "wake_up_by_connect_device";
    public static final String WAKE_BY_CONNECT_DEVICE_DIRECTLY = "wake_up_by_connect_device_directly";
    public static final String WAKE_BY_STOP_SCAN_DEVICE = "wake_up_by_stop_scan_device";
    public static final String WAKE_BY_UNBIND_DEVICE = "wake_up_by_unbind_device";
    public static final String WAKE_BY_AUTH_DEVICE = "wake_up_by_auth_device";
    public static final String WAKE_BY_CDM_AUTO_RECONNECT = "wake_up_by_cdm_auto_reconnect";

    public static final String KEY_DEVICE_ADDRESS = "key_device_address";
    public static final String KEY_AUTH_RESULT = "key_auth_result";
    /**
     * Assigned once inside the class lock in getInstance; volatile so the unlocked first check
     * never sees a half-built instance.
     */
    private volatile static GmaBleWakeupDeviceManager instance;
    /**
     * Set true when a start call returns without throwing and false when a stop call returns
     * without throwing; read by startWakeupScan, stopScan and isScanning.
     */
    volatile private boolean scanning = false;
    /**
     * Created by init and then kept; its being non-null is how ensureInitialized and stopScan tell
     * that init has run. The same object is given to start and to stop, which is how the scanner
     * matches a stop to the running scan.
     */
    private PendingIntent wakeupIntent;
    /**
     * Static application context from the last init or startScan; the timeout and the delayed
     * address removal use it because they run without a caller's context.
     */
    private static Context appContext = null;

    /**
     * 用于扫描超时后停止扫描
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One fixed Runnable instance, so removeCallbacks in stopScan cancels exactly the timeout
     * posted by startWakeupScan.
     */
    private final Runnable stopScanRunnable = this::stopScanFromTimer;

    private GmaBleWakeupDeviceManager() {
    }


    /**
     * Static check on the stored set that does not need init; the application context is used, so
     * any context may be passed.
     */
    public static boolean hasAutoWakeupDevice(Context context) {
        Set<String> autoWakeupDeviceSet = loadDeviceAddresses(context.getApplicationContext());
        LogUtils.d(AWAKEN_ACTION, "autoWakeupDeviceSet.isEmpty() " + autoWakeupDeviceSet.isEmpty());
        return !autoWakeupDeviceSet.isEmpty();
    }

    /**
     * Lets addDeviceAddress and startWakeupScan run init, and so register the address listener,
     * only the first time.
     */
    private void ensureInitialized(Context context) {
        if (wakeupIntent == null) {
            init(context);
        }

    }

    /**
     * 如果智能硬件设备解绑，需要把相应的智能硬件的物理地址从SharedPreferences中删除
     *
     * @param address 物理地址
     */
    private void removeDeviceAddress(Context context, String address) {
        // Works on a copy from loadDeviceAddresses and writes back only when the address was
        // present, so an empty or unknown address leaves the preferences untouched.
        LogUtils.d(TAG, "deleteDeviceAddress " + address);
        if (TextUtils.isEmpty(address)) {
            return;
        }
        Set<String> devices = loadDeviceAddresses(context);

        // 如果不包含智能硬件设备的地址，说明地址压根就没有保存过，不需要继续
        if (!devices.contains(address)) {
            LogUtils.d(TAG, "device is not ble wake up device " + address);
            return;
        }

        // 删除并保存
        devices.remove(address);
        saveDeviceAddresses(context, devices);
    }

    /**
     * Double-checked locking: the outer check skips the lock once built, the inner check stops two
     * racing threads from building two instances.
     */
    public static GmaBleWakeupDeviceManager getInstance() {
        if (instance == null) {
            synchronized (GmaBleWakeupDeviceManager.class) {
                if (instance == null) {
                    instance = new GmaBleWakeupDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 永远不要直接返回SharedPreferences中的集合
     * 因为如果直接修改移除添加
     * 最终可能会出现表存和真实的mac不一样的情况
     *
     * @return 唤醒的设备列表
     */
    private static Set<String> loadDeviceAddresses(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
        // When the key is absent the empty default set comes back, so callers get an empty set,
        // never null.
        Set<String> temp = prefs.getStringSet(KEY_DEVICE_SET, new HashSet<>(10));
        Set<String> set = new HashSet<>(temp.size());
        set.addAll(temp);
        return set;
    }

    /**
     * Run by the handler on the main thread when the five minutes pass; true tells stopScan not to
     * touch the timer, and the stored application context is used.
     */
    private void stopScanFromTimer() {
        stopScan(appContext, true);
    }


    /**
     * 扫描需要唤醒的设备
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private synchronized boolean startScan(Context context, PendingIntent scanPendingIntent, Set<String> gmaDeviceAddressSet) {
        // Any scan tied to this PendingIntent is stopped first, so the new filters are the only
        // ones in effect for it.
        appContext = context.getApplicationContext();
        // Null means no Bluetooth service or adapter, so no scan is started.
        BluetoothAdapter mBluetoothAdapter = stopScanAndGetAdapter(context, scanPendingIntent);
        if (mBluetoothAdapter == null) {
            return false;
        }
        LogUtils.d(TAG, "registerAwakenGmaDevice:");
        List<ScanFilter> filters = new ArrayList<>();
        // Checked after the stop, so an empty set still cancels the previous scan before returning
        // false.
        if (gmaDeviceAddressSet == null || gmaDeviceAddressSet.isEmpty()) {
            LogUtils.e(TAG, "gmaDeviceAddressSet is null or is empty");
            return false;
        }
        // One filter per address; a device matching any filter is reported, e.g. two stored
        // addresses give two filters and either device triggers the intent.
        for (String address : gmaDeviceAddressSet) {
            LogUtils.e(TAG, "Gma device info: " + address);
            ScanFilter.Builder deviceName = new ScanFilter.Builder();
            deviceName.setDeviceAddress(address);
            filters.add(deviceName.build());
        }
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        builder.setLegacy(true);
        ScanSettings mIntentScanSettings = builder.build();

        BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner != null) {
            try {
                // Result 0 counts as success. scanning is set as soon as the call returns, before
                // the result is checked; an exception leaves it unchanged and ends in false.
                int result = BluetoothProxy.startLeScan(bluetoothLeScanner, filters, mIntentScanSettings, scanPendingIntent);
                LogUtils.d(TAG, "start scan result = " + result);
                scanning = true;
                return result == 0;
            } catch (Exception e) {
                LogUtils.e(TAG, "startScan error");
            }
        } else {
            LogUtils.e(TAG, "BluetoothLeScanner is null");
            return false;
        }
        return false;
    }

    /**
     * Without a PendingIntent nothing happens; a null or empty set only stops the current scan,
     * otherwise startScan replaces it with filters for the given set.
     */
    private void refreshScan(Context context, PendingIntent scanPendingIntent, Set<String> curMacSet) {
        if (scanPendingIntent == null) {
            return;
        }
        if (curMacSet == null || curMacSet.isEmpty()) {
            LogUtils.d(TAG, "curMacSet is empty");
            stopScanAndGetAdapter(context, scanPendingIntent);
            return;
        }
        startScan(context, scanPendingIntent, curMacSet);
    }

    /**
     * 保存将被扫描的设备
     *
     * @param addressSet 蓝牙地址的集合
     */
    private static void saveDeviceAddresses(Context context, Set<String> addressSet) {
        // commit writes synchronously, so a load right after sees the new set; callers pass a
        // fresh copy, not the set from getStringSet.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE).edit();
        LogUtils.d(TAG, "save " + JSON.toJSONString(addressSet));
        editor.putStringSet(KEY_DEVICE_SET, addressSet).commit();
    }

    /**
     * 停止扫描所有智能设备
     *
     * @param scanPendingIntent 要取消的intent
     * @return 停止扫描之后的适配器
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private synchronized BluetoothAdapter stopScanAndGetAdapter(Context context, PendingIntent scanPendingIntent) {
        // Returns the adapter even when Bluetooth is off; the stop is tried only when the adapter
        // is enabled and has a scanner, and an exception from it is swallowed, leaving scanning as
        // it was.
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager == null) {
            LogUtils.e(TAG, "failed to get bluetoothManager");
            return null;
        }
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            LogUtils.e(TAG, "failed to get bluetoothAdapter");
            return null;
        }
        if (mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getBluetoothLeScanner() != null) {
            try {
                LogUtils.e(TAG, "stop scan");
                mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanPendingIntent);
                scanning = false;
            } catch (Exception e) {

            }

        }
        return mBluetoothAdapter;
    }

    /**
     * 更新扫描智能硬件设备的地址
     *
     * @param address 物理地址
     */

    public void addDeviceAddress(Context context, String address) {
        // Saves only addresses not yet stored and does not touch the running scan, so a new
        // address is scanned for from the next startWakeupScan on.
        LogUtils.d(TAG, "addDeviceAddress " + address);
        ensureInitialized(context);
        Set<String> devices = loadDeviceAddresses(context);
        if (!devices.contains(address)) {
            LogUtils.e(TAG, "save address " + address);
            devices.add(address);
            saveDeviceAddresses(context, devices);
        }
    }

    /**
     * 初始化唤醒用的PendingIntent，并监听设备地址的变化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        // appContext is refreshed on each call but the PendingIntent is made once, with request
        // code 1 and FLAG_UPDATE_CURRENT. From Android 12 a mutability flag is required, and
        // FLAG_MUTABLE lets the scanner add its results to the intent.
        appContext = context.getApplicationContext();
        LogUtils.d(TAG, "init GmaBleWakeupDeviceManager");
        if (wakeupIntent == null) {
            Intent intent = new Intent(AWAKEN_ACTION).setPackage(context.getPackageName());
            intent.putExtra(KEY_WAKE_UP_WAY, WAKE_BY_BLE_BROADCAST);
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            wakeupIntent = PendingIntent.getForegroundService(context, 1, intent, flags);
        }
        // Each init call sets a new listener; the removal is skipped for an empty address and
        // otherwise runs one second later on the background pool with appContext.
        GMADeviceDataManager.getInstance(context).setAddressListener(new GmaDeviceAddressListener() {
            @Override
            public void onAddressChanged(String address) {
                if (TextUtils.isEmpty(address)) {
                    return;
                }
                BackgroundThreadPool.getInstance().schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (appContext != null) {
                            removeDeviceAddress(appContext, address);
                        }
                    }
                }, 1, TimeUnit.SECONDS);
            }
        });
    }

    public synchronized boolean isScanning() {
        return scanning;
    }

    /**
     * 刷新扫描
     * 该方法用于蓝牙适配器打开和关闭时更新扫描
     */
    public synchronized void startWakeupScan(Context context) {
        // Order matters: init first so wakeupIntent exists, then the other helper's scan is
        // stopped, then this scan is stopped with isTimeOut false so its pending timer is cleared,
        // and only then is it restarted from the stored set.
        ensureInitialized(context);
        // 先停止ScanDeviceHelper的扫描
        if (ScanDeviceHelper.getInstance(context).isScanning()) {
            ScanDeviceHelper.getInstance(context).stopScan();
        }
        // 先取消上次的扫描
        if (scanning) {
            stopScan(context, false);
        }
        refreshScan(context, wakeupIntent, loadDeviceAddresses(context));
        // Removing before posting leaves one pending timeout; each call restarts the 300000 ms
        // window, even when the set was empty and no scan was started.
        handler.removeCallbacks(stopScanRunnable);
        handler.postDelayed(stopScanRunnable, 5 * 60 * 1000);
    }

    /**
     * Only logs when init has not run or no scan is marked running. A manual stop passes false and
     * cancels the timer; the timer's own call passes true. Returning early for a missing manager
     * or adapter leaves scanning set.
     */
    public synchronized void stopScan(Context context, boolean isTimeOut) {
        if (wakeupIntent == null || !scanning) {
            LogUtils.e(TAG, "wakeupIntent == null");
        } else {
            if (!isTimeOut) {//不是超时就要去掉定时器
                handler.removeCallbacks(stopScanRunnable);
            }
            BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                LogUtils.e(TAG, "failed to get bluetoothManager");
                return;
            }
            BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                LogUtils.e(TAG, "failed to get bluetoothAdapter");
                return;
            }
            if (mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getBluetoothLeScanner() != null) {

                try {
                    LogUtils.e(TAG, "stop scan");
                    mBluetoothAdapter.getBluetoothLeScanner().stopScan(wakeupIntent);
                    scanning = false;
                } catch (Exception ignore) {

                }
            }
        }
    }
}
