/*
 * Maps a primary transmission layer type to a concrete channel object: BLE to a GATT layer, RFCOMM
 * to an RFCOMM layer, and BLE_L2CAP to one of two L2CAP implementations chosen by a locally stored
 * preference.
 */
package com.alibaba.ailabs.iot.gmasdk.channel;

import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.channel.TransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.channel.TransmissionLayerManagerBase;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.gattlibrary.channel.GattTransmissionLayer;
import com.alibaba.ailabs.iot.l2cap.channel.GattL2capTransmissionLayer;
import com.alibaba.ailabs.iot.l2cap.channel.GattL2capTransmissionLayerV2;
import com.alibaba.ailabs.iot.rfcommlibrary.channel.RFCOMMTransmissionLayer;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils;

/**
 * 用于创建传输通道
 */
public class TransmissionLayerManager extends TransmissionLayerManagerBase {
    private static final String TAG = "TransmissionLayerManager";
    public TransmissionLayerManager(Context context, BluetoothDeviceWrapper deviceWrapper, TransmissionLayer layer) {
        super(context, deviceWrapper, layer);
    }

    /**
     * 本地是否启用L2CAP v2 实现
     *
     * @return true 表示启用v2 实现，否则使用默认的L2CAP实现
     */
    private boolean isL2capV2Enabled() {
        // The int preference GMA_L2CAP_V2 is read on every call, so a change applies to the next
        // created layer; only the value 1 selects v2, and an absent key falls back to 0, the
        // default implementation.
        boolean bluetoothUseL2capV2 = SharedPreferencesUtils.getInt("GMA_L2CAP_V2", 0) == 1;
        LogUtils.d(TAG, "bluetoothUseL2capV2=" + bluetoothUseL2capV2);
        return bluetoothUseL2capV2;
    }

    /**
     * 根据类型创建传输通道
     *
     * @param context 上下文
     * @param layer   通道类型
     * @return 传输通道ITransmissionLayer
     */
    @Override
    public ITransmissionLayer createLayer(Context context, TransmissionLayer layer) {
        // Types without a case fall out of the switch and return null, so callers must handle a
        // null layer; a null type throws NullPointerException at the switch.
        switch (layer){
            case BLE_L2CAP:
                if (isL2capV2Enabled()) {
                    return new GattL2capTransmissionLayerV2(context);
                } else {
                    return new GattL2capTransmissionLayer(context);
                }
            case BLE:
                return new GattTransmissionLayer(context);
            case RFCOMM:
                return new RFCOMMTransmissionLayer(context);
        }
        return null;
    }
}
