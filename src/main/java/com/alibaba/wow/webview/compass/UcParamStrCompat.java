package com.alibaba.wow.webview.compass;

/**
 * uc_param_str 兼容处理器
 */
public class UcParamStrCompat {

}
