// Stand-in for the BLE scanner library's (aisscanner) scanner, over android.bluetooth.le.BluetoothLeScanner.
// c() = the scanner, f(filters, settings, callback) = start scan, h(callback) = stop scan.
package aisscanner;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BluetoothLeScannerCompat {
    private static final BluetoothLeScannerCompat INSTANCE = new BluetoothLeScannerCompat();
    private final Map<ScanCallback, android.bluetooth.le.ScanCallback> wrappers = new HashMap<>();

    public static BluetoothLeScannerCompat c() {
        return INSTANCE;
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new IllegalStateException("BT le scanner not available");
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            throw new IllegalStateException("BT le scanner not available");
        }
        return scanner;
    }

    private static ScanResult wrap(android.bluetooth.le.ScanResult result) {
        return new ScanResult(result.getDevice(), new ScanRecord(result.getScanRecord()), result.getRssi(),
                result.getTimestampNanos());
    }

    @SuppressLint("MissingPermission")
    public synchronized void f(List<ScanFilter> filters, ScanSettings settings, final ScanCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }
        if (wrappers.containsKey(callback)) {
            throw new IllegalArgumentException("scanner already started with given callback");
        }
        List<android.bluetooth.le.ScanFilter> platformFilters = new ArrayList<>();
        if (filters != null) {
            for (ScanFilter filter : filters) {
                platformFilters.add(filter.filter);
            }
        }
        android.bluetooth.le.ScanCallback wrapper = new android.bluetooth.le.ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                callback.c(callbackType, wrap(result));
            }

            @Override
            public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                List<ScanResult> list = new ArrayList<>();
                for (android.bluetooth.le.ScanResult result : results) {
                    list.add(wrap(result));
                }
                callback.a(list);
            }

            @Override
            public void onScanFailed(int errorCode) {
                callback.b(errorCode);
            }
        };
        scanner().startScan(platformFilters,
                settings != null ? settings.settings : new android.bluetooth.le.ScanSettings.Builder().build(), wrapper);
        wrappers.put(callback, wrapper);
    }

    @SuppressLint("MissingPermission")
    public synchronized void h(ScanCallback callback) {
        android.bluetooth.le.ScanCallback wrapper = wrappers.remove(callback);
        if (wrapper == null) {
            return;
        }
        scanner().stopScan(wrapper);
    }
}
