package com.alipay.InnerScanApi;

/**
 * Resident-state scan listener. A true return from onDetectTooClosedQRCode intercepts the code.
 */
public interface ScanBackFlowCallback {

    /**
     * 驻留态扫码状态事件回调
     * @param code 返回状态码
     * @param content 事件内容
     */
    void onScanStateEvent(int code, String content);


    /**
     * 扫描过程中检测到距离过近的二维码
     * @return 返回 true 表示拦截
     */
    boolean onDetectTooClosedQRCode();

}
