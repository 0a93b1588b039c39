// Stand-in for the mPaaS scan SDK MA engine (com.alipay.mobile.mascanengine: native code decoder), not served by any registry; decoding is handed on to zxing.
package com.alipay.mobile.mascanengine;

import android.graphics.Rect;

import com.alipay.ma.common.result.ScanDeviceInfo;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanResult;

import java.util.ArrayList;
import java.util.Map;

/** Results and frame diagnostics of the MA engine. */
public interface MaScanCallback extends BQCScanEngine.EngineCallback {
    /** Where the host is in its recognition flow. */
    enum ScanRecognizeState {
        NORMAL, RECOGNIZED, PAUSED
    }

    ScanRecognizeState onScanRecognizeState();

    int getCodeStatus(String code);

    void onNotFoundCode(byte[] data, int width, int height, ScanDeviceInfo info, Map<String, String> map);

    /** Returns true when the host takes the result itself. */
    boolean onMaCodeInterceptor(BQCScanResult result);

    void onTriggerAntCustomAF();

    void onGet2FPosition(int x, int y, Rect rect);

    String getCurrentActivity();

    void onLost2FPosition();

    void onFrameRecognized(byte[] yuvData, int stride, int width, int height);

    String getSourceId();

    void showMaAreas(ArrayList<Rect> areas, ArrayList<String> types);

    void onResultMa(MultiMaScanResult result);

    void onGetExposureTimeAndIso(long exposureTime, int iso);

    void onGetExposureCompensationStep(int step);

    void onGetDiagnosedScanScene(Map<String, String> scene);

    void onGetWhetherFrameBlur(float globalStd, float frontStd, boolean blur);

    void onGetRecognizeStage(int stage);

    void onGetAvgGray(int globalGray, int coldInfraredGray);

    void onGetWhetherFrameBlurSVM(boolean blur, long modelCost, long lbpCost);

    void onScanResultType(int type, MultiMaScanResult result);

    void onGetMaProportionAndSource(float proportion, int source, boolean rapid);
}
