package com.alibaba.ailabs.iot.gmasdk.callback;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.gmasdk.DecodeAudioData;
import com.alibaba.ailabs.iot.gmasdk.model.GlassStateInfo;

/**
 * GMA设备数据回调
 */
public interface GmaBluetoothCallback {
    /**
     * 设备信道状态改变
     *
     * @param state  状态
     * @param device 设备信息
     */
    void onChannelStateChanged(LayerState state, BluetoothDevice device);

    /**
     * 根据通道发过来的的数据告知上层接收到TLV数据
     *
     * @param data 数据
     */
    void onCommand(byte m, byte l, byte c, byte t, byte s, byte sno, byte[] data);

    /**
     * 根据通道发过来的的数据告知上层接收到其他数据
     *
     * @param data 数据
     */
    void onExtendData(byte[] data);

    /**
     * 根据通道发过来的的数据告知上层接收到无TLV数据
     *
     * @param data 数据
     */
    void onReceiveNoTLVData(byte[] data);

    /**
     * 根据通道发过来的的数据告知上层接收到打开录音数据
     *
     * @param state 录音的状态
     */
    void onRecordStateChanged(boolean state);

    /**
     * 是否需要激活
     */
    boolean needToActivate();

    /**
     * 解码音频数据
     *
     * @param data 音频数据
     */
    void onAudioData(DecodeAudioData data);

    /**
     * 得到设备信息
     *
     * @param info 信息
     */
    void onGetDeviceFeatureInfo(GlassStateInfo info);
    /**
     * Asks the upper layer to remove the device identified by both deviceId and address.
     */
    void deleteDevice(String deviceId,String address);

    /**
     * 接收到PDU命令
     *
     * @param module    模块
     * @param command   命令
     * @param rawPacket 数据包
     */
    void onReceivePDURawData(byte module, byte command, byte[] rawPacket);
}
