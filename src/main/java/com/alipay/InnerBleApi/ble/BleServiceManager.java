/*
 * Turns BLE advertisements, from the platform scanner or from raw bytes handed in by a caller,
 * into BleData records holding a token, an amount, light fields, a device id and RSSI. A single
 * shared instance wraps BleServiceController for scanning and advertising. startScan installs a
 * listener wrapper and starts the controller with a filter built from remote config. Each platform
 * result is posted to a dedicated HandlerThread, decoded, merged into mBleDataCache and handed to
 * the listener newest first, while onRemoteBlueScanResult applies the same decoding and merge and
 * returns the list instead. Both paths share the cache, locked on itself, and the expiry window
 * bleEliminationTime, which getBleFilter refreshes at each scan start.
 */
package com.alipay.InnerBleApi.ble;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alipay.util.LocalLogUtils;
import com.alipay.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @Description 蓝牙管理类
 */
public class BleServiceManager {
    private static final String TAG = "[AR][BleServiceManager]";

    /**
     * Created during class initialization, when mContext is still null, so the controller starts
     * without a context and only receives one later through getInstance.
     */
    private static final BleServiceManager sBleServiceManager = new BleServiceManager();
    
    private static final int MAX_BLE_FOUND = 60 * 1000; // 60S

    private static final int MAX_DATA_SIZE = 20;

    private final BleServiceController mBleServiceController;
    /**
     * Static and overwritten by each non-null context passed to getInstance.
     */
    private static Context mContext;

    private Handler mOnListenerHandler;

    private long mStartScanTime;
    private HandlerThread mLightThread;
    private Handler mLightThreadHandler;
    private BleListener bleListener;

    /**
     * A null context leaves both the stored context and the controller's context untouched; the
     * same instance is returned either way.
     */
    public static BleServiceManager getInstance(Context context) {
        if (context != null) {
            mContext = context;
            if (sBleServiceManager != null && sBleServiceManager.mBleServiceController != null) {
                sBleServiceManager.mBleServiceController.updateContext(context);
            }
        }
        return sBleServiceManager;
    }

    /**
     * Runs once; the worker thread is started here so scan callbacks can be queued on it from the
     * first scan.
     */
    private BleServiceManager() {
        mBleServiceController = new BleServiceController(mContext);

        setupWorkingThread();
    }

    private BleFilter getBleFilter() {
        String uuidList = RemoteConfigKey.bleScanUuidList.getStringValue();
        String uuidPrefixList = RemoteConfigKey.bleScanUuidListPrefix.getStringValue();
        boolean systemFilter = RemoteConfigKey.bleEnableSystemFilter.getBoolValue();
        int rssiFilter = RemoteConfigKey.bleMinRssiFilter.getIntValue();
        // Also stores the config value in bleEliminationTime, so the cache expiry window changes
        // at each scan start even when no filter is returned.
        int eliminationTime = bleEliminationTime = RemoteConfigKey.bleEliminationTime.getIntValue();

        BleFilter bleFilter = null;
        if (!TextUtils.isEmpty(uuidList) || !TextUtils.isEmpty(uuidPrefixList)) {
            bleFilter = new BleFilter();
            // A usable full UUID list wins; the prefix list is used only when the UUID list is
            // empty or exactly "disable", and then only if the prefix list is not "disable"
            // itself.
            if (TextUtils.isEmpty(uuidList) || "disable".equals(uuidList)) {
                if (!TextUtils.isEmpty(uuidPrefixList) && !"disable".equals(uuidPrefixList)) {
                    bleFilter.serviceUUIDsPrefix = Arrays.asList(uuidPrefixList.split(","));
                }
            } else {
                List<String> list = Arrays.asList(uuidList.split(","));
                bleFilter.serviceUUIDs = new ArrayList<>(list.size());
                // Entries that UUID.fromString rejects are logged and skipped; if every entry
                // fails, the list stays empty but non-null, so the filter is still returned.
                for (String s : list) {
                    try {
                        bleFilter.serviceUUIDs.add(UUID.fromString(s));
                    } catch (Throwable e) {
                        Log.e(TAG, "invalid uuid " + s, e);
                    }
                }
            }
            bleFilter.systemFilter = systemFilter;
            bleFilter.minRssiFilter = rssiFilter;
            bleFilter.namePrefix = new ArrayList<>();
            bleFilter.eliminationTime = eliminationTime;
        }

        // Null means scan without a filter; for example uuidList "disable" with an empty prefix
        // list builds a filter with neither list set, which is dropped here.
        if (bleFilter == null || (bleFilter.serviceUUIDs == null && bleFilter.serviceUUIDsPrefix == null)) {
            return null;
        }

        return bleFilter;
    }

