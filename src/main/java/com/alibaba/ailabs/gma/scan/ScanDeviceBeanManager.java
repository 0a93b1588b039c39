/*
 * Keeps the list of scanned device beans and a map of status values keyed by MAC, and offers
 * lookups and removals by MAC. The list comes from setScanDeviceBeans and is shared with the
 * caller, not copied. findDeviceByMac creates an empty list if none was set. getDeviceMac, and so
 * deleteScanDeviceByMac, takes a bean's MAC from the model's mac and falls back to its Bluetooth
 * device address. findDeviceByMac instead prefers the device address and can also match the
 * model's device ID.
 */
package com.alibaba.ailabs.gma.scan;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanDeviceBeanManager {
    public static final String TAG = "gma_scan";
    private List<ScanDeviceBean> scanDeviceBeans;
    private Map<String, Integer> deviceStatusMap;

    public static final int MAX_DEVICE_COUNT = 20;

    /**
     * Empties the held list and map in place, so a list passed to setScanDeviceBeans is emptied
     * for its owner too. Collections that are null are skipped.
     */
    public void clear() {
        if (scanDeviceBeans != null) {
            scanDeviceBeans.clear();
        }
        if (deviceStatusMap != null) {
            deviceStatusMap.clear();
        }
    }

    /**
     * Matches use getDeviceMac with an exact, case-sensitive comparison, so a stored address with
     * colons does not match a colon-free argument. Empty input or an unset list returns without
     * change.
     */
    public void deleteScanDeviceByMac(String deleteMac) {
        new StringBuilder().append("scan device--> deleteScanDevice:").append(deleteMac);
        if (TextUtils.isEmpty(deleteMac)) {
            new StringBuilder().append("mScanDeviceBeans=").append(scanDeviceBeans);
            return;
        }
        if (scanDeviceBeans == null) {
            new StringBuilder().append("mScanDeviceBeans=").append(scanDeviceBeans);
            return;
        }
        try {
            // Matches are collected first and removed after the loop, so the list is not modified
            // while it is being iterated. Any exception during this step is swallowed.
            Iterator<ScanDeviceBean> iterator = scanDeviceBeans.iterator();
            List<ScanDeviceBean> beans = new ArrayList<>();
            while (iterator.hasNext()) {
                ScanDeviceBean bean = iterator.next();
                String deviceMac = getDeviceMac(bean);
                if (TextUtils.equals(deviceMac, deleteMac)) {
                    beans.add(bean);
                }
            }
            if (beans.size() > 0) {
                // removeAll relies on ScanDeviceBean.equals, so any other bean equal to a matched
                // one is removed as well.
                boolean isRemove = scanDeviceBeans.removeAll(beans);
                new StringBuilder().append("isRemove = ").append(isRemove);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取设备状态，未找到时返回 0
     */
    public int getDeviceStatus(String deviceMac) {
        try {
            // A null map or an empty MAC gives 0. A MAC with no entry also gives 0, and the key
            // must match exactly as stored.
            if (deviceStatusMap == null || TextUtils.isEmpty(deviceMac)) {
                return 0;
            } else {
                Integer status = deviceStatusMap.get(deviceMac);
                if (status != null) {
                    return status;
                }
            }
        } catch (NumberFormatException e) {
            new StringBuilder().append("getDeviceStatus: ignored=").append(e.getMessage());
        }
        return 0;
    }

    /**
     * A non-empty model mac wins; otherwise a non-empty Bluetooth device address is used. The
     * result is null when the item or its model is missing, or when neither source is non-empty.
     */
    public String getDeviceMac(ScanDeviceBean item) {
        if (item == null) {
            return null;
        }
        String deviceMac = null;
        if (item.getModel() != null) {
            if (!TextUtils.isEmpty(item.getModel().getMac())) {
                deviceMac = item.getModel().getMac();
            } else if (item.getModel().getDevice() != null) {
                GmaBluetoothDevice device = item.getModel().getDevice();
                if (device != null && !TextUtils.isEmpty(device.getAddress())) {
                    deviceMac = device.getAddress();
                }
            }
        }
        return deviceMac;
    }

    /**
     * Keeps, in their original order, only the beans whose model and model info are both present.
     * The argument and its elements must be non-null, because getModel is called on each element.
     */
    public List<ScanDeviceBean> filterValidDevices(List<ScanDeviceBean> scanDeviceBeans) {
        // Returned as a CopyOnWriteArrayList, whose iterators work on a snapshot and do not throw
        // when the list is modified meanwhile.
        List<ScanDeviceBean> newBeanList = new CopyOnWriteArrayList<>();
        Map<String, ScanDeviceBean> mapGlasses = new HashMap<>(scanDeviceBeans.size());
        for (ScanDeviceBean bean : scanDeviceBeans) {
            if (bean.getModel() == null || bean.getModel().getInfo() == null) {
                new StringBuilder().append("model=").append(bean.getModel());
                continue;
            }
            newBeanList.add(bean);
        }

        List<ScanDeviceBean> newScanDeviceBeans = new ArrayList<>(newBeanList);
        // The comparator treats every pair as equal, and Collections.sort is stable, so the input
        // order survives the sort.
        Collections.sort(newScanDeviceBeans, new Comparator<ScanDeviceBean>() {
            @Override
            public int compare(ScanDeviceBean o1, ScanDeviceBean o2) {
                return 0;
            }
        });
        newBeanList.clear();
        newBeanList.addAll(newScanDeviceBeans);
        return newBeanList;
    }

    /**
     * With the flag set, this returns a new filtered list and leaves the stored beans unchanged.
     * Without it, every stored bean's count is reset to 1 and its children cleared, and the stored
     * list itself is returned. Both paths need the list to have been set, or a
     * NullPointerException follows.
     */
    public List<ScanDeviceBean> getScanDevices(boolean isFilterSimilar) {
        if (isFilterSimilar) {
            return filterValidDevices(scanDeviceBeans);
        }
        for (ScanDeviceBean deviceBean : scanDeviceBeans) {
            deviceBean.setCount(1);
            deviceBean.setChildren(null);
        }
        return scanDeviceBeans;
    }

    /**
     * Colons are stripped on both sides and the address comparison ignores case, so
     * "AA:BB:CC:DD:EE:FF" finds a bean whose address is "aabbccddeeff". If the address does not
     * match, the stripped argument is compared case-sensitively with the model's device ID. The
     * first bean that matches either way is returned.
     */
    public synchronized ScanDeviceBean findDeviceByMac(@NonNull String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        if (mac.contains(":")) {
            mac = mac.replace(":", "");
        }
        if (scanDeviceBeans == null) {
            // The list created here stays held until setScanDeviceBeans replaces it, so later
            // calls to getScanDevices see an empty list instead of null.
            scanDeviceBeans = new ArrayList<>();
        }
        new StringBuilder().append("发现的设备: mac = ").append(mac);
        for (ScanDeviceBean item : scanDeviceBeans) {
            String deviceMac = null;
            // Here the Bluetooth device address takes precedence over the model mac, the reverse
            // of getDeviceMac, so the two methods can differ for a bean that carries both. An
            // empty device address gets no fallback to the mac.
            if (item.getModel() != null && item.getModel().getDevice() != null) {
                deviceMac = item.getModel().getDevice().getAddress();
            } else if (item.getModel() != null && !TextUtils.isEmpty(item.getModel().getMac())) {
                deviceMac = item.getModel().getMac();
            }
            if (!TextUtils.isEmpty(deviceMac) && deviceMac.contains(":")) {
                deviceMac = deviceMac.replace(":", "");
            }
            new StringBuilder().append("已发现的设备列表: deviceMac = ").append(deviceMac);
            if (mac.equalsIgnoreCase(deviceMac)) {
                new StringBuilder().append("-----已存在设备1------").append(mac);
                return item;
            }else  if (item.getModel() != null && TextUtils.equals(mac, item.getModel().getDeviceId())) {
                new StringBuilder().append("-----已存在设备2------").append(mac);
                return item;
            }
        }
        return null;
    }

    /**
     * Stores the caller's list by reference. Later calls to clear, deleteScanDeviceByMac and
     * getScanDevices(false) change that same list.
     */
    public void setScanDeviceBeans(List<ScanDeviceBean> scanDeviceBeans) {
        this.scanDeviceBeans = scanDeviceBeans;
    }
}
