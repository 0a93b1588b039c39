package com.alibaba.wow.translate.scan;

/**
 * 扫码结果回调接口
 */
public interface QrScanResultCallback {

    /**
     * 当扫描出错时回调该函数
     *
     * @param error 错误
     */
    void onError(String error);

    /**
     * 当扫描到结果时回调该函数
     *
     * @param result 返回扫描结果
     */
    void onResult(String result);
}
