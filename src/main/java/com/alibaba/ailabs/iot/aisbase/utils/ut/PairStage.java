/*
 * Pairing stages given to PairResultAnalysis.updateStage; SCAN leaves the state unchanged.
 */
package com.alibaba.ailabs.iot.aisbase.utils.ut;

public enum PairStage {
    SCAN,
    GATT,
    SMP,
    L2CAP,
    AUTH,
    ATTACH
}
