// Stand-in for the mPaaS scan SDK MA engine (com.alipay.mobile.mascanengine: native code decoder), not served by any registry; decoding is handed on to zxing.
package com.alipay.mobile.mascanengine;

import android.graphics.Rect;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

/** All codes found in one frame. */
public class MultiMaScanResult extends BQCScanResult {
    public MaScanResult[] maScanResults;
    public Rect rect;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("MultiMaScanResult[");
        if (maScanResults != null) {
            for (MaScanResult r : maScanResults) {
                sb.append(r).append(';');
            }
        }
        return sb.append(']').toString();
    }
}
