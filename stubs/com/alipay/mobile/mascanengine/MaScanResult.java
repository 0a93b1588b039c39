// Stand-in for the mPaaS scan SDK MA engine (com.alipay.mobile.mascanengine: native code decoder), not served by any registry; decoding is handed on to zxing.
package com.alipay.mobile.mascanengine;

import android.graphics.Rect;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

/** One code found in a frame. */
public class MaScanResult extends BQCScanResult {
    public MaScanType type;
    public String typeName;
    public String text;
    public byte[] rawData;
    public Rect rect;

    @Override
    public String toString() {
        return "MaScanResult{type=" + type + ", typeName=" + typeName + ", text=" + text + ", rect=" + rect + "}";
    }
}
