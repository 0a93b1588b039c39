package com.alipay.InnerBleApi.ble;

import java.util.ArrayList;

/**
 * Receives the merchant beacons found by a scan (newest first) or the scan's failure.
 */
public interface BleListener {
    void searchData(ArrayList<BleData> bleDatas, boolean needFilterIos);

    void onScanFailed(int errCode);
}
