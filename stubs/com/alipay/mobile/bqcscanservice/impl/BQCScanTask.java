// Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice: camera service and native decode engines), not served by any registry.
package com.alipay.mobile.bqcscanservice.impl;

import android.graphics.Point;

/** One frame handed to an engine: the YUV planes and the preview geometry, run by the scan executor. */
public abstract class BQCScanTask<T> implements Runnable {
    protected byte[] mData;
    protected byte[] uData;
    protected byte[] vData;
    protected int uvPixelStride;
    protected int strideWidth;
    protected int rotation;
    protected Point mPreviewPoint;

    public void setData(byte[] y, byte[] u, byte[] v, int uvPixelStride, int strideWidth, Point previewPoint, int rotation) {
        this.mData = y;
        this.uData = u;
        this.vData = v;
        this.uvPixelStride = uvPixelStride;
        this.strideWidth = strideWidth;
        this.mPreviewPoint = previewPoint;
        this.rotation = rotation;
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(T result) {
    }
}