    /**
     * Every read and rewrite holds this list's own monitor, since the worker thread,
     * onRemoteBlueScanResult callers and clearCache all touch it.
     */
    private ArrayList<BleData> mBleDataCache = new ArrayList<>();
    private final BleScanCallback mScanCallback = new BleScanCallback() {

        @Override
        public void appendReportExt(Map<String, String> ext) {
        }

        @Override
        @SuppressLint({"NewApi", "PermissionApiAndConstantDetector"})
        public void onScanResult(final int callbackType, final ScanResult result) {
            // Results arriving after stopScan are dropped here; ones already queued on the worker
            // thread before the flag was set still run.
            if (isStopScan) {
                return;
            }
            // Decoding and cache merging move off the platform callback thread onto the worker
            // thread; without a worker handler they run inline.
            if (mLightThreadHandler != null) {
                mLightThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BleServiceManager.this.onScanResult(callbackType, result);
                    }
                });
            } else {
                BleServiceManager.this.onScanResult(callbackType, result);
            }

        }

        @Override
        public void onScanFailed(int errorCode) {
            // bleListener is only assigned in startScan, so a failure before the first scan is not
            // reported.
            if (bleListener != null) {
                bleListener.onScanFailed(errorCode);
            }
        }
    };

    /**
     * Drops any result that fails the length, version or token checks without a callback;
     * otherwise merges it into the cache and delivers the whole list to bleListener.
     */
    private void onScanResult(final int callbackType, final ScanResult result) {
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            Log.w(TAG, "invalid ScanRecord! " + result);
            return;
        }
        int lightMode = -1;
        if (!isEnable()) {
            Log.w(TAG, "disable ble!");
            return;
        }

        // getBytes returns the whole raw advertisement; the first 4 bytes are skipped and the rest
        // must hold at least 25 bytes, since indexes up to 24 are read below.
        byte[] manufacturerData = scanRecord.getBytes();
        if (manufacturerData.length <= 4) {
            return;
        }
        byte[] adData = Arrays.copyOfRange(manufacturerData, 4, manufacturerData.length);
        if (adData.length < 25) {
            return;
        }
        byte sceneCode = adData[0];
        // High nibble is the version, low nibble the scene: 0x12 gives version 1, scene 2.
        int version = (sceneCode & 0xFF) >> 4;
        int scene = sceneCode & 0x0F;

        // V1协议：检查 FUNC_FLAG
        if (version == 1) {
            byte funcFlag = adData[1];
            // Version 1 requires bit 2 (value 4) of the second byte, so 0x05 passes and 0x03 is
            // rejected.
            boolean isGlassPay = (funcFlag & 4) != 0;
            if (!isGlassPay) {
                Log.w(TAG, "onScanResult,Not target broadcast: isGlassPay=" + isGlassPay);
                return;
            }
            lightMode = adData[22] & 0x0F;
        } else if (version == 0 ) {
            lightMode = adData[22] & 0x0F;
            // Version 0 instead requires bit 0 of byte 22, so 0x31 passes and 0x30 is rejected.
            if ((lightMode & 0x01) != 1) { // 校验 Light Mode LSB
                return;
            }
        } else {
            Log.w(TAG, "onScanResult,Invalid version: " + version + " (need 0 or 1)");
            return;
        }

        String bleToken = null;
        byte flag = adData[3];
        // A zero byte 3 means no token and the result is dropped; otherwise the token is the 16
        // bytes at offsets 3 to 18, this byte included.
        if (flag != 0) {
            byte[] bytes = new byte[16];
            System.arraycopy(adData, 3, bytes, 0, 16);
            // Without NO_WRAP Android's encoder ends its output with a newline, which is cut off
            // here; 16 bytes give 22 characters with no padding.
            bleToken = Base64.encodeToString(bytes, Base64.NO_PADDING);
            if (bleToken != null && !bleToken.isEmpty()) {
                int lastCharIndex = bleToken.length() - 1;
                if (bleToken.charAt(lastCharIndex) == '\n') {
                    bleToken = bleToken.substring(0, lastCharIndex);
                }
            }
        }
        if (bleToken == null) {
            return;
        }
        byte[] trade = new byte[3];
        System.arraycopy(adData, 19, trade, 0, trade.length);
        // Bytes 19 to 21 hold the amount in hundredths: 1234 becomes "12.34", and 0 leaves
        // amountText null.
        int tradeNum = StringUtils.bytes3ToUnsignedInt(trade);
        String amountText = null;
        if (tradeNum > 0) {
            amountText =  String.format("%.2f", tradeNum * 1.0 / 100.0);
        }
        
        // tokenMode is the high nibble of byte 22, lightDecode the low five bits of byte 23 (0xE5
        // gives 5), lightCode all eight bits of byte 24.
        int tokenMode = (adData[22] & 0xFF) >> 4;
        int lightDecode = adData[23] & 0x1F;
        int lightCode = adData[24] & 0xFF;

        try {
            ArrayList<BleData> cacheDatas = new ArrayList<>();
            BleData bleData = new BleData();
            bleData.setAmount(amountText);
            bleData.setBleToken(bleToken);
            bleData.setLightCode(lightCode);
            bleData.setLightDecode(lightDecode);
            String deviceId;
            // The device id is the key for merging; an empty address falls back to the token, so
            // address-less broadcasts with the same token count as one device.
            deviceId= result.getDevice().getAddress();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = bleToken;
            }
            bleData.setnDeviceId(deviceId);
            // The RSSI is stored through setAlias.
            bleData.setAlias(result.getRssi());
            long curTime = System.currentTimeMillis();
            bleData.setTimeMillis(curTime);
            bleData.setChannel("ble");

            synchronized (mBleDataCache) {
                // An old entry from the same device is replaced and its search count carried over
                // plus one; one from another device with the same token is dropped; any other is
                // kept only while younger than bleEliminationTime seconds, so with 10 an entry
                // 12000 ms old goes and a window of 0 keeps only the new result.
                for (int i = 0; i < mBleDataCache.size(); i++) {
                    BleData item = mBleDataCache.get(i);
                    if (TextUtils.equals(bleData.getnDeviceId(), item.getnDeviceId())) {
                        bleData.setSearchCount(item.getSearchCount() + 1);
                    } else if (!TextUtils.equals(bleData.getBleToken(), item.getBleToken())) {
                        if (bleEliminationTime > 0 && (curTime - item.getTimeMillis() < (bleEliminationTime * 1000))) {
                            cacheDatas.add(item);
                        }
                    }
                }
                cacheDatas.add(bleData);
                mBleDataCache.clear();
                mBleDataCache.addAll(cacheDatas);
            }
            // Sorted after the lock is released, so the cache keeps insertion order while the
            // listener sees newest first; both lists hold the same BleData objects.
            cacheDatas.sort(Comparator.comparingLong(BleData::getTimeMillis).reversed());
            // Any exception in this block, including one from the listener call, is only logged.
            bleListener.searchData(cacheDatas, true);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public boolean isAdvertising() {
        if(mBleServiceController != null) {
            return mBleServiceController.isAdvertising();
        }
        return false;
    }

    /**
     * Always stops the advertisement for version "V1".
     */
    public void stopAdvertising() {
        if(mBleServiceController != null) {
            mBleServiceController.stopAdvertising("V1");
        }
    }

    /**
     * timeDelay, parameters and callback are passed to the controller unchanged.
     */
    public void startAdvertising(long timeDelay, Beacon parameters, AdvertisingCallback callback) {
        if(mBleServiceController != null) {
            mBleServiceController.startAdvertising(timeDelay, parameters, callback);
        }
    }

    public Beacon getAdvertisingBeacon(String version) {
        if (mBleServiceController != null) {
            return mBleServiceController.getAdvertisingBeacon(version);
        }
        return null;
    }

    /**
     * Keeps entries younger than bleEliminationTime seconds at nowTime, in their original order; a
     * null or empty list comes back as is. With a window of 10, an entry 9500 ms old is kept and
     * one 10000 ms old is not.
     */
    public ArrayList<BleData> checkBleData(ArrayList<BleData> bleDatas, long nowTime) {
        if (bleDatas != null && bleDatas.size() > 0) {
            ArrayList<BleData> results = new ArrayList<>();

            long eliminationTime = bleEliminationTime * 1000;
            if (bleDatas.size() > 0) {
                for (BleData bleData : bleDatas) {
                    if ((nowTime - bleData.getTimeMillis()) < eliminationTime) {
                        results.add(bleData);
                    }
                }
            }
            return results;
        }
        return bleDatas;
    }

    /**
     * After this, no earlier entry is merged into or counted against the next result.
     */
    public void clearCache() {
        synchronized (mBleDataCache) {
            mBleDataCache.clear();
        }
    }

    @SuppressLint({"NewApi", "PermissionApiAndConstantDetector"})
    public void startScan(final long maxTime, final BleListener listener, final Handler handler) {
        isStopScan = false;
        bleListener = new BleListener() {
            @Override
            public void searchData(final ArrayList<BleData> bleDatas, final boolean needFilterIos) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.searchData(bleDatas, needFilterIos);
                        }
                    });
                } else {
                    listener.searchData(bleDatas, needFilterIos);
                }
            }

            @Override
            public void onScanFailed(final int errCode) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onScanFailed(errCode);
                        }
                    });
                } else {
                    listener.onScanFailed(errCode);
                }
            }
        };
        // The wrapper and the cleared stop flag are set before this check, so they stay in place
        // even when scanning is not started.
        if (!isEnable()) {
            Log.w(TAG, "startScan ble fail, config not enable!");
            return;
        }

        clearCache();

        mStartScanTime = SystemClock.uptimeMillis();

        // getBleFilter also refreshes bleEliminationTime, so it runs before startScanner to set
        // the window that the merges triggered by results use.
        BleFilter filter = getBleFilter();
        mBleServiceController.startScanner(maxTime, mScanCallback, filter);

    }

    /**
     * Always returns true, so every enable check in this class passes.
     */
    public boolean isEnable() {
        return true;
    }

    /**
     * The flag is set only after the controller stops, so a callback arriving in between still
     * queues its result.
     */
    public void stopScan() {
        if(mBleServiceController != null) {
            mBleServiceController.stopScanner();
        }

        isStopScan = true;
    }

    public int getBleEliminationTime() {
        return bleEliminationTime;
    }

    /**
     * Expiry window in seconds, read by cache merges and checkBleData; starts at 10 and is
     * replaced by the remote config value on each getBleFilter call. Volatile because it is
     * written on the caller's thread and read on the worker thread.
     */
    private volatile int bleEliminationTime = 10;

    /**
     * Combines two bytes big-endian into an unsigned 16-bit value: 0x01 and 0x02 give 0x0102,
     * which is 258.
     */
    private static int parseManufacturerId(byte b0, byte b1) {
        return ((b0 & 0xFF) << 8 & 0xFFFF | b1 & 0xFF) & 0xFFFF;
    }
    
    /**
     * Written by startScan and stopScan and read in the platform callback, on different threads,
     * hence volatile.
     */
    private volatile boolean isStopScan = false;

    /**
     * Starts the maximum-priority worker thread only once and binds mLightThreadHandler to its
     * looper; returns 0 once both exist.
     */
    private int setupWorkingThread() {
        int res = -1;
        if (mLightThread == null) {
            mLightThread = new HandlerThread("mLightThread");
            mLightThread.setPriority(Thread.MAX_PRIORITY);
            mLightThread.start();
            if (mLightThread != null) {
                res = 0;
            }
        }

        if (mLightThread != null) {
            if (mLightThreadHandler == null) {
                mLightThreadHandler = new Handler(mLightThread.getLooper());
            }
            res = 0;
        }

        return res;
    }

    /**
     * Treats scanBytes as the payload starting at the scene byte, the same layout onScanResult
     * reads after skipping 4 bytes. Returns the merged, newest-first list, or null when the
     * payload is null or shorter than 25 bytes, fails the version checks, has no token, or an
     * exception occurs; bleListener is not called.
     */
    public ArrayList<BleData> onRemoteBlueScanResult(byte[] scanBytes, String deviceAddress, int rssi) {
        String tag = "onRemoteBlueScanResult";
        LocalLogUtils.i(TAG, tag + ",recordData = " + StringUtils.encodeHexString(scanBytes)+",deviceAddress = "+deviceAddress+",rssi = "+rssi);
        if (scanBytes == null) {
            LocalLogUtils.w(TAG, tag + " recordData is null,return");
            return null;
        }
        if (scanBytes.length < 25) {
            LocalLogUtils.w(TAG, tag + " recordData too short,return");
            return null;
        }

        int lightMode = -1;
        byte sceneCode = scanBytes[0];
        int version = (sceneCode & 0xFF) >> 4;
        int scene = sceneCode & 0x0F;

        // V1协议：检查 FUNC_FLAG
        if (version == 1) {
            byte funcFlag = scanBytes[1];
            boolean isGlassPay = (funcFlag & 4) != 0;
            LocalLogUtils.i(TAG, tag
                    + ",version=1"
                    + ", funcBits=0x" + String.format("%02X", funcFlag)
                    + ", isGlassPay=" + isGlassPay);
            if (!isGlassPay) {
                LocalLogUtils.w(TAG, tag + ",Not target broadcast: isGlassPay=" + isGlassPay);
                return null;
            }
            lightMode = scanBytes[22] & 0x0F;
        } else if (version == 0) {
            lightMode = scanBytes[22] & 0x0F;
            if ((lightMode & 0x01) != 1) { // 校验 Light Mode LSB
                LocalLogUtils.e(TAG, "onRemoteBlueScanResult,invalid  lightMode: " + lightMode);
                return null;
            }
        } else {
            LocalLogUtils.w(TAG, tag + ",Invalid version: " + version + " (need 0 or 1)");
            return null;
        }

        String bleToken = null;
        byte flag = scanBytes[3];
        if (flag != 0) {
            byte[] bytes = new byte[16];
            System.arraycopy(scanBytes, 3, bytes, 0, 16);
            bleToken = Base64.encodeToString(bytes, Base64.NO_PADDING);
            if (bleToken != null && !bleToken.isEmpty()) {
                int lastCharIndex = bleToken.length() - 1;
                if (bleToken.charAt(lastCharIndex) == '\n') {
                    bleToken = bleToken.substring(0, lastCharIndex);
                }
            }
        }
        if (bleToken == null) {
            LocalLogUtils.w(TAG, tag + ",invalid  bletoken is null ");
            return null;
        }
        byte[] trade = new byte[3];
        System.arraycopy(scanBytes, 19, trade, 0, trade.length);
        int tradeNum = StringUtils.bytes3ToUnsignedInt(trade);
        String amountText = null;
        if (tradeNum > 0) {
            amountText =  String.format("%.2f", tradeNum * 1.0 / 100.0);
        }

        int tokenMode = (scanBytes[22] & 0xFF) >> 4;
        int lightDecode = scanBytes[23] & 0x1F;
        int lightCode = scanBytes[24] & 0xFF;

        LocalLogUtils.i(TAG, tag + ",version=" + version
                + ", scene=" + scene
                + ", bleToken=" + bleToken
                + ", amountText=" + amountText
                + ", tokenMode=" + tokenMode
                + ", lightMode=" + lightMode
                + ", lightDecode=" + lightDecode
                + ", lightCode=" + lightCode);

        ArrayList<BleData> cacheDatas = null;
        try {
            cacheDatas = new ArrayList<>();
            BleData bleData = new BleData();
            bleData.setAmount(amountText);
            bleData.setBleToken(bleToken);
            bleData.setLightCode(lightCode);
            bleData.setLightDecode(lightDecode);
            String deviceId ;
            // A null or empty address falls back to the token, as in onScanResult.
            if(TextUtils.isEmpty(deviceAddress)){
                deviceId =  bleToken;
            }else {
                deviceId = deviceAddress;
            }
            bleData.setnDeviceId(deviceId);
            bleData.setAlias(rssi);
            long curTime = System.currentTimeMillis();
            bleData.setTimeMillis(curTime);
            bleData.setChannel("ble");

            // Same merge as onScanResult on the shared cache, so remote and platform results
            // replace, count against and expire alongside each other.
            synchronized (mBleDataCache) {
                for (int i = 0; i < mBleDataCache.size(); i++) {
                    BleData item = mBleDataCache.get(i);
                    if (TextUtils.equals(bleData.getnDeviceId(), item.getnDeviceId())) {
                        bleData.setSearchCount(item.getSearchCount() + 1);
                    } else if (!TextUtils.equals(bleData.getBleToken(), item.getBleToken())) {
                        if (bleEliminationTime > 0 && (curTime - item.getTimeMillis() < (bleEliminationTime * 1000))) {
                            cacheDatas.add(item);
                        }
                    }
                }
                cacheDatas.add(bleData);
                mBleDataCache.clear();
                mBleDataCache.addAll(cacheDatas);
            }
            cacheDatas.sort(Comparator.comparingLong(BleData::getTimeMillis).reversed());
            return cacheDatas;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * Delegates to the controller.
     */
    public void offBluetooth() {
        if (mBleServiceController != null) {
            mBleServiceController.offBluetooth();
        }
    }
}
