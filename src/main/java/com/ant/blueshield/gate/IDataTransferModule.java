/*
 * Declares a data transfer module. Payloads are wrapped in TransferData with a category and key,
 * converted to binary or string form, sent through a caller-supplied sender and received through a
 * registered accept listener. The sender and the accept listener each expose an onFinish hook for
 * the end of a transfer.
 */
package com.ant.blueshield.gate;

import com.ant.blueshield.BlueShieldException;
import com.ant.blueshield.framework.IModule;

public interface IDataTransferModule extends IModule {

    enum Type {
        DEVICE_FACTOR,
        CONFIG,
        DVM_BC,
    }

    /**
     * 传输数据接口包装类
     */
    class TransferData {

        private Type type;
        private String key;
        private byte[] payload;

        /**
         * The payload array reference is stored as given, so later changes the caller makes to
         * that array show through here.
         */
        public TransferData(Type type, String key, byte[] payload) {
            this.type = type;
            this.key = key;
            this.payload = payload;
        }
    }

    /**
     * 传输数据发送器
     */
    interface OnSendDataListener {

        public boolean sendText(String text);

        public boolean sendBytes(byte[] bytes);

        public void onFinish();
    }

    interface OnAcceptDataListener {

        /**
         * 返回传输数据给接收者，字符串格式
         */
        public String getAcceptedString();

        /**
         * 返回传输数据给接收者，二进制
         */
        public byte[] getAcceptedBytes();

        public void onFinish();
    }

    /**
     * 注册接收监听器
     */
    void registerOnAcceptListener(OnAcceptDataListener callback);

    byte[] transferDataToBinary(TransferData data);
    String transferDataToString(TransferData data);

    /**
     * 发送数据接口
     *
     * @param data 传输实体
     */
    void sendData(TransferData data, OnSendDataListener listener) throws BlueShieldException;

    /**
     * 接受传输数据接口
     */
    void acceptData() throws BlueShieldException;

}
