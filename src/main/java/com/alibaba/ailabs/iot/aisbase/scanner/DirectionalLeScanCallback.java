/*
 * Collects the devices at a fixed set of addresses during a scan and reports them once, when the
 * scan stops. The constructor upper-cases the addresses into a set. onDeviceFound keeps each
 * device of the wanted class whose upper-cased address is in that set, once per address.
 * onStopScan then passes a typed array of them to onSuccess, or calls onFailure with -1 when none
 * was found. The members that touch the shared list are synchronized, so scan callbacks may arrive
 * on any thread.
 */
package com.alibaba.ailabs.iot.aisbase.scanner;

import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ILeScanCallback;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceSubtype;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects the devices of the given MAC addresses (of the given class) found by a scan and hands
 * them over when the scan stops: onSuccess with the found ones, or onFailure when none was found.
 */
public class DirectionalLeScanCallback<T extends BluetoothDeviceWrapper> implements ILeScanCallback {
    private final Context context;
    /**
     * Upper-cased and deduplicated, so "aa:bb" and "AA:BB" count once; null entries are skipped,
     * but macAddresses itself must not be null.
     */
    private final Set<String> wanted = new HashSet<>();
    private final IActionListener<T[]> callback;
    private final Class<T> deviceClass;
    private final List<T> found = new ArrayList<>();
    /**
     * Set by the first onStopScan, so the listener hears at most one outcome even if the scan
     * stops again.
     */
    private boolean delivered = false;

    public DirectionalLeScanCallback(Context context, String[] macAddresses, IActionListener<T[]> callback, Class<T> deviceClass) {
        this.context = context;
        for (String mac : macAddresses) {
            if (mac != null) {
                wanted.add(mac.toUpperCase());
            }
        }
        this.callback = callback;
        this.deviceClass = deviceClass;
    }

    /** True once every wanted address was found. */
    public synchronized boolean isComplete() {
        // found holds only distinct wanted addresses, so its size never exceeds wanted's; with an
        // empty wanted set this is true at once.
        return found.size() >= wanted.size();
    }

    @Override
    public void onStartScan() {
    }

    @Override
    public synchronized void onDeviceFound(BluetoothDeviceWrapper device, BluetoothDeviceSubtype subtype) {
        if (device == null || !deviceClass.isInstance(device) || device.getAddress() == null) {
            return;
        }
        String address = device.getAddress().toUpperCase();
        if (!wanted.contains(address)) {
            return;
        }
        for (T t : found) {
            if (address.equalsIgnoreCase(t.getAddress())) {
                return;
            }
        }
        found.add(deviceClass.cast(device));
    }

    @Override
    public synchronized void onStopScan() {
        if (delivered || callback == null) {
            return;
        }
        delivered = true;
        if (found.isEmpty()) {
            callback.onFailure(-1, "no device of " + Arrays.toString(wanted.toArray()) + " found");
            return;
        }
        @SuppressWarnings("unchecked")
        T[] result = (T[]) Array.newInstance(deviceClass, found.size());
        callback.onSuccess(found.toArray(result));
    }
}
