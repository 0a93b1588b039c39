/*
 * Runs BLE scanning for GMA devices and keeps a static, address-keyed cache of GmaBluetoothDevice
 * objects. startScan picks scan filters: a given MAC, a stored test MAC, or manufacturer id 424
 * data starting with the bytes of "WoW" plus a service UUID. It registers the single shared
 * scanCallback with the compat scanner. Each result whose id-424 data parses becomes a device,
 * which is reported to the registered callback with the milliseconds since the scan started. The
 * scanning flag, stored context and callback are shared by startScan and the stop methods, which
 * remove stopScanTask and unregister that same callback. The class also acts as an ILeScanStrategy
 * that it hands to BLEScannerProxy for directed scans.
 */
package com.alibaba.ailabs.iot.gmasdk;

import aisscanner.BluetoothLeScannerCompat;
import aisscanner.ScanCallback;
import aisscanner.ScanFilter;
import aisscanner.ScanResult;
import aisscanner.ScanSettings;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.RequestManage;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.channel.TransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.scanner.BLEScannerProxy;
import com.alibaba.ailabs.iot.aisbase.scanner.DirectionalLeScanCallback;
import com.alibaba.ailabs.iot.aisbase.scanner.ILeScanStrategy;
import com.alibaba.ailabs.iot.aisbase.spec.AISManufacturerADData;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.gmasdk.callback.GmaBluetoothManagerCallback;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils;

