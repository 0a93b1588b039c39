package com.alibaba.wow.translate.constant;

/**
 * 常量
 */
public class Constants {

    /**
     * 扫描协议
     */
    public static final String SCAN_URL = "wowai://cameraScanQRcode";


}
