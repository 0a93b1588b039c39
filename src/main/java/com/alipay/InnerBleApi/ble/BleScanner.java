/*
 * Starts and stops Android BLE scans for a caller's ScanResultListener, using either scan filters
 * enforced by the system or a filter applied in software. startFind builds a ScanFilter list from
 * the BleFilter, wraps the listener in a FilterScanCallback and links the two by storing that
 * callback in the listener's scanCallback field. stopFind later reads the same field to stop
 * exactly that scan. FilterScanCallback reports the first result of each scan with its delay, then
 * passes on only results that pass its UUID and RSSI checks. Both scan methods are synchronized on
 * the scanner, which keeps the last BluetoothLeScanner it obtained for stopFind.
 */
package com.alipay.InnerBleApi.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;
import android.os.SystemClock;

import com.alibaba.wow.advice.proxy.bluetooth.BluetoothProxy;
import com.alipay.util.LocalLogUtils;
import com.alipay.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * BLE scanner.
 */
class BleScanner {
    /** log 的Tag */
    private static final String TAG = "[AR][BleScanner]";

    /**
     * Reported to the listener through onScanFailed when no BluetoothAdapter is available, before
     * any scan is attempted.
     */
    private static final int BLE_ERROR_BLUETOOTH_ADAPTER_NULL = -1024;

    /**
     * Reported through onScanFailed when getting the scanner, building the settings or starting
     * the scan throws.
     */
    private static final int BLE_ERROR_START_SCAN_ERROR = -1025;

    private final Context mContext;
    /**
     * Replaced by each startFind and read by stopFind; it stays null until a scan is started, so
     * stopFind before any startFind only logs.
     */
    private BluetoothLeScanner mScanner;
    /**
     * Read when startFind builds the ScanSettings, so a change does not affect a scan already
     * running.
     */
    private int mScanMode;

    public BleScanner(Context context) {
        mContext = context;
        mScanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;  // 默认快速扫描
    }

