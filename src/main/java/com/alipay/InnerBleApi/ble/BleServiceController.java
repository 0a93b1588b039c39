/*
 * Holds one BleServerAdvertiser and one BleScanner, each built lazily from the context current at
 * first use, and drives them from a main-thread Handler. A delayed advertisement is a posted
 * Runnable, and a bounded scan is ended by a posted stop task. Every public method locks on the
 * controller, and the posted advertise task takes the same lock to clear its own reference.
 */
package com.alipay.InnerBleApi.ble;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.util.LocalLogUtils;

/**
 * Runs the glasses' BLE work for BleServiceManager: one advertisement (V1 beacon) that can start
 * after a delay, and one scan that stops by itself after its maximum time.
 */
public class BleServiceController {
    private static final String TAG = "[AR][BleServiceController]";
    private static final String VERSION_V1 = "V1";

    /**
     * Main-looper handler, so the delayed advertise start and the scan stop timer both run on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private BleServerAdvertiser advertiser;
    private BleScanner scanner;
    private Beacon advertisingBeacon;
    private Runnable pendingAdvertise;
    private BleScanner.ScanResultListener scanListener;
    private final Runnable stopScanTask = this::stopScanner;

    public BleServiceController(Context context) {
        this.context = context;
    }

    public synchronized void updateContext(Context context) {
        this.context = context;
    }

    private BleServerAdvertiser advertiser() {
        // Built once; a later updateContext does not replace an advertiser already built. Stays
        // null while no context is set.
        if (advertiser == null && context != null) {
            advertiser = new BleServerAdvertiser(context, VERSION_V1);
        }
        return advertiser;
    }

    public synchronized boolean isAdvertising() {
        return advertiser != null && advertiser.isStartAdvertising();
    }

    /** Advertises the beacon after timeDelay ms (at once for 0), replacing a pending or running one. */
    public synchronized void startAdvertising(long timeDelay, final Beacon beacon, final AdvertisingCallback callback) {
        // Only a start that has not run yet is cancelled here; an advertisement already started is
        // not stopped by this method.
        if (pendingAdvertise != null) {
            handler.removeCallbacks(pendingAdvertise);
        }
        final BleServerAdvertiser adv = advertiser();
        if (adv == null || !adv.isSupportAdvertise()) {
            if (callback != null) {
                callback.notSupport();
            }
            return;
        }
        // Set before the delay, so getAdvertisingBeacon reports the beacon while its start is
        // still pending.
        advertisingBeacon = beacon;
        pendingAdvertise = () -> {
            // Clears the reference under the controller lock, then starts advertising outside it;
            // a stopAdvertising that runs first removes this task, so it never starts.
            synchronized (BleServiceController.this) {
                pendingAdvertise = null;
            }
            adv.startAdvertising(beacon, callback);
        };
        // A negative delay is clamped to 0, so it behaves like an immediate post.
        handler.postDelayed(pendingAdvertise, Math.max(0, timeDelay));
    }

    public synchronized void stopAdvertising(String version) {
        if (pendingAdvertise != null) {
            handler.removeCallbacks(pendingAdvertise);
            pendingAdvertise = null;
        }
        if (advertiser != null) {
            advertiser.stopAdvertising();
        }
        advertisingBeacon = null;
        LocalLogUtils.log(TAG, "stopAdvertising " + version);
    }

    /** The beacon being advertised, or null. Only V1 beacons are advertised. */
    public synchronized Beacon getAdvertisingBeacon(String version) {
        return VERSION_V1.equals(version) ? advertisingBeacon : null;
    }

    /** Scans with the filter (null: everything) and stops after maxTime ms when maxTime > 0. */
    public synchronized void startScanner(long maxTime, final BleScanCallback callback, BleFilter filter) {
        // callback must be non-null: it is called here and by the listener without a check. A
        // missing context fails with -1.
        if (context == null) {
            callback.onScanFailed(-1);
            return;
        }
        if (scanner == null) {
            scanner = new BleScanner(context);
        }
        // Stops the previous listener first, so at most one scan listener is active per
        // controller.
        if (scanListener != null) {
            scanner.stopFind(scanListener);
        }
        scanListener = new BleScanner.ScanResultListener() {
            @Override
            public void onFirstScanRecord(ScanResult result, boolean match, long costTime) {
                LocalLogUtils.log(TAG, "first scan record after " + costTime + "ms, match=" + match);
            }

            @Override
            public void onScanFailed(int errorCode) {
                callback.onScanFailed(errorCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                callback.onScanResult(callbackType, result);
            }
        };
        // Drops an older stop timer so it cannot end this new scan early. With maxTime 0 or less
        // the scan runs until stopScanner.
        handler.removeCallbacks(stopScanTask);
        scanner.startFind(scanListener, filter);
        if (maxTime > 0) {
            handler.postDelayed(stopScanTask, maxTime);
        }
    }

    public synchronized void stopScanner() {
        handler.removeCallbacks(stopScanTask);
        if (scanner != null && scanListener != null) {
            scanner.stopFind(scanListener);
        }
        scanListener = null;
    }

    /** Stops all BLE work of the glasses. */
    public synchronized void offBluetooth() {
        // Scan first, then advertising; stopAdvertising also cancels a pending delayed start.
        stopScanner();
        stopAdvertising(VERSION_V1);
    }
}
