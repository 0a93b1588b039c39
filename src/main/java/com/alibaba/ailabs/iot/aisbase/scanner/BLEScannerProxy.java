/*
 * Keeps at most one running scan per scan callback, remembers strategies by device type, and ends
 * each scan through u(). A scan ends by timeout, by a directional callback reporting it is
 * complete, by a scan error, or when o() replaces its strategy. The maps are guarded by the
 * instance lock, while scanner calls and listener calls happen outside it. A scan that cannot
 * start still gives its callback onStartScan followed by onStopScan.
 */
package com.alibaba.ailabs.iot.aisbase.scanner;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.aisbase.utils.ContextCompat;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import aisscanner.BluetoothLeScannerCompat;
import aisscanner.ScanCallback;
import aisscanner.ScanFilter;
import aisscanner.ScanResult;
import aisscanner.ScanSettings;

/**
 * Runs BLE scans for scan strategies and reports the devices they recognise to scan callbacks.
 * h() = the proxy, q = scan for given addresses with a strategy, r = scan for a device type,
 * u = remove a callback (stopping its scan), o = stop the scan of a device type's strategy.
 */
public class BLEScannerProxy {
    private static final String TAG = "BLEScannerProxy";
    private static final BLEScannerProxy INSTANCE = new BLEScannerProxy();

    /**
     * Runs the scan timeouts and the stops that follow completion on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Strategies by device type flag, remembered from q() and o(). */
    private final Map<Integer, ILeScanStrategy> strategies = new HashMap<>();
    /** Running scans: callback -> its scanner callback. */
    private final Map<ILeScanCallback, ScanCallback> running = new HashMap<>();
    /**
     * Kept in step with running, so that o() can find the scans that use a strategy.
     */
    private final Map<ILeScanCallback, ILeScanStrategy> runningStrategies = new HashMap<>();

    public static BLEScannerProxy h() {
        return INSTANCE;
    }

    /** Android 12+: BLUETOOTH_SCAN and BLUETOOTH_CONNECT; before: fine location. */
    public static boolean hasBluetoothPermission(Context context) {
        // Android 12 (API 31) and later need the two Bluetooth runtime permissions; older versions
        // need fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Scans with the strategy for the given addresses until all are found or the timeout ends.
     */
    public void q(Context context, int timeoutMs, String[] macAddresses, ILeScanStrategy strategy,
                  final DirectionalLeScanCallback<?> callback) {
        List<ScanFilter> filters = new ArrayList<>();
        for (String mac : macAddresses) {
            try {
                // The address is upper-cased first; addresses the builder rejects are logged and
                // skipped.
                filters.add(new ScanFilter.Builder().b(mac.toUpperCase()).a());
            } catch (IllegalArgumentException e) {
                LogUtils.w(TAG, "invalid address " + mac);
            }
        }
        start(context, timeoutMs, false, strategy, filters, callback);
    }

    /**
     * Scans for devices of the type whose strategy is known until the timeout ends.
     */
    public void r(Context context, int timeoutMs, boolean lowLatency, int deviceType, ILeScanCallback callback) {
        ILeScanStrategy strategy;
        synchronized (this) {
            strategy = strategies.get(deviceType);
        }
        // An unknown type still sends the start and stop pair, so callers waiting for onStopScan
        // finish.
        if (strategy == null) {
            LogUtils.w(TAG, "no scan strategy for device type " + deviceType);
            callback.onStartScan();
            callback.onStopScan();
            return;
        }
        start(context, timeoutMs, lowLatency, strategy, strategy.b(), callback);
    }

    private void start(Context context, int timeoutMs, boolean lowLatency, final ILeScanStrategy strategy,
                       List<ScanFilter> filters, final ILeScanCallback callback) {
        // Without permission nothing is registered, and the callback only gets the start and stop
        // pair.
        if (!hasBluetoothPermission(context)) {
            LogUtils.w(TAG, "no bluetooth permission, scan not started");
            callback.onStartScan();
            callback.onStopScan();
            return;
        }
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void a(List<ScanResult> results) {
                for (ScanResult result : results) {
                    // Each batched result goes through the same handling as a single result, with
                    // callback type 0.
                    c(0, result);
                }
            }

            @Override
            public void b(int errorCode) {
                LogUtils.e(TAG, "scan failed: " + errorCode);
                // A scan error stops this callback's scan through u, which sends onStopScan.
                u(callback);
            }

            @Override
            public void c(int callbackType, ScanResult result) {
                // Only results for which the strategy's c returns a wrapper are reported.
                BluetoothDeviceWrapper wrapper = strategy.c(result);
                if (wrapper != null) {
                    callback.onDeviceFound(wrapper, strategy.a());
                    if (callback instanceof DirectionalLeScanCallback && ((DirectionalLeScanCallback<?>) callback).isComplete()) {
                        // The stop is posted to the main looper instead of being run inside the
                        // scanner callback.
                        handler.post(() -> u(callback));
                    }
                }
            }
        };
        ScanSettings settings = new ScanSettings.Builder().k(lowLatency ? 2 : 1).n(true).b();
        try {
            // Attempted before registration, so a start that throws leaves nothing in the maps.
            BluetoothLeScannerCompat.c().f(filters, settings, scanCallback);
        } catch (IllegalStateException | IllegalArgumentException e) {
            LogUtils.e(TAG, "start scan error: " + e);
            callback.onStartScan();
            callback.onStopScan();
            return;
        }
        ScanCallback previous;
        synchronized (this) {
            // Starting again with a callback that is already scanning replaces its scan; the old
            // one is stopped and onStopScan comes before the new onStartScan.
            previous = running.put(callback, scanCallback);
            runningStrategies.put(callback, strategy);
        }
        if (previous != null) {
            try {
                BluetoothLeScannerCompat.c().h(previous);
            } catch (Exception e) {
                LogUtils.e(TAG, "stop scan error: " + e);
            }
            callback.onStopScan();
        }
        callback.onStartScan();
        handler.postDelayed(() -> {
            synchronized (this) {
                // A restart with the same callback puts a new scanner callback in the map, so the
                // old scan's timeout finds a mismatch and does nothing.
                if (running.get(callback) != scanCallback) {
                    return;
                }
            }
            u(callback);
        }, timeoutMs);
    }

    /** Stops the scan of this callback; it gets onStopScan once. */
    public void u(ILeScanCallback callback) {
        ScanCallback scanCallback;
        synchronized (this) {
            // Removing under the lock makes repeat calls return early, so each scan gives
            // onStopScan only once.
            scanCallback = running.remove(callback);
            runningStrategies.remove(callback);
        }
        if (scanCallback == null) {
            return;
        }
        try {
            BluetoothLeScannerCompat.c().h(scanCallback);
        } catch (Exception e) {
            // Stop errors are only logged; the callback still gets onStopScan.
            LogUtils.e(TAG, "stop scan error: " + e);
        }
        callback.onStopScan();
    }

    /** Remembers the strategy for the device type and stops every scan that uses it. */
    public void o(int deviceType, ILeScanStrategy strategy) {
        List<ILeScanCallback> toStop = new ArrayList<>();
        synchronized (this) {
            // Replaces any earlier strategy for the type; only scans that run with this same
            // strategy instance are stopped.
            strategies.put(deviceType, strategy);
            for (Map.Entry<ILeScanCallback, ILeScanStrategy> entry : runningStrategies.entrySet()) {
                if (entry.getValue() == strategy) {
                    toStop.add(entry.getKey());
                }
            }
        }
        // Stopped outside the lock, because u calls the scanner and the listeners.
        for (ILeScanCallback callback : toStop) {
            u(callback);
        }
    }
}