    /**
     * Takes a ScanSettings.SCAN_MODE_* value and is not checked here; an invalid mode makes the
     * settings builder throw in startFind, which is reported as BLE_ERROR_START_SCAN_ERROR.
     */
    public void setScanMode(int mode){
        mScanMode = mode;
    }
    /**
     * start find.
     */
    @SuppressLint({"PermissionApiAndConstantDetector", "MissingPermission"})
    public synchronized void startFind(ScanResultListener scanCallback, BleFilter filter) {
        // scanCallback must not be null: it is used without a check both for failure reports and
        // to store the wrapping callback.
        final BluetoothAdapter adapter = GlobalBluetooth.getBluetoothAdapter(mContext);
        if (adapter == null) {
            LocalLogUtils.log(TAG, "adapter == null");
            scanCallback.onScanFailed(BLE_ERROR_BLUETOOTH_ADAPTER_NULL);
            return;
        }

        // The filters are chosen in one of three ways. Exact service UUIDs or UUID prefixes go to
        // the system as service-UUID filters when systemFilter is set. In every other case the
        // system gets service-data filters and the BleFilter is applied again in software.
        final List<ScanFilter> filters = new ArrayList<ScanFilter>();
        boolean useSystemFilter = true;
        if (filter != null
                && filter.serviceUUIDs != null && !filter.serviceUUIDs.isEmpty()
                && filter.systemFilter) {
            // 使用系统 service uuid filter
            final ParcelUuid mask = ParcelUuid.fromString("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF");
            // The all-ones mask makes each system filter require every bit of the advertised
            // service UUID to match, and one filter per UUID means a device matching any of them
            // is reported.
            for (final UUID uuid : filter.serviceUUIDs) {
                final ParcelUuid id = new ParcelUuid(uuid);
                final ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(id, mask).build();
                filters.add(scanFilter);
            }
        }

        else if(filter != null
                && filter.serviceUUIDsPrefix != null && !filter.serviceUUIDsPrefix.isEmpty()
                && filter.systemFilter){
            final ParcelUuid mask = ParcelUuid.fromString("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF");
            for(String uuid_prefix : filter.serviceUUIDsPrefix){
                // Null prefixes are skipped, so a list of only nulls leaves the filter list empty
                // and the system reports every device.
                if(uuid_prefix == null){
                    continue;
                }

                UUID uuid = null;
                // uuid 的长度为 8，则补全
                if(uuid_prefix.length() == 8){
                    // An 8-character prefix is taken as the first group of a UUID and completed
                    // with the Bluetooth Base UUID tail, e.g. "12345678" becomes
                    // 12345678-0000-1000-8000-00805f9b34fb. This parse is outside the try, so a
                    // non-hex prefix throws out of startFind.
                    uuid = UUID.fromString(uuid_prefix + "-0000-1000-8000-00805f9b34fb");
                }
                else {  // 非 8 位的看做是全 uuid
                    // Any other length must be a full UUID string; a parse failure is logged and
                    // leaves uuid null, so that entry is skipped below.
                    try{
                        uuid = UUID.fromString(uuid_prefix);
                    }catch(Throwable e){
                        LocalLogUtils.w(TAG, "invalid uuid e:" + e);
                    }
                }

                if(uuid == null){
                    LocalLogUtils.w(TAG, "invalid uuid " + uuid_prefix);
                    continue;
                }

                final ParcelUuid id = new ParcelUuid(uuid);

                final ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(id, mask).build();
                filters.add(scanFilter);
            }
        }

        else {
            // 使用 data filter
            final byte[] data = {0};
            // With data {0} and mask {0x01}, the system compares only the lowest bit of the first
            // service-data byte. A device therefore passes only if it carries service data for the
            // UUID and that first byte is even.
            final byte[] dataMask = {0x01};
            // With no BleFilter or no service UUIDs the list stays empty, so the system reports
            // every device and only FilterScanCallback filters.
            for (final UUID uuid : filter != null && filter.serviceUUIDs != null
                    ? filter.serviceUUIDs : new ArrayList<UUID>()) {
                final ParcelUuid id = new ParcelUuid(uuid);
                final ScanFilter scanFilter = new ScanFilter.Builder().setServiceData(id, data, dataMask).build();
                filters.add(scanFilter);
            }
            // Makes the callback apply the BleFilter itself, because these system filters check
            // neither UUID prefixes nor RSSI.
            useSystemFilter = false;
        }

        LocalLogUtils.log(TAG, "startFind " + StringUtils.getSimpleName(scanCallback)
                + ", address=" + com.alibaba.wireless.security.aopsdk.replace.android.bluetooth.BluetoothAdapter.getAddress(adapter)
                + ", filter=" + filter + ", system=" + useSystemFilter
                + ",filters = " + filters);
        // The BleFilter is passed on only in the software case. With system filters the callback
        // gets null, so its UUID and RSSI checks are off, minRssiFilter is not applied, and every
        // result with a scan record is forwarded.
        final FilterScanCallback callback = new FilterScanCallback(
                useSystemFilter ? null : filter, useSystemFilter, scanCallback);
        // Stored before the scan starts so stopFind can find this callback; it stays set even when
        // the start below fails.
        scanCallback.scanCallback = callback;
        try {
            mScanner = adapter.getBluetoothLeScanner();

            ScanSettings mScanSettings = new ScanSettings.Builder()
                    .setScanMode(mScanMode)
                    .build();

            BluetoothProxy.startLeScan(mScanner, filters, mScanSettings, callback);

            LocalLogUtils.log(TAG, "startScan end");

        } catch (final Throwable e) {
            LocalLogUtils.w(TAG, "startScan error" + e);
            // Start failures reach the listener through onScanFailed instead of being thrown, the
            // same path as the missing-adapter case.
            scanCallback.onScanFailed(BLE_ERROR_START_SCAN_ERROR);
        }
    }

