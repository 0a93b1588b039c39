// Stand-in for the mPaaS scan SDK MA engine (com.alipay.mobile.mascanengine: native code decoder), not served by any registry; decoding is handed on to zxing.
package com.alipay.mobile.mascanengine;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;

import com.alipay.ma.decode.DecodeInfo;
import com.alipay.ma.decode.MaDecode;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanResult;

import java.util.Map;

/** Base of the MA engines: decodes frames and hands the results to its MaScanCallback. */
public abstract class MaEngineService extends BQCScanEngine {
    protected MaScanCallback maCallback;
    protected DecodeInfo mDecodeInfo;
    private boolean engineSupportColorful;
    private boolean camera2UseColorful;
    private boolean decodingInfoEnabled;

    @Override
    public boolean init(Context context, Map<String, Object> engineParameters) {
        if (context == null) {
            // the models are loaded through a context: without one the engine cannot start
            return false;
        }
        engineSupportColorful = engineParameters != null
                && "yes".equals(engineParameters.get("Camera2_Engine_Support_Colorful"));
        return true;
    }

    @Override
    public void setResultCallback(EngineCallback callback) {
        maCallback = callback instanceof MaScanCallback ? (MaScanCallback) callback : null;
    }

    protected void markCamera2UseColorfulData(boolean colorful) {
        camera2UseColorful = colorful;
    }

    protected boolean whetherCamera2EngineSupportColorful() {
        return engineSupportColorful && camera2UseColorful;
    }

    /** "yes"/"true" turns on the per-frame decode statistics. */
    protected void setDecodingInfoEnabled(String value) {
        decodingInfoEnabled = "yes".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    public boolean isDecodingInfoEnabled() {
        return decodingInfoEnabled;
    }

    /** Decodes an old-API preview frame (NV21, rows as wide as the preview). */
    protected BQCScanResult doProcess(byte[] data, Camera camera, Rect area, Camera.Size previewSize, int previewFormat) {
        if (previewSize == null) {
            return null;
        }
        return doProcess(data, area, new Point(previewSize.width, previewSize.height), previewSize.width, previewFormat);
    }

    /** Decodes a frame whose Y plane rows are stride bytes long; null when no code is found. */
    protected MultiMaScanResult doProcess(byte[] data, Rect area, Point previewSize, int stride, int previewFormat) {
        if (data == null || previewSize == null) {
            return null;
        }
        MaScanResult[] found = MaDecode.decode(data, previewSize.x, previewSize.y, stride, area);
        mDecodeInfo = MaDecode.getDecodingInfoJ();
        if (found.length == 0) {
            return null;
        }
        MultiMaScanResult result = new MultiMaScanResult();
        result.maScanResults = found;
        result.rect = found[0].rect;
        return result;
    }

    @Override
    public void destroy() {
        if (maCallback != null) {
            maCallback.onEngineDestroy();
        }
        maCallback = null;
    }
}