import datasource.implemention.DefaultAuthManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GmaBluetoothManager implements ILeScanStrategy {
    private static final String TAG = "GMA";
    /**
     * Shared proxy instance, used by stopProxyScan to end scans that were started with this
     * strategy.
     */
    private BLEScannerProxy scannerProxy = BLEScannerProxy.h();

    /**
     * Main-looper handler. It delivers reports for unparsed devices and is where stopScanTask gets
     * removed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every caller in the process sees the same entries. Keys are address strings
     * exactly as given.
     */
    private static Map<String, GmaBluetoothDevice> deviceCache = new HashMap();

    private Context context;
    /**
     * volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile GmaBluetoothManager instance;
    private boolean scanning = false;
    private GmaBluetoothManagerCallback callback;
    /**
     * While true (the default), results without parsable manufacturer data are dropped. Only when
     * false are they reported as bare devices.
     */
    private boolean reportUnparsed = true;
    /**
     * Set just before the scanner starts. Found-device callbacks report the current time minus
     * this value, in milliseconds.
     */
    private long scanStartTime = 0L;
    private static final SecureRandom random = new SecureRandom();
    /**
     * A single instance, so the stop methods unregister exactly the callback that startScan
     * registered.
     */
    private final ScanCallback scanCallback;
    private final Runnable stopScanTask;

    /**
     * The scan callback and stop task are built here. They read callback, scanStartTime,
     * reportUnparsed and context at the moment each event fires, not when they are created.
     */
    private GmaBluetoothManager() {
        this.scanCallback = new ScanCallback() {
            @SuppressLint({"MissingPermission"})
            private void handleScanResult(ScanResult result) {
                // Results without a scan record are ignored entirely, on both the parsed path and
                // the unparsed path.
                if (result != null && result.getScanRecord() != null) {
                    // Manufacturer-specific data with manufacturer id 424
                    byte[] manufacturerDataBytes = result.getScanRecord().f(424);
                    LogUtils.d(GmaBluetoothManager.TAG, String.format("Found Bluetooth device, jd mac address: %s, manufacturer data: %s",
                            result.getDevice().getAddress(), manufacturerDataBytes == null ? "null" : ConvertUtils.bytesToHexString(manufacturerDataBytes)));

                    if (manufacturerDataBytes != null) {
                        // A null parse result falls through to the unparsed branch below, as
                        // missing id-424 data does.
                        AISManufacturerADData manufacturerData = AISManufacturerADData.parseFromBytes(manufacturerDataBytes);
                        if (manufacturerData != null) {
                            // Reuses the cached object when the address is cached, so repeated
                            // advertisements update the same instance. On a miss it gets a new
                            // object that is not added to the cache.
                            GmaBluetoothDevice gmaBluetoothDevice = GmaBluetoothManager.getRemoteDevice(result.getDevice().getAddress());
                            gmaBluetoothDevice.setAisManufactureDataADV(manufacturerData);
                            gmaBluetoothDevice.setScanResult(result.getDevice(), result.getRssi(), result.getScanRecord());
                            gmaBluetoothDevice.setFromLeScan(true);

                            // The trace id is assigned once per object, so a cached device keeps
                            // the same id across scans.
                            if (TextUtils.isEmpty(gmaBluetoothDevice.getTraceId())) {
                                gmaBluetoothDevice.setTraceId(GmaBluetoothManager.generateTraceId());
                            }

                            // Called directly inside the scan callback, while the unparsed branch
                            // posts its report to the main-thread handler.
                            if (callback != null) {
                                callback.onGmaBluetoothDeviceFound(gmaBluetoothDevice, System.currentTimeMillis() - scanStartTime);
                            }

                            // Returning here keeps a parsed device from also being reported
                            // through the unparsed branch.
                            return;
                        }
                    }

                    if (!reportUnparsed) {
                        // A fresh, uncached object carrying only the platform device and RSSI; it
                        // gets no scan record or manufacturer data.
                        final GmaBluetoothDevice gmaBluetoothDevice = new GmaBluetoothDevice(result.getDevice());
                        gmaBluetoothDevice.setRssi(result.getRssi());
                        gmaBluetoothDevice.setFromLeScan(true);

                        if (TextUtils.isEmpty(gmaBluetoothDevice.getTraceId())) {
                            gmaBluetoothDevice.setTraceId(GmaBluetoothManager.generateTraceId());
                        }

                        // callback and scanStartTime are read when the runnable runs. A callback
                        // that is cleared or replaced in the meantime decides who gets the report.
                        handler.post(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    callback.onGmaBluetoothDeviceFound(gmaBluetoothDevice, System.currentTimeMillis() - scanStartTime);
                                }
                            }
                        });
                    }
                }

            }

            // Batched results are handled one by one in list order, the same way as single
            // results.
            public void a(@NonNull List<ScanResult> results) {
                super.a(results);

                for (ScanResult result : results) {
                    this.handleScanResult(result);
                }

            }

            // A scan failure is only logged. scanning stays true, so a later startScan does
            // nothing until a stop method clears the flag.
            @SuppressLint({"DefaultLocale"})
            public void b(int errorCode) {
                super.b(errorCode);
                LogUtils.e(GmaBluetoothManager.TAG, String.format("scan failed, error code: %d", errorCode));
            }

            // callbackType is not inspected; every single result takes the same path.
            public void c(int callbackType, @NonNull ScanResult result) {
                super.c(callbackType, result);
                this.handleScanResult(result);
            }
        };
        // Stops using the context stored by the most recent startScan.
        this.stopScanTask = new Runnable() {
            public void run() {
                stopScan(context);
            }
        };
    }

    /**
     * The first device cached for an address wins. Caching another object with the same address
     * later leaves the original in place.
     */
    public static void cacheDevice(GmaBluetoothDevice gmaBluetoothDevice) {
        LogUtils.d(TAG, "cache gma bluetooth device: " + gmaBluetoothDevice.getAddress());
        if (!deviceCache.containsKey(gmaBluetoothDevice.getAddress())) {
            deviceCache.put(gmaBluetoothDevice.getAddress(), gmaBluetoothDevice);
        }

    }

    // 48 random decimal digits
    private static String generateTraceId() {
        StringBuilder stringBuilder = new StringBuilder(48);

        for (int i = 0; i < 48; ++i) {
            stringBuilder.append(random.nextInt(10));
        }

        return stringBuilder.toString();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static GmaBluetoothManager getInstance() {
        if (instance == null) {
            synchronized (GmaBluetoothManager.class) {
                if (instance == null) {
                    instance = new GmaBluetoothManager();
                }
            }
        }

        return instance;
    }

    /**
     * Throws for an address that fails the platform check, which requires the form
     * XX:XX:XX:XX:XX:XX with uppercase hex digits. On a cache hit it returns the shared object. On
     * a miss it returns a new object that stays uncached unless passed to cacheDevice.
     */
    public static GmaBluetoothDevice getRemoteDevice(String macAddress) {
        LogUtils.d(TAG, "get remote gma bluetooth device: " + macAddress);
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            throw new IllegalArgumentException(macAddress + " is not a valid Bluetooth address");
        } else {
            GmaBluetoothDevice device = null;
            if (deviceCache.containsKey(macAddress)) {
                device = deviceCache.get(macAddress);
            } else {
                device = new GmaBluetoothDevice(macAddress);
            }

            return device;
        }
    }

    /**
     * Formats the six bytes in array order as uppercase hex. Negative bytes print unsigned, so
     * {(byte)0xAB, 0x01, 0x02, 0x03, 0x04, 0x05} becomes "AB:01:02:03:04:05".
     */
    public static GmaBluetoothDevice getRemoteDeviceByBytes(byte[] address) {
        if (address != null && address.length == 6) {
            return getRemoteDevice(String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X", address[0], address[1], address[2], address[3], address[4], address[5]));
        } else {
            throw new IllegalArgumentException("Bluetooth address must have 6 bytes");
        }
    }

    /**
     * Never creates a device. It returns null both for an address that fails the check and for a
     * cache miss.
     */
    public static GmaBluetoothDevice getCachedDevice(String bluetoothAddress) {
        LogUtils.d(TAG, "get remote gma bluetooth device only: " + bluetoothAddress);
        if (!BluetoothAdapter.checkBluetoothAddress(bluetoothAddress)) {
            return null;
        } else {
            GmaBluetoothDevice device = null;
            if (deviceCache.containsKey(bluetoothAddress)) {
                device = deviceCache.get(bluetoothAddress);
            }

            return device;
        }
    }

    /**
     * A null argument is ignored; otherwise the entry under the device's own address is removed.
     */
    public static void recycleDevice(GmaBluetoothDevice gmaBluetoothDevice) {
        if (gmaBluetoothDevice != null) {
            deviceCache.remove(gmaBluetoothDevice.getAddress());
        }

    }

    /**
     * Addresses that fail the check are silently ignored.
     */
    public static void recycleDeviceByAddress(String bluetoothAddress) {
        LogUtils.d(TAG, "recycleGmaBluetoothDeviceByDevice" + bluetoothAddress);
        if (BluetoothAdapter.checkBluetoothAddress(bluetoothAddress)) {
            deviceCache.remove(bluetoothAddress);
        }

    }

    /**
     * Unlike stopScan, this runs even when no scan is active, and it always calls onStopScan.
     * Exceptions from unregistering are caught and printed.
     */
    public synchronized void stopScanForce(Context cxt) {
        LogUtils.d("GMA", "stop scan force, current in scanning: " + this.scanning);
        this.handler.removeCallbacks(this.stopScanTask);
        BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.c();

        try {
            scanner.h(this.scanCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.scanning = false;
        if (this.callback != null) {
            this.callback.onStopScan();
        }

    }

    public BluetoothDeviceSubtype a() {
        return BluetoothDeviceSubtype.GMA;
    }

    public List<ScanFilter> b() {
        // The filter is built but not returned; the list stays empty
        byte[] manufactureData = new byte[]{-88, 1, -91, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] manufactureDataMask = new byte[]{-1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        ScanFilter copilotFilter = (new ScanFilter.Builder()).e(424, manufactureData, manufactureDataMask).a();
        List<ScanFilter> filters = new ArrayList();
        return filters;
    }

    /**
     * Parses the same way as the scan callback, but always builds a new, uncached device. It
     * returns null when there is no scan record, no id-424 data, or data that does not parse.
     */
    @SuppressLint({"MissingPermission"})
    public BluetoothDeviceWrapper c(ScanResult scanResult) {
        GmaBluetoothDevice gmaBluetoothDevice = null;
        if (scanResult != null && scanResult.getScanRecord() != null) {
            byte[] manufacturerDataBytes = scanResult.getScanRecord().f(424);
            LogUtils.d(TAG, String.format("GmaBluetoothManager createFromScanResult Found Bluetooth device, mac address: %s, manufacturer data: %s", scanResult.getDevice().getAddress(), manufacturerDataBytes == null ? "null" : ConvertUtils.bytesToHexString(manufacturerDataBytes)));
            if (manufacturerDataBytes != null) {
                AISManufacturerADData manufacturerData = AISManufacturerADData.parseFromBytes(manufacturerDataBytes);
                if (manufacturerData != null) {
                    gmaBluetoothDevice = new GmaBluetoothDevice(scanResult.getDevice());
                    gmaBluetoothDevice.setAisManufactureDataADV(manufacturerData);
                    gmaBluetoothDevice.setScanResult(scanResult.getDevice(), scanResult.getRssi(), scanResult.getScanRecord());
                    gmaBluetoothDevice.setFromLeScan(true);
                    if (TextUtils.isEmpty(gmaBluetoothDevice.getTraceId())) {
                        gmaBluetoothDevice.setTraceId(generateTraceId());
                    }
                }
            }
        }

        return gmaBluetoothDevice;
    }

    public boolean isScanning() {
        return this.scanning;
    }

    /**
     * A null context throws. The first GmaBluetoothDevice found stops this proxy scan and is
     * connected over BLE. Any connection failure reaches the listener as code -1 with a fixed
     * message, so the original code and message are lost. If no such device turns up, the listener
     * is never called.
     */
    public void findAndConnectDevice(Context cxt, int timeout, final IActionListener<GmaBluetoothDevice> listener) {
        if (cxt == null) {
            throw new IllegalArgumentException();
        } else {
            final BLEScannerProxy proxy = BLEScannerProxy.h();
            proxy.r(cxt.getApplicationContext(), timeout, true, GmaBluetoothDevice.GENIE_GMA, new ILeScanCallback() {
                public void onDeviceFound(BluetoothDeviceWrapper deviceWrapper, BluetoothDeviceSubtype subtype) {
                    if (deviceWrapper instanceof GmaBluetoothDevice) {
                        // The scan callback is removed before connecting, so further results from
                        // this scan do not reach this handler.
                        proxy.u(this);
                        final GmaBluetoothDevice deviceToConnect = (GmaBluetoothDevice) deviceWrapper;
                        deviceToConnect.connect(cxt.getApplicationContext(), TransmissionLayer.BLE, false, new IActionListener<BluetoothDevice>() {
                            public void onSuccess(BluetoothDevice bluetoothDevice) {
                                if (listener != null) {
                                    listener.onSuccess(deviceToConnect);
                                }

                            }

                            public void onFailure(int code, String message) {
                                if (listener != null) {
                                    listener.onFailure(-1, "Connection device failed");
                                }

                            }
                        });
                    }

                }

                public void onStartScan() {
                }

                public void onStopScan() {
                }
            });
        }
    }

    /**
     * String.join throws NullPointerException for a null deviceArray. The same array goes both to
     * the proxy and to the DirectionalLeScanCallback, with this manager as the scan strategy.
     */
    public void scanDevices(Context context, String[] deviceArray, int timeout, IActionListener<GmaBluetoothDevice[]> callback) {
        LogUtils.d("GMA", "Get scanned BLE devices[ " + String.join(",", deviceArray) + "]");
        BLEScannerProxy proxy = BLEScannerProxy.h();
        proxy.q(context, timeout, deviceArray, this, new DirectionalLeScanCallback<>(context, deviceArray, callback, GmaBluetoothDevice.class));
    }

    /**
     * Each call installs a new DefaultAuthManager on the shared RequestManage instance.
     */
    public void initAuthManager() {
        RequestManage.getInstance().setAuthManager(new DefaultAuthManager());
    }

    public void stopProxyScan() {
        if (this.scannerProxy != null) {
            this.scannerProxy.o(GmaBluetoothDevice.GENIE_GMA, this);
        }
    }

    public void setCallback(GmaBluetoothManagerCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing while scanning is already true. The application context is stored so
     * stopScanTask can stop the scan later. If building a MAC filter throws
     * IllegalArgumentException, the error is logged and the scan still starts with an empty filter
     * list.
     */
    public synchronized void startScan(Context cxt, boolean isLowPower, String macToScan) {
        LogUtils.d("GMA", "start scan, current in scanning: " + this.scanning + "; isLowPower: " + isLowPower + "; scanDeviceMac: " + macToScan);
        if (!this.scanning) {
            this.scanning = true;
            this.context = cxt.getApplicationContext();
            ScanSettings scanSettings = (new ScanSettings.Builder()).k(isLowPower ? 0 : 2).n(true).b();
            List<ScanFilter> filters = new ArrayList();
            if (TextUtils.isEmpty(macToScan)) {
                // The test MAC is used only when no macToScan is given. It is upper-cased before
                // use.
                String testBLEMac = SharedPreferencesUtils.getString("test_gma_mac", "");
                LogUtils.d("GMA", "Test BLE Mac Addresss:" + testBLEMac);
                if (!TextUtils.isEmpty(testBLEMac)) {
                    try {
                        filters.add((new ScanFilter.Builder()).b(testBLEMac.toUpperCase()).a());
                    } catch (IllegalArgumentException e) {
                        LogUtils.d("GMA", "Test BLE Mac Addresss invalid!");
                    }
                } else {
                    // The three ASCII characters give exactly three bytes, so indexes 0 to 2 are
                    // valid. The all -1 mask requires each of those bytes to match exactly at the
                    // start of the id-424 data.
                    byte[] appIdByteArray = "WoW".getBytes();
                    LogUtils.d("GMA", "GmaBluetoothManager startLeScan appID byte length:" + appIdByteArray.length);
                    byte[] manufactureData = new byte[]{appIdByteArray[0], appIdByteArray[1], appIdByteArray[2]};
                    byte[] manufactureDataMask = new byte[]{-1, -1, -1};
                    // One filter carries both the service UUID and the manufacturer data, so it
                    // asks for both to be present on the same advertisement.
                    filters.add((new ScanFilter.Builder()).h(new ParcelUuid(com.alibaba.ailabs.iot.aisbase.Constants.SERVICE_FEB3_UUID)).e(424, manufactureData, manufactureDataMask).a());
                }
            } else {
                LogUtils.d("GMA", "GmaBluetoothManager, scanDeviceMac:" + macToScan);

                try {
                    byte[] appIdByteArray = "WoW".getBytes();
                    byte[] manufactureData = new byte[]{appIdByteArray[0], appIdByteArray[1], appIdByteArray[2]};
                    byte[] manufactureDataMask = new byte[]{-1, -1, -1};
                    // Unlike the test MAC path, macToScan is passed through without upper-casing.
                    filters.add((new ScanFilter.Builder()).b(macToScan).e(424, manufactureData, manufactureDataMask).a());
                } catch (IllegalArgumentException e) {
                    LogUtils.d("GMA", "Test BLE Mac Addresss invalid!");
                }
            }

            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.c();

            try {
                LogUtils.d("GMA", "start scan, current in scanning: " + this.scanning);
                // The start time is recorded before the scanner starts, so results delivered right
                // away still get a valid elapsed time.
                this.scanStartTime = System.currentTimeMillis();
                scanner.f(filters, scanSettings, this.scanCallback);
            } catch (IllegalStateException | IllegalArgumentException e) {
                LogUtils.e("GMA", e.toString());
                // The flag is reset and the method returns before onStartScan, so a start that
                // failed is never reported as started.
                this.scanning = false;
                return;
            }

            if (this.callback != null) {
                this.callback.onStartScan();
            }
        }

    }

    /**
     * Same steps as stopScan, but not synchronized and without a context parameter.
     */
    @Deprecated
    public void stopScanLegacy() {
        if (this.scanning) {
            this.handler.removeCallbacks(this.stopScanTask);
            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.c();

            try {
                scanner.h(this.scanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.scanning = false;
            if (this.callback != null) {
                this.callback.onStopScan();
            }

        }
    }

    /**
     * Does nothing when no scan is active, so each started scan produces onStopScan at most once
     * through this method.
     */
    public synchronized void stopScan(Context cxt) {
        LogUtils.d("GMA", "stop scan, current in scanning: " + this.scanning);
        if (this.scanning) {
            this.handler.removeCallbacks(this.stopScanTask);
            BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.c();

            try {
                scanner.h(this.scanCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.scanning = false;
            if (this.callback != null) {
                this.callback.onStopScan();
            }

        }
    }
}