    /**
     * stop find.
     */
    @SuppressLint({"PermissionApiAndConstantDetector", "MissingPermission"})
    public synchronized void stopFind(ScanResultListener scanCallback) {
        LocalLogUtils.log(TAG, "stopFind called with " + StringUtils.getSimpleName(scanCallback));
        // Stopping needs the scanner from the last startFind and the exact callback object that
        // startFind stored in the listener, because stopScan identifies the scan by that object.
        if (mScanner != null && scanCallback != null && scanCallback.scanCallback != null) {
            LocalLogUtils.log(TAG, "stopFind do stopScan "
                    + StringUtils.getSimpleName(scanCallback));
            mScanner.stopScan((ScanCallback)scanCallback.scanCallback);
            // Clearing the link makes a second stopFind for the same listener only log.
            scanCallback.scanCallback = null;
        } else {
            LocalLogUtils.log(TAG, "stopFind ignore stopScan "
                    + StringUtils.getSimpleName(scanCallback));
            if (mScanner == null){
                LocalLogUtils.log(TAG, "stopFind mScanner == null");
            }
            else if(scanCallback == null){
                LocalLogUtils.log(TAG, "stopFind listener == null");
            }
            else if(scanCallback.scanCallback == null){
                LocalLogUtils.log(TAG, "stopFind listener.scanCallback == null");
            }
        }

    }

    /**
     * Callers subclass this to receive scan events. The package-private scanCallback field is
     * owned by BleScanner and holds the running FilterScanCallback between startFind and stopFind.
     */
    public static abstract class ScanResultListener {
        public abstract void onFirstScanRecord(final ScanResult result, boolean match, long costTime);

        public abstract void onScanFailed(int errorCode);

        public abstract void onScanResult(int callbackType, ScanResult result);

        Object scanCallback;
    }

    /**
     * Wraps the listener: it works out once, at construction, which checks are active from the
     * BleFilter, then tests each result in match before forwarding it.
     */
    @SuppressLint("NewApi")
    private static class FilterScanCallback extends ScanCallback {

        private final BleFilter mFilter;
        private List<UUID> serviceUUIDs;
        private List<String> serviceUUIDsPrefix;
        private final ScanResultListener mScanCallback;
        private boolean nameFilter;
        /**
         * When uuidFilter is set, serviceUUIDs is kept if it was non-empty and otherwise
         * serviceUUIDsPrefix is kept. The other list stays null, and match relies on serviceUUIDs
         * being null to choose prefix matching.
         */
        private boolean uuidFilter;
        private boolean rssiFilter;
        /**
         * Cleared by the first onScanResult, so onFirstScanRecord is sent once per scan, whether
         * that result matches or not.
         */
        private boolean firstRecord = true;
        /**
         * Taken when the callback is built, just before the scan starts, so costTime measures the
         * delay to the first result.
         */
        private final long startTime = SystemClock.uptimeMillis();

