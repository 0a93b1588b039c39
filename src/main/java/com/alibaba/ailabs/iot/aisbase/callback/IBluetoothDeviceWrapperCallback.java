/*
 * Single-method callback that receives an updated LayerState value.
 */
package com.alibaba.ailabs.iot.aisbase.callback;

import com.alibaba.ailabs.iot.aisbase.channel.LayerState;

public interface IBluetoothDeviceWrapperCallback {
    void onLayerStateUpdate(final LayerState layerState);
}
