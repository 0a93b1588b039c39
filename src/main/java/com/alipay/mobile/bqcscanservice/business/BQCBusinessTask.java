/*
 * Runs one camera frame through an attached parallel business engine. run() calls onPreExecute and
 * builds a result context tagged with the "API2" camera marker and the engine's business type.
 * Only if an engine is attached, has a callback and reports itself running, it converts the
 * inherited Y/U/V planes into one NV21 buffer and passes it to that callback, timing the call for
 * a debug log. onPostExecute then receives the context whether or not the callback ran.
 */
package com.alipay.mobile.bqcscanservice.business;

import com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.impl.BQCScanTask;
import com.alipay.util.ImageUtils;

/**
 * create parallel business engine BQCBusinessEngineContext. this need specific business engine attach
 * for the BQCBusinessEngineContext object.
 */
public class BQCBusinessTask extends BQCScanTask<BQCBusinessEngineContext> {
    /**
     * Set only by attachEngine; supplies the business type, the callback and the running state
     * that run checks.
     */
    private BQCParallelBusinessEngine businessEngine;

    @Override
    protected void onPostExecute(BQCBusinessEngineContext bizRetInfo) {
        super.onPostExecute(bizRetInfo);
    }

    /**
     * Precondition: attachEngine has already been called, since the engine's type is read here
     * before run checks the engine for null.
     */
    private BQCBusinessEngineContext doInBackground() {
        BQCBusinessEngineContext bqcBusinessEngineContext = new BQCBusinessEngineContext();
        bqcBusinessEngineContext.cameraAPI = "API2";
        bqcBusinessEngineContext.businessType = businessEngine.getBusinessEngineType();
        return bqcBusinessEngineContext;
    }

    public void attachEngine(BQCParallelBusinessEngine bqcParallelBusinessEngine) {
        businessEngine = bqcParallelBusinessEngine;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void run() {
        onPreExecute();

        final BQCBusinessEngineContext bizEngineRetInfo = doInBackground();
        // All three conditions must hold; if any fails, the frame is skipped but onPostExecute
        // still receives the context.
        if (businessEngine != null && businessEngine.getEngineCallback() != null
                && businessEngine.isEngineRunning()) {
            final BQCParallelBusinessEngine.EngineCallback engineCallback = businessEngine.getEngineCallback();
            // The preview height tells the converter how many rows to read from the planes, each
            // strideWidth bytes long.
            byte[] nv21Data = ImageUtils.yuv420ToNv21(mData, uData, vData, uvPixelStride, strideWidth, Point.gety(mPreviewPoint));
            final int nv21Width = Point.getx(mPreviewPoint);
            final int nv21Height = Point.gety(mPreviewPoint);
            final int nv21Stride = strideWidth;
            final int yuvRotation = rotation;
            final byte[] finalNv21Data = nv21Data;
            long start = System.currentTimeMillis();
            // Synchronous call on the task's own thread, so cost measures the engine's whole
            // handling of this frame.
            engineCallback.onEngineProcessNV21Frame(finalNv21Data, nv21Width, nv21Height, nv21Stride, yuvRotation, bizEngineRetInfo);
            long cost = System.currentTimeMillis() - start;
            MPaasLogger.debug("BQCBusinessTask", "minggu_tag111 onEngineProcessNV21Frame cost: " + cost
                    + ", type: " + businessEngine.getBusinessEngineType()
                    + ", nv21Data len: " + (nv21Data != null ? nv21Data.length : 0)
                    + ", nv21Width: " + nv21Width
                    + ", nv21Height: "+ nv21Height
                    + ", nv21Stride: " + nv21Stride
                    + ", yuvRotation: " + yuvRotation);
        }
        onPostExecute(bizEngineRetInfo);
    }
}