        FilterScanCallback(final BleFilter filter, boolean systemFilter,
                           final ScanResultListener scanCallback) {
            super();
            mFilter = filter;
            mScanCallback = scanCallback;
            if (filter != null) {
                nameFilter = filter.namePrefix != null && !filter.namePrefix.isEmpty();
                if (filter.serviceUUIDs != null && !filter.serviceUUIDs.isEmpty()) {
                    uuidFilter = true;
                    serviceUUIDs = filter.serviceUUIDs;
                } else if (filter.serviceUUIDsPrefix != null && !filter.serviceUUIDsPrefix.isEmpty()) {
                    uuidFilter = true;
                    serviceUUIDsPrefix = filter.serviceUUIDsPrefix;
                } else {
                    uuidFilter = false;
                }

                // The RSSI check is active only for a negative minimum; 0 or a positive value
                // turns it off.
                rssiFilter = filter.minRssiFilter < 0;
            }
            LocalLogUtils.log(TAG, "nameFilter:" + nameFilter + ", uuidFilter:" + uuidFilter
                    + ", systemFilter:" + systemFilter + ", prefixFilter:"
                    + (serviceUUIDsPrefix != null) + ", rssiFilter:" + rssiFilter);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LocalLogUtils.e(TAG, "errorCode" +errorCode);
            if (mScanCallback != null) {
                mScanCallback.onScanFailed(errorCode);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            LocalLogUtils.log(TAG, "---- onScanResult enter  " + result);
            super.onScanResult(callbackType, result);
            LocalLogUtils.log(TAG, "---- onScanResult after super  onScanResult");
            final boolean match = match(result);
            LocalLogUtils.log(TAG, "---- onScanResult after match");
            // The first result goes to onFirstScanRecord with its match flag even when it fails
            // the filter. A matching first result is also delivered through onScanResult below.
            if (firstRecord) {
                firstRecord = false;
                final long costTime = SystemClock.uptimeMillis() - startTime;
                if (mScanCallback != null) {
                    mScanCallback.onFirstScanRecord(result, match, costTime);
                }
            }
            if (!match) {
                return;
            }

            if (mScanCallback != null) {
                LocalLogUtils.log(TAG, "---- onScanResult 过滤后得到的数据:  " + result);
                mScanCallback.onScanResult(callbackType, result);
            }
        }

        /**
         * A result without a scan record never matches. With uuidFilter off, the UUID step passes
         * at once.
         */
        private boolean match(ScanResult result) {
            final ScanRecord record = result.getScanRecord();

            if (record == null) {
                LocalLogUtils.log(TAG, "matchrecord == null");
                return false;
            }

            boolean uuidMatched = !uuidFilter;
            if(uuidFilter){
                // Only UUIDs that appear as service-data keys are checked. UUIDs listed only as
                // service UUIDs in the advertisement do not count, and an empty map leaves
                // uuidMatched false.
                Map<ParcelUuid, byte[]> mparcel_map =record.getServiceData();
                for(Map.Entry<ParcelUuid ,byte[]> mapdata :mparcel_map.entrySet() ){
                    // In prefix mode all service-data keys are tested together on the first pass,
                    // and then the loop ends.
                    if (serviceUUIDs == null) {
                        uuidMatched = matchPrefix(new ArrayList<ParcelUuid>(mparcel_map.keySet()));
                        break;
                    }
                    ParcelUuid service_uuid =  mapdata.getKey();

                    // 遍历已经取到的 service data
                    byte[] service_data = mapdata.getValue();

                    // uuid 过滤：遍历自己保存的 uuid 数组
                    for (UUID uuid : serviceUUIDs){
                        if(uuid == null){
                            continue;
                        }

                        // Comparing string forms gives the same result as comparing UUID values,
                        // since ParcelUuid.toString returns its UUID's toString.
                        if(uuid.toString().equals(service_uuid.toString())){
                            LocalLogUtils.log(TAG,"equals");
                            uuidMatched = true;
                            break ;
                        }
                    }

                    if(uuidMatched){
                        break;
                    }

                }
            }

            // Example: with minRssiFilter -70, a result at -65 passes and one at -80 is dropped.
            // RSSI is checked only after the UUID step passes.
            boolean rssiMatched = true;

            if (uuidMatched) {
                if (rssiFilter) {
                    rssiMatched = result.getRssi() >= mFilter.minRssiFilter;
                    if (!rssiMatched) {
                        LocalLogUtils.log(TAG, "scan match, but rssi week, " + result);
                    }
                }
            }

            if(uuidMatched && rssiMatched){
                LocalLogUtils.log(TAG, "scan pass");
            }

            // 只检测了 uuid 和 rssi
            return uuidMatched && rssiMatched;
        }


        /**
         * Returns true if any advertised UUID's string form starts with any non-null prefix.
         * UUID.toString gives lowercase hex and startsWith is case-sensitive, so a prefix written
         * as "ABCD" does not match.
         */
        private boolean matchPrefix(List<ParcelUuid> uuids){
            for(ParcelUuid parcelUuid : uuids){
                if(parcelUuid == null){
                    continue;
                }

                String uuid_str = String.valueOf(parcelUuid.getUuid());
                LocalLogUtils.log(TAG,"---- onScanResult  matchPrefix u : " + uuid_str);
                for(String uuid_prefix : serviceUUIDsPrefix){
                    LocalLogUtils.log(TAG,"---- onScanResult  matchPrefix prefix : " + uuid_prefix);
                    if(uuid_prefix != null && uuid_str.startsWith(uuid_prefix)){
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean matchUUid(List<ParcelUuid> uuids){
            LocalLogUtils.log(TAG,"---- onScanResult  matchUUid");
            for(ParcelUuid parcelUuid : uuids){

                if(parcelUuid == null){
                    continue;
                }

                for(UUID uuid : serviceUUIDs){
                    LocalLogUtils.log(TAG,"---- onScanResult  matchUUid target " + uuid + " uuid.getUuid()" + parcelUuid.getUuid());
                if(uuid != null && uuid.equals(parcelUuid.getUuid())){
                        return true;
                    }
                }
            }
            return false;
        }
    }

}
