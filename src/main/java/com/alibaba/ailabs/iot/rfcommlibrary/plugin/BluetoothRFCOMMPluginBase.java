/*
 * Common base for RFCOMM plugins that turns outgoing data into writes on the bound
 * RFCOMMTransmissionLayer. setTransmissionLayer must run before any send method, because every
 * send goes through the layer field and only that method sets it. The command sends split a
 * payload with the inherited splitDataToCommands and write each piece in order, while the
 * header-based sendCommand builds and writes a single frame.
 */
package com.alibaba.ailabs.iot.rfcommlibrary.plugin;

import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;

import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.PluginBase;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.rfcommlibrary.channel.RFCOMMTransmissionLayer;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.List;

public abstract class BluetoothRFCOMMPluginBase extends PluginBase implements IPlugin {
    private static final String TAG = BluetoothRFCOMMPluginBase.class.getSimpleName();
    /**
     * Set only by setTransmissionLayer; null until the plugin is bound.
     */
    protected RFCOMMTransmissionLayer layer;

    @Override
    public void sendData(byte[] data, DataSentCallback sentCallback, FailCallback failCallback) {
        LogUtils.v(TAG, "Send raw data with callback: " + ConvertUtils.bytesToHexString(data));
        layer.writeWithCallback(data, sentCallback, failCallback);
    }


    /**
     * Splits the payload into commands, always with the encrypt flag true, writes each command's
     * bytes in order with the same sent and fail callbacks, and returns the first command.
     */
    @Override
    public AISCommand buildCommand(byte group, byte op, byte frameType, final byte cid, byte nSn, byte encryptionNum,
                                   final byte[] overrallData, DataSentCallback sentCallback, FailCallback failCallback) {
        LogUtils.d(TAG, "sendCommandWithCallback: " + ConvertUtils.bytesToHexString(overrallData) + ", length: " + (overrallData == null ? 0 : overrallData.length));
        boolean isEcnrypt = true;
        List<AISCommand> commands = splitDataToCommands(group, isEcnrypt, op, frameType, cid, nSn, encryptionNum, overrallData);
        for (AISCommand command : commands) {
            byte[] blePdu = command.toBytes();
            LogUtils.v(TAG, "Sending command data with callback: " + ConvertUtils.bytesToHexString(blePdu));
            layer.writeWithCallback(blePdu, sentCallback, failCallback);
        }
        return commands.get(0);
    }

    /**
     * Single dispatcher key; the subclasses use this same string when they ask the layer for their
     * response dispatcher.
     */
    @Override
    public String[] getDispatcherNames() {
        return new String[]{"EB3E0AF3-57F4-4789-AB55-86508580296A"};
    }

    /**
     * 发送Command GROUP/OP/FRAME_TYPE/DATA
     *
     * @param group      命令组
     * @param op         指令op
     * @param frameType  帧类型
     * @param overrallData 业务数据
     */
    public AISCommand sendCommand(byte group, byte op, byte frameType, final byte cid, byte nSn, byte encryptionNum, final byte[] overrallData) {
        // Splits the payload the same way as buildCommand, but writes the pieces without
        // callbacks, so the returned first command is all the caller gets back.
        LogUtils.v(TAG, "Sending data : " + ConvertUtils.bytesToHexString(overrallData));
        boolean isEcnrypt = true;
        List<AISCommand> commands = splitDataToCommands(group, isEcnrypt, op, frameType, cid, nSn, encryptionNum, overrallData);
        for (AISCommand command : commands) {
            byte[] blePdu = command.toBytes();
            LogUtils.v(TAG, "Sending data: " + ConvertUtils.bytesToHexString(blePdu));
            layer.write(blePdu);
        }
        return commands.get(0);
    }

    protected void sendRaw(byte[] data) {
        LogUtils.v(TAG, "Send raw data: " + ConvertUtils.bytesToHexString(data));
        layer.write(data);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * Sends one frame: a common header with the group, an encryption flag of 1 or 0 and the
     * payload length, followed by the payload, which is encrypted first when asked. Null input, or
     * a null result from encrypt, sends nothing.
     */
    @Override
    public void sendCommand(byte group, boolean isEncrypt, byte[] overallData, DataSentCallback sentCallback, FailCallback failCallback) {
        if (null == overallData) {
            return;
        }
        if (isEncrypt) {
            overallData = super.encrypt(overallData);
        }
        if (null == overallData) {
            return;
        }
        // The length field holds the length after encryption, cast to short, so lengths above
        // 32767 wrap. Example: an h-byte header with a 20-byte payload gives one array of h+20
        // bytes, header first.
        AISCommand.AISCommonHeader header = new AISCommand.AISCommonHeader(group, (byte) (isEncrypt ? 0x01 : 0x00), (short) overallData.length);
        byte[] data = new byte[header.toBytes().length + overallData.length];
        System.arraycopy(header.toBytes(), 0, data, 0, header.toBytes().length);
        System.arraycopy(overallData, 0, data, header.toBytes().length, overallData.length);
        layer.writeWithCallback(data, sentCallback, failCallback);
    }

    /**
     * The parent records the layer before the type check, so with an unsupported layer the
     * exception comes after super has run, and this.layer keeps its previous value.
     */
    @Override
    public void setTransmissionLayer(ITransmissionLayer layer) throws UnsupportedLayerException {
        super.setTransmissionLayer(layer);
        if (!(layer instanceof RFCOMMTransmissionLayer)) {
            throw new UnsupportedLayerException();
        }
        this.layer = (RFCOMMTransmissionLayer) layer;
    }


    @Override
    public void release() {

    }
}
