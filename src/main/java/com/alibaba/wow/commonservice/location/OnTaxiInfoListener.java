package com.alibaba.wow.commonservice.location;

import org.json.JSONException;

/**
 * 实现组件：位置模块
 */
public interface OnTaxiInfoListener {

    /**
     * 打车信息回调
     */
    void onTaxiInfo(String taxiInfo) throws JSONException;

}
