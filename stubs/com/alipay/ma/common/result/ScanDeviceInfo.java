// Stand-in for the MA code SDK (com.alipay.ma: native code decoder/generator), not served by any registry; decoding and generating are handed on to zxing.
package com.alipay.ma.common.result;

/** What the decoder found of a device code in a frame where no code was read. */
public class ScanDeviceInfo {
    public int isScanDevice;
    public int errCode;
    public int qualityScore;
}
