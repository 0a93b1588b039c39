/*
 * Carries two flags telling whether the set-name and set-position processes are to be invoked;
 * both are false after the empty constructor.
 */
package com.alibaba.ailabs.gma.scan;

import java.io.Serializable;

/**
 * Serializable with only boolean fields, and it keeps Object's identity equals and hashCode.
 */
public class ScanNetworkGuideStrategy implements Serializable {

    private boolean isInvokeSetNameProcess;
    private boolean isInvokeSetPositionProcess;

    public ScanNetworkGuideStrategy() {
    }

    public ScanNetworkGuideStrategy(boolean isInvokeSetNameProcess, boolean isInvokeSetPositionProcess) {
        this.isInvokeSetNameProcess = isInvokeSetNameProcess;
        this.isInvokeSetPositionProcess = isInvokeSetPositionProcess;
    }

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
