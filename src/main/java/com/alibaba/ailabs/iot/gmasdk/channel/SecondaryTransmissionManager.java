/*
 * createLayer maps the requested secondary layer type to a concrete transmission layer, while the
 * constructor hands the context, device wrapper and type to the base class.
 */
package com.alibaba.ailabs.iot.gmasdk.channel;

import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.channel.SecondaryTransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.channel.SecondaryTransmissionLayerBase;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.ailabs.iot.rfcommlibrary.channel.RFCOMMTransmissionLayer;

public class SecondaryTransmissionManager extends SecondaryTransmissionLayerBase {
    private static final String TAG = "SecondaryTransmissionManager";

    public SecondaryTransmissionManager(Context context, BluetoothDeviceWrapper deviceWrapper, SecondaryTransmissionLayer layer) {
        super(context, deviceWrapper, layer);
    }

    @Override
    public ITransmissionLayer createLayer(Context context, SecondaryTransmissionLayer layer) {
        // Only BT_RFCOMM yields a layer, an RFCOMMTransmissionLayer; every other type throws
        // UnsupportedOperationException naming the type, and a null type fails at the switch with
        // NullPointerException.
        switch (layer){
            case BT_RFCOMM:
                return new RFCOMMTransmissionLayer(context);
            default:
                throw new UnsupportedOperationException("Unsupported channel: "+layer);
        }
    }
}
