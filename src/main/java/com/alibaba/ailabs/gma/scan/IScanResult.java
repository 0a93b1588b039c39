/*
 * Callback for a device scan: it receives scanned device beans and is told when scanning stops.
 */
package com.alibaba.ailabs.gma.scan;

public interface IScanResult {

    void onDeviceScanned(ScanDeviceBean bean);

    void onStopScan();
}
