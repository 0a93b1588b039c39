package com.alibaba.ailabs.geniesdk.record;

/**
 * Why a talk session stops (passed to AiLabsCore.stopTalk).
 */
public class StopWakeInfo {
    public int sessionId;
    public int reason;

    public StopWakeInfo(int sessionId, int reason) {
        this.sessionId = sessionId;
        this.reason = reason;
    }
}
