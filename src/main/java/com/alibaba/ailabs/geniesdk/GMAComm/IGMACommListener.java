package com.alibaba.ailabs.geniesdk.GMAComm;

public interface IGMACommListener {
    /**
     * 发送原始数据
     * @param event 待发送数据事件
     * @param payLoad 待发送数据
     * @param dataLen 待发送数据长度
     * */
    public int sendData(int event, byte[] payLoad, int dataLen);

    /**
     * 发送业务通知数据
     *
     * @param name     待发送数据的名称
     * @param event  待发送业务事件
     * @param payLoad 待发送数据
     * @param dataLen 待发送数据长度
     */
    public int sendMsg(int event, int name, byte[] payLoad, int dataLen);

    /**
     * 发送Request回复数据
     *
     * @param requestId 待回复的requestId
     * @param event 待回复数据事件
     * @param name 待回复数据的名称
     * @param payLoad 待回复数据
     * @param dataLen 待回复数据的长度
     */
    public int sendMsgResponse(int requestId, int event, int name, byte[] payLoad, int dataLen);
}
