// Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice: camera service and native decode engines), not served by any registry.
// No camera device is driven: opening reports a camera-open error ("Camera is not available") to the scan callback.
package com.alipay.mobile.bqcscanservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Opens and closes the camera of a scan service and reports its life cycle to the BQCScanCallback. */
public class CameraHandler {
    /** When set, init keeps the given context instead of its application context. */
    public static boolean mConsiderContext;

    private final MPaasScanService service;
    private Context context;
    private BQCScanCallback callback;
    private int cameraIndex;
    private final Map<String, Object> cameraParams = new HashMap<>();
    private long pcode;

    CameraHandler(MPaasScanService service) {
        this.service = service;
    }

    Context getContext() {
        return context;
    }

    public void init(Context context, BQCScanCallback callback, int cameraIndex) {
        this.context = mConsiderContext || context == null ? context : context.getApplicationContext();
        this.callback = callback;
        this.cameraIndex = cameraIndex;
    }

    public void configAndOpenCamera(Map<String, Object> params) {
        if (params != null) {
            cameraParams.putAll(params);
        }
        if (callback == null) {
            return;
        }
        callback.onPreOpenCamera();
        callback.onError(new BQCScanError(BQCScanError.ErrorType.CameraOpenError, "Camera is not available"));
    }

    public void onSurfaceViewAvailable() {
        if (callback != null) {
            callback.onSurfaceAvaliable();
        }
    }

    public void closeCamera() {
        if (callback != null) {
            callback.onCameraClose();
        }
    }

    public void release(long postcode) {
        release(context, postcode);
    }

    /** Closes the camera and frees the engines of the service. */
    public void release(Context context, long postcode) {
        closeCamera();
        service.releaseEngines();
        service.setScanEnable(false);
        cameraParams.clear();
    }
}
