// Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice: camera service and native decode engines), not served by any registry.
// The camera device is not driven here: opening reports that no camera is available (see CameraHandler).
package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;

import com.alipay.mobile.bqcscanservice.business.BQCParallelBusinessEngine;

import java.util.HashMap;
import java.util.Map;

/** The scan service: holds the camera handler, the registered engines and the scan settings. */
public abstract class MPaasScanService {
    private final Map<String, String> serviceParameters = new HashMap<>();
    private final Map<String, Map<String, Object>> engineParameters = new HashMap<>();
    private final Map<String, BQCScanEngine> engines = new HashMap<>();
    private final Map<String, BQCParallelBusinessEngine> businessEngines = new HashMap<>();
    private final CameraHandler cameraHandler = new CameraHandler(this);
    private Bundle initBundle;
    private boolean scanEnabled;
    private String scanType;
    private BQCCameraParam.MaEngineType engineType = BQCCameraParam.MaEngineType.ALL;
    private TextureView display;
    private Rect scanRegion;
    private Rect focusArea;
    private Rect focusAndMeteringArea;
    private float zoomRatio = 1.0f;
    private boolean torchOn;

    public void serviceInit(Bundle bundle) {
        initBundle = bundle;
    }

    public void setServiceParameters(Map<String, String> parameters) {
        if (parameters != null) {
            serviceParameters.putAll(parameters);
        }
    }

    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    /** The opened camera, or null while none is open. */
    public Camera getCamera() {
        return null;
    }

    public void setTraceLogger(MPaasLogger.BqcLogger logger) {
        MPaasLogger.setTraceLogger(logger);
    }

    public void setEngineParameters(String type, Map<String, Object> parameters) {
        engineParameters.put(type, parameters);
    }

    /** Creates the engine, gives it its callback and parameters; the previous engine of the type is destroyed. */
    public boolean regScanEngine(String type, Class<? extends BQCScanEngine> engineClass, BQCScanEngine.EngineCallback callback) {
        BQCScanEngine old = engines.remove(type);
        if (old != null) {
            old.destroy();
        }
        try {
            BQCScanEngine engine = engineClass.newInstance();
            engine.setResultCallback(callback);
            Map<String, Object> params = engineParameters.get(type);
            if (!engine.init(cameraHandler.getContext(), params == null ? new HashMap<String, Object>() : params)) {
                return false;
            }
            engines.put(type, engine);
            if (callback != null) {
                callback.onEngineInit();
            }
            return true;
        } catch (ReflectiveOperationException e) {
            MPaasLogger.e("MPaasScanService", "regScanEngine " + type + " failed: " + e);
            return false;
        }
    }

    public void regParallelBusinessEngine(String type, BQCParallelBusinessEngine engine) {
        businessEngines.put(type, engine);
        engine.start();
    }

    /** Destroys every engine, normal and parallel. */
    void releaseEngines() {
        for (Map.Entry<String, BQCScanEngine> e : engines.entrySet()) {
            e.getValue().destroy();
        }
        engines.clear();
        for (BQCParallelBusinessEngine e : businessEngines.values()) {
            e.stop();
        }
        businessEngines.clear();
    }

    public void setScanEnable(boolean enable) {
        scanEnabled = enable;
    }

    public boolean isScanEnable() {
        return scanEnabled;
    }

    public void setScanType(String type, BQCCameraParam.MaEngineType engineType) {
        this.scanType = type;
        this.engineType = engineType;
    }

    public void setDisplay(TextureView view) {
        display = view;
    }

    public void setScanRegion(Rect region) {
        scanRegion = region;
    }

    public void setFocusArea(Rect area) {
        focusArea = area;
    }

    public void setFocusAndMeteringPos(int x, int y, Rect area) {
        focusAndMeteringArea = area;
    }

    public void removeFocusAndMeteringPos() {
        focusAndMeteringArea = null;
    }

    /** Zoom as the camera's zoom index: the ratio times ten, less ten (1.0x is 0). */
    public int getCurrentZoom() {
        return Math.round(zoomRatio * 10) - 10;
    }

    public void setActualZoomRatio(float ratio, boolean smooth, boolean fromUser) {
        if (ratio >= 1.0f) {
            zoomRatio = ratio;
        }
    }

    /** "Camera_Zoom_Ratio" is always known; preview sizes are null while no camera is open. */
    public Object getCameraParam(String key) {
        if (BQCCameraParam.CAMERA_ZOOM_RATIO.equals(key)) {
            return zoomRatio;
        }
        return null;
    }

    public boolean isTorchOn() {
        return torchOn && getCamera() != null;
    }

    public void setTorch(boolean on) {
        torchOn = on;
    }
}
