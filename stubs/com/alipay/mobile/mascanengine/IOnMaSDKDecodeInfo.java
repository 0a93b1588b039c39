// Stand-in for the mPaaS scan SDK MA engine (com.alipay.mobile.mascanengine: native code decoder), not served by any registry; decoding is handed on to zxing.
package com.alipay.mobile.mascanengine;

import com.alipay.ma.decode.DecodeInfo;

/** A MaScanCallback that also wants the decoder's per-frame statistics. */
public interface IOnMaSDKDecodeInfo {
    void onFrameRecognizedInfo(byte[] frameData, int decodeSuccessNum, int frameWidth, int frameHeight, DecodeInfo decodeInfo);
}
