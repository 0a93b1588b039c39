/*
 * Serializable pair of flags that DeviceProductInfo.toScanDeviceProductInfo copies into a
 * ScanNetworkGuideStrategy. The class has no equals or hashCode, so DeviceProductInfo treats two
 * strategies as equal only when they are the same object.
 */
package com.alibaba.ailabs.gma.scan.mtop;

import java.io.Serializable;

public class NetworkGuideStrategy implements Serializable {
    private boolean isInvokeSetNameProcess;
    private boolean isInvokeSetPositionProcess;

    public boolean getIsInvokeSetNameProcess() {
        return isInvokeSetNameProcess;
    }

    public boolean getIsInvokeSetPositionProcess() {
        return isInvokeSetPositionProcess;
    }

    public void setIsInvokeSetNameProcess(boolean isInvokeSetNameProcess) {
        this.isInvokeSetNameProcess = isInvokeSetNameProcess;
    }

    public void setIsInvokeSetPositionProcess(boolean isInvokeSetPositionProcess) {
        this.isInvokeSetPositionProcess = isInvokeSetPositionProcess;
    }
}
