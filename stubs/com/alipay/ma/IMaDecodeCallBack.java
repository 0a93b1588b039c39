// Stand-in for the MA code SDK (com.alipay.ma: native code decoder/generator), not served by any registry; decoding and generating are handed on to zxing.
package com.alipay.ma;

/** Hooks the decoder calls into its host. */
public interface IMaDecodeCallBack {
    void debugMaSdkImage(byte[] imageData, int imageWidth, int imageHeight, int result, boolean decodeSuccess, String scene);

    int getCodeStatus(String code);

    void scanFrameLog(String log, String tag);

    void uploadLog();
}
