// Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice: camera service and native decode engines), not served by any registry.
package com.alipay.mobile.bqcscanservice;

/** Camera/engine parameter names and the engine kinds of the scan service. */
public class BQCCameraParam {
    public static final String CAMERA_ZOOM_RATIO = "Camera_Zoom_Ratio";

    /** Which codes the MA engine looks for. */
    public enum MaEngineType {
        ALL, BAR, QRCODE
    }
}
