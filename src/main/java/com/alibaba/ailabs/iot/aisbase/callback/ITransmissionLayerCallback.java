/*
 * Events a transmission layer passes upward: per-device bond, connection and A2DP state changes,
 * parsed commands with their header bytes, raw PDUs, and stream data.
 */
package com.alibaba.ailabs.iot.aisbase.callback;

import android.bluetooth.BluetoothDevice;

public interface ITransmissionLayerCallback {

    /**
     * SecondaryTransmissionLayerBase passes 2 when bonded and 0 when the bond is gone.
     */
    void onBindStateUpdate(final BluetoothDevice device, final int bindState);

    void onConnectionStateUpdate(final BluetoothDevice device, final int connState);

    void onA2DPConnectionStateUpdate(final BluetoothDevice device, final int currentState);

    void onReceivedCommand(final byte subtype, final byte sequence, final byte cmdType, final byte cmdVer, final byte cmdId, final byte secondaryCmdId, final byte[] data);

    void onReceivePDURawData(final byte connType, final byte pduType, final byte[] pduData);

    void onReceivedStream(final byte[] data);
}
