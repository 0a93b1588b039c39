package com.ant.blueshield.gate;

/**
 * 数据接收监听器
 *
 */
public interface OnDataReceiveListener {
    /**
     * 数据接收
     * @param reqKey 接入方业务的key
     * @param reqData 接入方数据
     * @return 返回的处理后数据
     */
    String onDataReceived(String reqKey, String reqData);

}
