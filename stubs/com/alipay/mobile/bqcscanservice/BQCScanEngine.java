// Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice: camera service and native decode engines), not served by any registry.
package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Map;

/** A recognition engine that the scan service feeds with preview frames. */
public abstract class BQCScanEngine {
    /** Callback of an engine, registered with MPaasScanService.regScanEngine. */
    public interface EngineCallback {
        void onEngineInit();

        void onEngineDestroy();
    }

    public abstract boolean init(Context context, Map<String, Object> engineParameters);

    public abstract void setResultCallback(EngineCallback callback);

    public abstract BQCScanResult process(byte[] data, Camera camera, Rect area, Camera.Size previewSize, int previewFormat);

    public abstract BQCScanResult process(byte[] yData, byte[] uData, byte[] vData, int uvPixelStride,
                                          Rect area, Point previewSize, int stride, int previewFormat);

    /** Returns true when the result ends the scan. */
    public abstract boolean onProcessFinish(BQCScanResult result);

    public abstract void destroy();
}
