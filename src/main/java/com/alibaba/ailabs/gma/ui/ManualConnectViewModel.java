/*
 * Runs a filtered Bluetooth scan for manual pairing and exposes the results as LiveData.
 * setFilterInfo sets the product key and name fragment. startScan clears earlier results and gives
 * the helper a weakly referenced callback that routes each scanned bean through handleScanResult.
 * Beans that match the filter and have not yet been seen by MAC are appended to a list posted to
 * scanDeviceLists. The helper's stop notice is posted to stopScanLiveData. startConnect asks the
 * helper to connect and then stops the scan.
 */
package com.alibaba.ailabs.gma.ui;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.ailabs.gma.scan.IScanResult;
import com.alibaba.ailabs.gma.scan.ScanDeviceBean;
import com.alibaba.ailabs.gma.scan.ScanDeviceHelper;
import com.alibaba.ailabs.gma.scan.mtop.DeviceProductInfo;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class ManualConnectViewModel extends ViewModel {
    /**
     * Both posts in handleScanResult send the same deviceBeans instance, so observers receive a
     * list that grows in place.
     */
    public MutableLiveData<CopyOnWriteArrayList<ScanDeviceBean>> scanDeviceLists = new MutableLiveData<>();
    public MutableLiveData<Boolean> stopScanLiveData = new MutableLiveData<>();

    /**
     * Created on the first startScan and kept here. The helper gets only a WeakReference, so this
     * field keeps the callback reachable while the ViewModel lives.
     */
    private IScanResult scanResultCallback;
    private final static String TAG = "GMA.ManualConnectViewModel";
    /**
     * Copy-on-write, so observers can iterate the posted list while later callbacks append to it.
     */
    private CopyOnWriteArrayList<ScanDeviceBean> deviceBeans = new CopyOnWriteArrayList<>();
    private String productKey;
    private String btName;

    private void handleScanResult(ScanDeviceBean scanDeviceBean) {
        if (scanDeviceBean == null) {
            return;
        }
        LogUtils.d(TAG, "deviceBeans size:" + deviceBeans.size());
        if (scanDeviceBean.getModel() == null || scanDeviceBean.getModel().getInfo() == null) {
            LogUtils.d(TAG, "scanDeviceBean model or info is null,return.");
            return;
        }
        String beanProductKey = scanDeviceBean.getModel().getInfo().getProductKey();
        String beanBtName = scanDeviceBean.getModel().getDevice().getName();
        LogUtils.d(TAG, "scanDeviceBean productKey:" + beanProductKey + ", mProductKey:" + productKey);
        LogUtils.d(TAG, "scanDeviceBean btName:" + beanBtName + ", mBtName:" + btName);
        // The product key must be non-empty and equal the filter ignoring case, so "ab12" matches
        // "AB12". If setFilterInfo was never called, the filter is null, equalsIgnoreCase returns
        // false, and every bean is dropped.
        if (beanProductKey == null || TextUtils.isEmpty(beanProductKey) || !beanProductKey.equalsIgnoreCase(productKey)) {
            LogUtils.d(TAG, "scanDeviceBean productKey not equal mProductKey,return.");
            return;
        }
        // The name filter applies only when set and is a case-sensitive substring test: filter
        // "Pro" accepts "X-Pro-01" but not "x-pro-01".
        if (btName != null && !TextUtils.isEmpty(btName)) {
            if (beanBtName == null || !beanBtName.contains(btName)) {
                LogUtils.d(TAG, "scanDeviceBean btName not contains mBtName, return.");
                return;
            }
        }
        // Dedupes by MAC ignoring case: a bean whose MAC equals that of any stored bean is
        // dropped, and stored beans without info are skipped during the comparison.
        if (!deviceBeans.isEmpty()) {
            boolean isDeviceExist = false;
            for (ScanDeviceBean bean : deviceBeans) {
                DeviceProductInfo info = bean.getModel().getInfo();
                if (info == null) {
                    continue;
                }
                String beanInfoMac = info.getMac();
                String beanInfoProductName = info.getProductName();
                LogUtils.d(TAG, "beanInfoProductName:" + beanInfoProductName + ", beanInfoMac:" + beanInfoMac);

                DeviceProductInfo deviceProductInfo = scanDeviceBean.getModel().getInfo();
                if (deviceProductInfo == null) {
                    continue;
                }
                String productName = deviceProductInfo.getProductName();
                String macAddress = deviceProductInfo.getMac();
                LogUtils.d(TAG, "productName:" + productName + ", macAddress:" + macAddress);

                if (beanInfoMac.equalsIgnoreCase(macAddress)) {
                    isDeviceExist = true;
                    break;
                }
            }

            // New devices are appended and the whole list is reposted; postValue allows this from
            // a non-main thread.
            if (!isDeviceExist) {
                deviceBeans.add(scanDeviceBean);
                scanDeviceLists.postValue(deviceBeans);
            }
        } else {
            deviceBeans.add(scanDeviceBean);
            scanDeviceLists.postValue(deviceBeans);
        }
    }

    /**
     * Must be called before startScan for any bean to pass the product-key check.
     */
    public void setFilterInfo(String productKey, String btName) {
        this.productKey = productKey;
        this.btName = btName;
    }

    public void startScan() {
        if (scanResultCallback == null) {
            scanResultCallback = new IScanResult() {
                @Override
                public void onDeviceScanned(ScanDeviceBean scanDeviceBean) {
                    handleScanResult(scanDeviceBean);
                }

                @Override
                public void onStopScan() {
                    LogUtils.d(TAG, "onStopScan");
                    stopScanLiveData.postValue(true);
                }
            };
        }
        // Drops earlier results before scanning. The cleared list is not posted, so observers keep
        // the old list until the next match arrives.
        deviceBeans.clear();
        // The helper's connecting flag is reset before the scan starts.
        ScanDeviceHelper.getInstance(WowApp.getApplication()).setConnecting(false);
        ScanDeviceHelper.getInstance(WowApp.getApplication()).beginScan(
                WowApp.getApplication(), true,
                new WeakReference<>(scanResultCallback), false,
                "ManualConnectViewModel->startScan");
    }

    public void stopScan() {
        ScanDeviceHelper.getInstance(WowApp.getApplication()).stopScan();
    }

    /**
     * Delegates to GmaUtils with the flag false, passing triggerAtLocalTime through unchanged.
     */
    public void scheduleExactAlarm(long triggerAtLocalTime) {
        GmaUtils.scheduleExactAlarm(triggerAtLocalTime, false);
    }

    public void cancelScheduleAlarm() {
        GmaUtils.cancelScheduleAlarm();
    }

    /**
     * Issues the connect request first, then stops scanning for further devices.
     */
    public void startConnect(ScanDeviceBean scanDeviceBean) {
        LogUtils.d(TAG, "startConnect");
        ScanDeviceHelper.getInstance(WowApp.getApplication()).connectDevice(scanDeviceBean);
        stopScan();
    }
}
