// Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice: camera service and native decode engines), not served by any registry.
package com.alipay.mobile.bqcscanservice;

import android.graphics.Point;

import java.util.List;

/** Camera life-cycle events of the scan service. */
public interface BQCScanCallback {
    String getBizToken();

    void onEngineLoadSuccess();

    void onCameraClose();

    void onStartingPreview();

    void onCameraReady();

    void onCameraManualFocusResult(boolean success);

    void onCameraAutoFocus(boolean success);

    void onPreviewFrameShow();

    void onParametersConfirmed();

    void onCameraParametersSetFailed();

    void onSurfaceAvaliable();

    void onSurfaceUpdated();

    void onSetEnable();

    void onParametersSetted(long pcode);

    void onError(BQCScanError error);

    void onCameraOpened();

    /** Only some hosts listen for the first recognized frame. */
    default void onFirstFrameRecognized() {
    }

    void onCameraErrorResult(int errorCode);

    void onCameraFrameRecognized(boolean success, long cost);

    int customMaxFps();

    Point customYuvImageSize();

    void onSupportYuvImageSizeList(List<Point> list);

    void onPreviewFrameGot();

    void onPreOpenCamera();

    void onOuterEnvDetected(boolean outer);

    void onOperateCameraException(BQCScanError.OperateCameraException e);
}
