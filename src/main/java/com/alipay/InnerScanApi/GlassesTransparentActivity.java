/*
 * Runs a scan screen that opens the camera at once and turns the first accepted code, cloud result
 * or BLE/light-code match into one result for the scan session's callback, then closes itself.
 * onCreate reads config flags and registers a quit receiver; once camera permission is held,
 * initScan opens the camera through autoStartScan and startPreview, arms a timeout and starts BLE
 * pay, the finger model, cloud scan and back-flow listeners. When bqcCallback reports camera
 * parameters, configPreviewAndRecognitionEngine registers the MA decode engine and one shared
 * parallel engine, whose per-frame work is switched by the mBusinessState flags. Decoded codes go
 * through onMaCodeInterceptorV2 and the multi-code helper, and when several QR codes are in view,
 * processFingerAlgo picks the one a finger points at. The success, timeout, back and camera-error
 * paths report through ScanSessionManager's callback and finish the activity.
 */
package com.alipay.InnerScanApi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alipay.InnerBleApi.ScanDeviceBleCallback;
import com.alipay.InnerBleApi.ScanDeviceBleManagerV2;
import com.alipay.InnerBleApi.ble.BleData;
import com.alipay.InnerSelectApi.model.FrameData;
import com.alipay.android.glasspay.R;
import com.alipay.api.AiGlassDetector;
import com.alipay.api.DectectorResults;
import com.alipay.assistant.arglass.product_eye_algorithm.biz.LogCatLog;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.glass.globalstate.event.NormalEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.event.ScanUIUpdateEvent;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.log.AlipayLoggerFactory;
import com.alipay.log.BizLogUtil;
import com.alipay.ma.MaBuryRecord;
import com.alipay.ma.MaLogger;
import com.alipay.ma.common.result.ScanDeviceInfo;
import com.alipay.ma.decode.DecodeInfo;
import com.alipay.ma.util.StringEncodeUtils;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.business.BQCBusinessEngineContext;
import com.alipay.mobile.bqcscanservice.business.BQCParallelBusinessEngine;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.scansdk.ScanSdkService;
import com.alipay.scansdkdemo.camera.MPaasScanServiceFactory;
import com.alipay.scansdkdemo.camera.ScanHandler;
import com.alipay.scansdkdemo.executor.ScanExecutor;
import com.alipay.scansdkdemo.widget.APTextureView;
import com.alipay.scansdkdemo.widget.ScanType;
import com.alipay.scansdkdemo.widget.ma.ToolScanTopView;
import com.alipay.scansdkdemo.widget.v2ui.V2ToolScanTopView;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.GlobalThis;
import com.alipay.util.LocalLogUtils;
import com.alipay.util.MultipleCodeUtils;
import com.alipay.util.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 眼镜扫码界面，启动后自动打开相机进行二维码扫描
 */

public class GlassesTransparentActivity extends Activity implements ScanHandler.ScanResultCallbackProducer {
    static final String TAG = "GlassesTransparentActivity";
    /**
     * Action sent by quitTransparentScanUI and matched by the receiver registered in onCreate; on
     * receipt the activity only calls finish and sends nothing to the session callback.
     */
    public static final String ACTION_QUIT_TRANSPARENT_SCAN = "com.alipay.glass.action.quit_transparent_scan";
    /**
     * Number of files selectPic asks for when it turns frame saving on; with the default interval
     * of 2 this spans 120 raw frames.
     */
    private static final int MAX_SAVEPICNUM_WHEN_CLICKBUTTON = 60;
    /**
     * Failure codes passed to onScanFailed: the timeout task picks 1001, 1006 or 1007 from the
     * back-flow detect result, camera errors use 1023 and a refused camera permission uses 1002.
     */
    private static final int SCAN_ERROR_CODE_TIMEOUT = 1001;
    private static final int SCAN_ERROR_CODE_CAMERA_ERROR = 1023;
    private static final int SCAN_ERROR_CODE_NO_CAMERA_PERMISSION = 1002;
    /**
     * Sent to ScanBackFlowManager.onInvalidCode when every located QR rect has a decoded code but
     * the multi-code selection accepted none of them.
     */
    private static final int SCAN_ERROR_CODE_INVALIDCODE = 1004;
    private static final int SCAN_ERROR_CODE_TIMEOUT_QRCODE = 1006;
    private static final int SCAN_ERROR_CODE_TIMEOUT_DEVICE = 1007;
    private static final boolean isPhoneTest = false;
    // 为true时显示相机预览界面，否则为透明界面
    public static boolean disableTransparent;
    /**
     * Service instance from MPaasScanServiceFactory, set in onCreate; it carries display binding,
     * zoom, scan region, torch and engine registration, which is why most helpers check it for
     * null first.
     */
    private MPaasScanService bqcScanService;
    private APTextureView mTextureView;
    private ScanHandler scanHandler;
    /**
     * Camera handler taken from the service in onCreate; a scan uses init, then
     * configAndOpenCamera, then closeCamera and release on exit.
     */
    private CameraHandler cameraScanHandler;
    private RelativeLayout scanContainer;
    /**
     * Static, so the finger model file is copied at most once per process even across several
     * activity instances; mHasCopyModelSo does the same for the native libraries.
     */
    static boolean mHasCopyModelBin = false;
    private static boolean mHasCopyModelSo = false;
    /**
     * Computed on the first onPreviewFrameShow and then reused, so later preview frames apply the
     * same region without asking the overlay again.
     */
    private Rect scanRect;
    private long firstFrameBeginTimestamp;
    /**
     * revertZoom cycles through mZoomLevels with mZoomIndex; initCameraControlParams replaces both
     * the levels and mZoomRevertInterval, the time without a QR rect before onFrameRecognizedInfo
     * reverts zoom.
     */
    private int mZoomIndex = 0;
    private float mZoomLevels[] = new float[]{1.0f, 1.5f, 2.0f};
    private int mZoomRevertInterval = 2000;    //ms
    private ScanType mScanType = ScanType.SCAN_MA;
    private BQCCameraParam.MaEngineType mEngineType = BQCCameraParam.MaEngineType.QRCODE;
    /**
     * Static, so getCameraFirstFrameTime returns the open-to-first-frame delay of the latest
     * instance; it is set once per startPreview because onPreviewFrameShow clears
     * mOpenCameraBeginTime after using it.
     */
    private static long sCameraFirstFrameTime = 0;
    private long mOpenCameraBeginTime = 0;
    private boolean firstAutoStarted = true;
    private boolean isPermissionGranted = false;
    /**
     * Set by onStartingPreview; revertZoom skips the camera call until this is true, so zoom
     * requests before the preview starts have no effect.
     */
    private AtomicBoolean mOnPreviewFrameShow = new AtomicBoolean(false);
    /**
     * The camera callbacks onError, onCameraOpened, onPreviewFrameShow and onSurfaceAvaliable
     * return early once this is -1, as they can still arrive after onDestroy.
     */
    private int createOrDestroy = 0; //begin with 0, when on create = 1，在ondestroy= -1
    /**
     * Once true, setScanType leaves decoding disabled; restartScan clears it when it re-enables
     * scanning.
     */
    private boolean scanSuccess = false;
    /**
     * Token delivered by onParametersSetted and handed back on each cameraScanHandler.release
     * call; it is -1 until parameters have been set.
     */
    private long postcode = -1;
    protected int statusBarHeight = 0; // 状态栏高度
    /**
     * Pending timeout runnable on mUIHandler; stopTimeoutTask removes and clears it, and finish
     * and onDestroy both call that so a closed screen does not later report a timeout.
     */
    private Runnable mTimeOutFinishTask = null;
    private static final long MAX_NOFINGER_TIME = 10000; //多码状态下超过这个时间没有检测到手指，则再次提示用户手指选择二维码
    private static final long MAX_SAMEFINGERPOS_TIME = 3000; //检测同一个手指地方超过3秒，则提示“手指地方无二维码或所指二维码无法解析”
    private boolean mUseMultiCodeDetect = false;//多码算法开关
    private boolean mUseBlePlay = false;//光码/BLE支付开关
    /**
     * Time the 1001 select-by-finger progress event was last sent; processFingerAlgo sends it
     * again when no hand is found for more than MAX_NOFINGER_TIME after this.
     */
    private long mLastState1Time = 0;
    /**
     * Last time onFrameRecognizedInfo located two or more QR rects; in multi-code mode a result
     * with no decoded codes more than 2000 ms after this ends the mode.
     */
    private long mLastHasMultiCodeTime = 0;
    /**
     * Written by the background model-load task with the detector open result; processFingerAlgo
     * ignores every frame until it is true.
     */
    boolean mHasOpenFingerModel;
    private boolean mNeedSaveRaw = false;//是否保存原始帧
    /**
     * Raw-frame dump state for onFrameRecognized: while mNeedSaveRaw is set, every
     * mSaveInterval-th frame is written, up to mSaveCount files, in each format named in
     * mSavePicType.
     */
    private int mSaveCount = MAX_SAVEPICNUM_WHEN_CLICKBUTTON;
    private int mSaveInterval = 2;
    private String mSavePicType = "png";
    private int mSaveFrameIndex = 0;
    /**
     * Starts at 90 and is overwritten from the camera's rotate orientation in initScanRect;
     * processFingerAlgo uses it to choose how finger coordinates map onto the view.
     */
    private int mCameraRotation = 90;
    /**
     * Set only by startBlePay; while null, onMaCodeInterceptor and dealWithDeviceMatchData skip
     * light-code matching and loadFingerModels uses the normal thread pool.
     */
    private ScanDeviceBleManagerV2 mScanDeviceBleManagerV2 = null;
    /**
     * Latches true on the first BLE data; from then on onGetMaProportionAndSource stops adjusting
     * zoom and the base level set by the reset stays.
     */
    private volatile boolean useLightZoom = false;
    private volatile long notHasLightCount = 0;
    /**
     * On/off flag per business type for the shared parallel engine, guarded by locking the map
     * itself; a key's presence means the type has been registered, and the frame callback reads
     * the values to decide which algorithms run.
     */
    private Map<String, Boolean> mBusinessState = new HashMap<>();
    /**
     * One engine object serves both business types; it is built with whichever type registers
     * first and registered with the service under the fixed name "algorithm".
     */
    BQCParallelBusinessEngine mBQCParallelBusinessEngine = null;
    private final String FINGER_BusType = "finger_algorithm";
    private final String LIGHT_BusType = "light_algorithm";
    private volatile long lastCheckTime=0;

    /**
     * Static, so onCreate and leaving multi-code mode both reset it to 5; each qualifying
     * single-code frame pre-decrements it, which allows four waits before selection goes ahead.
     */
    private static int mBeginScanCodeCnt = 5;//检测到多个码但本帧只识别到单码时，继续等待多码的帧数

    public volatile FrameData cacheFrameData=null;
    /**
     * Last decode result held back by onMaCodeInterceptor while light data is recent;
     * dealWithDeviceMatchData runs it through _onMaCodeInterceptor once enough frames pass without
     * a light match.
     */
    private volatile BQCScanResult waitBqcScanResult=null;
    /**
     * Main-looper handler created at the start of onCreate; the delayed scan-UI start event and
     * the timeout task are posted on it.
     */
    private Handler mUIHandler;
    /**
     * Set after a result or failure has gone to the session callback, or when start is refused
     * because the SDK has exited, and reset to false at the end of initScan.
     */
    private AtomicBoolean m_hasSendScanResult=new AtomicBoolean(false);
    /**
     * Serialises the callback lookup and onScanResult call in onMaCodeInterceptorV2, which is
     * reached both from the MA engine callback and from the cloud scan callback.
     */
    private final Object scanCallbackLock = new Object();

    /**
     * Position at the start of a run of frames where the finger stays in one place;
     * processFingerAlgo compares new positions with it and uses its timestamp to time how long the
     * finger has stayed.
     */
    private MultipleCodeUtils.FingerPosition mLastSameFingerPos;

    // Receive broadcast to quit transparent scan UI
    private BroadcastReceiver mQuitBroadcastReceiver;
    /**
     * Set on the UI thread by onParametersSetted; configPreviewAndRecognitionEngine does nothing
     * until it is true.
     */
    private boolean bqcServiceSetup;

    /**
     * Handles a held decode result replayed by dealWithDeviceMatchData, following the same
     * branches as onMaCodeInterceptorV2: in multi-code mode it only refreshes code rects or leaves
     * the mode, otherwise it runs multi-code selection and either reports the chosen code and
     * finishes or sends the 1001 finger prompt. Unlike onMaCodeInterceptorV2 it calls finish
     * directly and returns nothing.
     */
    private void _onMaCodeInterceptor(BQCScanResult bqcScanResult) {
        LocalLogUtils.log("testBqc", "onMaCodeInterceptor");
        MultiMaScanResult multiMaScanResult = null;
        if (bqcScanResult instanceof MultiMaScanResult) {
            multiMaScanResult = (MultiMaScanResult) bqcScanResult;
        } else if (bqcScanResult instanceof MaScanResult) {
            LocalLogUtils.log(TAG, "bqcScanResult is MaScanResult");
        }

        if (multiMaScanResult != null && multiMaScanResult.maScanResults != null
                && multiMaScanResult.maScanResults.length > 0) {
            StringBuilder texts = new StringBuilder();
            for (int i = 0; i < multiMaScanResult.maScanResults.length; i++) {
                texts.append(multiMaScanResult.maScanResults[i].text).append(";");
            }
            LocalLogUtils.log(TAG, "wb250521---maScanResults.len=" + multiMaScanResult.maScanResults.length + ",texts=" + texts.toString() + ",mBeginScanCodeCnt=" + mBeginScanCodeCnt);
        } else {
            LocalLogUtils.log(TAG, "wb250521---maScanResults=" + multiMaScanResult + ",mBeginScanCodeCnt=" + mBeginScanCodeCnt);
        }

        // While in multi-code mode the finger path chooses the code, so decode results only
        // refresh the stored rects here.
        if (mUseMultiCodeDetect && MultipleCodeUtils.getInstance().isInMultipeCodeProcess()) {
            if (multiMaScanResult != null && multiMaScanResult.maScanResults != null && multiMaScanResult.maScanResults.length != 0) {
                LocalLogUtils.log("testBqc", "updateCodeRect");
                MultipleCodeUtils.getInstance().updateCodeRect(multiMaScanResult);
            } else {
                // The mode ends only when codes have been missing for more than 2000 ms since the
                // last multi-code frame; passing the empty result to updateCodeRect clears the
                // stored code values, and the wait counter goes back to 5.
                if (mLastHasMultiCodeTime > 0 && (System.currentTimeMillis() - mLastHasMultiCodeTime) > 2000) {
                    Log.i(TAG, "lost code over time, clean codeRect " + ", mLastHasMultiCodeTime=" + mLastHasMultiCodeTime);
                    mLastHasMultiCodeTime = 0;
                    MultipleCodeUtils.getInstance().updateCodeRect(multiMaScanResult);//清除掉keyValue
                    MultipleCodeUtils.getInstance().setInMultipeCodeProcess(false);
                    mBeginScanCodeCnt = 5;
                }
                LocalLogUtils.w("testBqc", "从多码状态切换到无码");
            }
        } else {
            boolean processSuccess = MultipleCodeUtils.getInstance().processMultipeCode(multiMaScanResult);//处理多码
            LocalLogUtils.i("testBqc", "processSuccess = " + processSuccess);
            // On acceptance, multi-code mode switches the finger business type on so the parallel
            // engine starts running processFingerAlgo on frames.
            if (processSuccess) {
                if (mUseMultiCodeDetect && MultipleCodeUtils.getInstance().isInMultipeCodeProcess()) {
                    LocalLogUtils.i("testBqc", "FINGER_BusType start");
                    setBusinessEngineState(FINGER_BusType, true);
                }

                // The condition short-circuits, so mBeginScanCodeCnt drops only when multi-code is
                // on, more than one QR rect was located and exactly one code decoded. Example: two
                // rects located, one decoded, counter 5 becomes 4, and if only one code is stored
                // the frame returns to wait for the other.
                if (mUseMultiCodeDetect && mQrRectList.size() > 1 && multiMaScanResult.maScanResults.length == 1 && (--mBeginScanCodeCnt) > 0) {
                    Log.i(TAG, "getAllCodeRectMap=" + MultipleCodeUtils.getInstance().getAllCodeRectMap().size() + ", mQrRectList=" + mQrRectList.size() + ", mBeginScanCodeCnt=" + mBeginScanCodeCnt);
                    if (MultipleCodeUtils.getInstance().getAllCodeRectMap().size() < mQrRectList.size()) {
                        LocalLogUtils.i("testBqc", "return 若启用多码而且检测到多个码，但是本次只有一个单码，前5帧窗口检测下是否有多码");
                        return;
                    }
                }

                // A non-empty value is the code to report; an empty value with multi-code on leads
                // to the finger-selection prompt instead.
                String selCodeVal = MultipleCodeUtils.getInstance().handleScanCodes(mUseMultiCodeDetect);
                if (!TextUtils.isEmpty(selCodeVal)) {
                    LocalLogUtils.i("testBqc", "selCodeVal = " + selCodeVal);
                    Log.i(TAG, "handleScanCodes selCodeVal="+selCodeVal+", codeRectMap="+MultipleCodeUtils.getInstance().getCodeRectMap().size());
                    // Decoding is disabled and the shutter sound played before the result goes
                    // out, so later frames are not decoded while the camera is closed.
                    scanSuccess = true;
                    if (scanHandler != null) {
                        scanHandler.disableScan();
                        scanHandler.shootSound();
                    }
                    ScanApi.ScanCallBack callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                    uploadCameraopen2ScanFinshTime();
                    if (callBack != null) {
                        ScanResult result = new ScanResult();
                        result.scanResultString = selCodeVal;
                        callBack.onScanResult(result);
                        m_hasSendScanResult.set(true);
                    }
                    if (!isFinishing()) {
                        // Camera teardown here is skipped once the activity is already finishing.
                        realStopPreview();
                        if (bqcScanService != null) {
                            cameraScanHandler.release(this, postcode);
                        }
                        if (mScanTopView != null) {
                            mScanTopView.onResultMa(multiMaScanResult.maScanResults, false, null);
                        }
                    }
                    closeBle();
                    finish();
                } else {
                    //显示选码UI界面
                    if (mUseMultiCodeDetect) {
                        LocalLogUtils.i("testBqc", "识别到多个码，提示用户手指选择二维码");
                        ScanApi.ScanCallBack callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                        if (callBack != null) {
                            callBack.onScanProcess(1001, "");
                            mLastState1Time = System.currentTimeMillis();
                        }

                    }
                }
            } else {
                // Every located QR rect has a decoded code yet none was accepted; this handler
                // only logs that case.
                if (mQrRectList.size() > 0 && MultipleCodeUtils.getInstance().getAllCodeRectMap().size() >= mQrRectList.size()) {
                    LocalLogUtils.i("testBqc", "没有选到符合规则的码，但所有码都已经识别完了 useLightZoom = " + useLightZoom);
                }
            }
        }
    }

    /**
     * Opens camera index 0; the missing-camera dialog retries through autoStartScan(1).
     */
    private void autoStartScan() {
        autoStartScan(0);
    }

    /**
     * Stops BLE pay at once; the no-argument form passes false, which is only logged.
     */
    private void closeBle() {
        closeBle(false);
    }

    /**
     * Finishes without opening the camera when the session id is set but no longer known or the
     * state machine is in SDK_EXIT. Otherwise it sets SDK_SCANNING, initialises the camera handler
     * with bqcCallback and opens the camera, and posts the scan-start UI event 200 ms later.
     */
    private void autoStartScan(int cameraIdx) {
        if (!TextUtils.isEmpty(mScanSessionId) && !ScanSessionManager.getInstance().scanSessionExists(mScanSessionId)) {
            LocalLogUtils.log(TAG, "autoStartScan: session not exists");
            finish();
            return;
        }
        // Marks the outcome as handled before finishing, since no result or failure will be
        // reported in this state.
        if (GlassStateMachine.getState() == GlobalState.SDK_EXIT) {
            LocalLogUtils.log(TAG, "autoStartScan: state is SDK_EXIT, ignore start");
            m_hasSendScanResult.set(true);
            finish();
            return;
        }
        // 延迟通知扫码UI开始扫码
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both checks are repeated inside the delayed task because the session or global
                // state can change during the 200 ms delay.
                if (!TextUtils.isEmpty(mScanSessionId)
                        && !ScanSessionManager.getInstance().scanSessionExists(mScanSessionId)) {
                    LocalLogUtils.log(TAG, "autoStartScan: ignore start scanUI,session not exists");
                    return;
                }
                if (GlassStateMachine.getState() == GlobalState.SDK_EXIT) {
                    LocalLogUtils.log(TAG, "autoStartScan: ignore start scanUI, state is SDK_EXIT, ignore start");
                    return;
                }
                NormalEventData eventData = new NormalEventData();
                eventData.setSessionId(mScanSessionId);
                eventData.setScanStartType(mIsNFCScanType ? ScanUIUpdateEvent.StartType.Nfc
                        : ScanUIUpdateEvent.StartType.Code);
                eventData.setMessage(GlassVoiceEnum.GV_PLEASE_LOOK_ALIPAYCODE.getTipMessage());
                GlassStateMachine.pushEvent(EventState.SCAN_EVENT_START, eventData);
            }
        }, 200);
        GlassStateMachine.setState(GlobalState.SDK_SCANNING);
        // Only the retry from the missing-camera dialog uses index 1, and only then is the static
        // CameraHandler flag set; nothing in this class clears it again.
        if (cameraIdx == 1) {
            CameraHandler.mConsiderContext = true;
        }
        // init has to run before startPreview, which opens the camera through the same handler.
        cameraScanHandler.init(this, bqcCallback, cameraIdx);
        scanHandler.setContext(this, this);
        startPreview();
    }

    /**
     * The delay flag only appears in the log; BLE pay stops immediately either way, and an
     * exception is logged instead of thrown so exit paths continue.
     */
    private void closeBle(boolean delay) {
        try {
            LocalLogUtils.log(TAG, "closeBle called with " + delay);
            ScanDeviceBleManagerV2.getInstance(getApplicationContext()).stopBlePay();
        } catch (Exception e) {
            LocalLogUtils.w(TAG, "onResultMa: ScanDeviceBleManagerV2 stopBlePay error: ", e);
        }
    }


    // 配置相机
    private void configPreviewAndRecognitionEngine() {
        // 这里处理相机预览和识别引擎配置的逻辑
        if (mTextureView != null && bqcServiceSetup) {
            // Needs both a display view and camera parameters, so it is called at the end of
            // initScan and again from onParametersSetted and does nothing until both exist. It
            // binds the texture view, makes sure a ScanHandler exists, registers the MA engine
            // with its config map, applies the scan type, then registers the business types.
            bqcScanService.setDisplay(mTextureView);
            cameraScanHandler.onSurfaceViewAvailable();
            if (scanHandler == null) {
                scanHandler = new ScanHandler(this);
                scanHandler.setBqcScanService(bqcScanService);
            }

            // add MaSDK config
            Map<String, Object> sdkConfigMap = new HashMap<>();
            // The scene name, the JSON from getMaSDKConfig and the decode-info switch form the
            // config map handed to registerMaScanSDKEngine.
            sdkConfigMap.put("ma_sdk_scene", "AI_GLASSES");
            sdkConfigMap.put("masdk_config", getMaSDKConfig());
            sdkConfigMap.put("use_decode_info", "yes");
            scanHandler.registerMaScanSDKEngine(sdkConfigMap);

            // auto=true makes setScanType apply the type even though mScanType already holds it.
            setScanType(mScanType, mEngineType, true);
            // The light type is always registered so its slot exists, but switched on only with
            // BLE pay; the finger type is registered only with multi-code on and is switched on
            // later, when multi-code mode begins.
            registerBQCBusinessEngine(LIGHT_BusType);
            if(mUseBlePlay){
                setBusinessEngineState(LIGHT_BusType, true);
            }
            if(mUseMultiCodeDetect){
                registerBQCBusinessEngine(FINGER_BusType);
            }
        }
    }

    /**
     * Synchronised on the class so concurrent loaders copy the libraries once; the flag is set
     * before the copy runs, and the method returns true after any call.
     */
    public static synchronized boolean copyQnnSo(Context context) {
        if (!mHasCopyModelSo) {
            mHasCopyModelSo = true;
            QnnLoadUtil.copyQnnSo(context);
        }

        return mHasCopyModelSo;
    }

    /**
     * Hooks engine telemetry: of the bury-record callbacks only recordScanDecodeTrack acts,
     * forwarding to uploadSytaRaBuryData; it also installs the MA logger and a trace logger on the
     * service, and onDestroy unregisters all three.
     */
    private void enableSdkLog() {
        MaBuryRecord.registerEngineBuryRecord(new MaBuryRecord.EngineBuryRecord() {
            @Override
            public void recodeDecodeFailedMaInfo(String maType) {

            }

            @Override
            public void recordBigPixelsImageScan(double width, double height) {

            }

            @Override
            public void recordRecognizedPerformance(Object performanceObj) {

            }

            @Override
            public void recordScanDecodeTrack(String seed, String ucId, Map params) {
                LocalLogUtils.i(TAG, "recordScanDecodeTrack seed = " + seed + ",ucId = " + ucId);
                uploadSytaRaBuryData(seed, ucId, params);
            }

            @Override
            public void reportEightSecondsNotRecognize(long errorCode, String errorMsg) {

            }

            @Override
            public void reportSoLoadResult(int code, String source, long duration) {

            }

            @Override
            public void reportUnusualScanCase(int code, String msg) {

            }
        });
        // The logger is registered statically on MaLogger, so it stays in place until onDestroy
        // calls unRegisterLogger.
        MaLogger.registerLogger(new MaEngineLoggerImpl());
        if (bqcScanService != null) {
            bqcScanService.setTraceLogger(new BQCScanLoggerImpl(TAG));
        }
    }

    /**
     * Called per frame by the light algorithm and by the BLE callback. A non-null match is sent as
     * the end of matching. A null match while a decode result is held counts a wait, and once
     * waitCheckCount passes 3 the held result runs through _onMaCodeInterceptor. Example: held
     * with the count at 2, two null matches raise it to 3 then 4, and the second one replays it.
     */
    private void dealWithDeviceMatchData(BleData matchData){
        if(mScanDeviceBleManagerV2 == null){
            return;
        }
        //bleData 不为空，说明光码匹配成功了
        if(matchData != null){
            mScanDeviceBleManagerV2.sendMatchEnd(true, matchData);
        }else if(waitBqcScanResult !=null){//bleData 为空，需要等待光码匹配
            waitCheckCount ++;
            if(waitCheckCount > 3){
                _onMaCodeInterceptor(waitBqcScanResult);
            }
            LogCatLog.i("ARCOLL", "waitCheckCount = " + waitBqcScanResult);
        }
    }

    /**
     * Returns the shared engine only when this type has a key in mBusinessState, so every
     * registered type gets the same object. Null for an empty type, an unregistered type, or while
     * the engine has not been created yet.
     */
    private BQCParallelBusinessEngine getBusinessEngine(String busType){
        if(TextUtils.isEmpty(busType)){
            return null;
        }
        synchronized (mBusinessState) {
            if(!mBusinessState.containsKey(busType)){
                return null;
            }
            return mBQCParallelBusinessEngine;
        }
    }


    public static long getCameraFirstFrameTime() {
        return sCameraFirstFrameTime;
    }

    /**
     * Detects the text encoding of the bytes through StringEncodeUtils and decodes with it,
     * falling back to UTF-8 when none is detected. Returns null for null or empty input, or when
     * decoding throws, for example on an unsupported charset name.
     */
    private static String getEncodedString(byte[] rawStrData) {
        String decodedStr = null;
        if (rawStrData != null && rawStrData.length > 0) {
            try {
                String strEnCode = StringEncodeUtils.getStringEncode(rawStrData, false);
                if (TextUtils.isEmpty(strEnCode)) {
                    decodedStr = new String(rawStrData, "utf-8");
                } else {
                    decodedStr = new String(rawStrData, strEnCode);
                }
            } catch (Throwable throwable) {
            }
        }
        return decodedStr;
    }

    // ma sdk config
    private String getMaSDKConfig() {
        // The three tuning values come from the back-flow manager and are packed into one JSON
        // string, which configPreviewAndRecognitionEngine passes as masdk_config.
        String kEnableIotImageEnhance = ScanBackFlowManager.getInstance().getEnableIotImageEnhance();
        String kEnableIotImageEnhance4sim = ScanBackFlowManager.getInstance().getEnableIotImageEnhance4sim();
        String kCloudDecodeMinstep = ScanBackFlowManager.getInstance().getCloudDecodeMinStep();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("kEnableIotImageEnhance", kEnableIotImageEnhance);
        jsonObject.put("EnableIotImageEnhance4sim", kEnableIotImageEnhance4sim);
        jsonObject.put("kCloudDecodeMinstep", kCloudDecodeMinstep);
        return jsonObject.toJSONString();
    }

    // 初始化相机控制参数
    private Map<String, Object> initCameraControlParams() {
        // Builds the camera options and, as a side effect, resets mZoomLevels and
        // mZoomRevertInterval from config. The default zoom string depends on the reported
        // manufacturer, the cameraZoomValues config value may replace it with a comma list, and
        // the camera opens at the last level. Example: "1.0f,1.5f" parses to [1.0, 1.5] after the
        // f is stripped, so the first zoom is 1.5 and the first revert goes to 1.0.
        Map<String, Object> cameraControlParams = new HashMap<>();
        // Preview mode keeps the camera's normal pipeline; transparent mode forces YUV-only
        // output, turns noise reduction off unless multi-code is on, and allows three open
        // retries.
        if (disableTransparent) {
            cameraControlParams.put("camera2_force_only_yuv_stream", "no");
            cameraControlParams.put("camera2_pipeline_mode", "none");
            String remoteZoom = "1.5";
            if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Xiaomi")) {
                remoteZoom = "1.5";
            } else if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Rokid")) {
                remoteZoom = "1.2";
            } else if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "RayNeo")) {
                remoteZoom = "1.0";
            }
            String strZoomValues = GlobalConfig.getInstance().getConfig("hardware", "cameraZoomValues", remoteZoom);
            String[] zoomValues = strZoomValues.split(",");
            mZoomLevels = new float[zoomValues.length];
            for (int i = 0; i < zoomValues.length; i++) {
                // An entry that does not parse as a float throws NumberFormatException, which
                // propagates up through startPreview.
                mZoomLevels[i] = Float.parseFloat(zoomValues[i].replace("f", ""));
            }
            this.mZoomRevertInterval = (int) GlobalConfig.getInstance()
                    .getConfig("hardware", "cameraZoomRevertInterVal", 2000);
            // Opening at the highest configured level means revertZoom, which starts at index 0,
            // first steps back to the lowest level.
            cameraControlParams.put("camera_first_zoom_value", Float.toString(mZoomLevels[mZoomLevels.length - 1]));
        } else {
            cameraControlParams.put("camera2_force_only_yuv_stream", "yes");
            if (!mUseMultiCodeDetect) {
                cameraControlParams.put("camera2_pipeline_mode", "off_noise_reduction");
            }
            String remoteZoom = "1.5";
            if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Xiaomi")) {
                remoteZoom = "1.5";
            } else if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Rokid")) {
                remoteZoom = "1.2";
            } else if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "RayNeo")) {
                remoteZoom = "1.0";
            } else if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark")) {
                remoteZoom = "1.1";
            }
            String strZoomValues = GlobalConfig.getInstance().getConfig("hardware", "cameraZoomValues", remoteZoom);
            String[] zoomValues = strZoomValues.split(",");
            mZoomLevels = new float[zoomValues.length];
            for (int i = 0; i < zoomValues.length; i++) {
                mZoomLevels[i] = Float.parseFloat(zoomValues[i].replace("f", ""));
            }
            this.mZoomRevertInterval = (int) GlobalConfig.getInstance()
                    .getConfig("hardware", "cameraZoomRevertInterVal", 2000);
            cameraControlParams.put("camera_first_zoom_value", Float.toString(mZoomLevels[mZoomLevels.length - 1]));

            cameraControlParams.put("camera2_max_retry_open_num","3");
            LocalLogUtils.i(TAG,"remoteZoom = "+strZoomValues+",curZoom = "+mZoomLevels[mZoomLevels.length - 1]);
        }

        return cameraControlParams;
    }

    /**
     * Starts a scan once camera permission is held, from onCreate or the permission result. It
     * resets timing and multi-code state, opens the camera, builds the views, arms the timeout,
     * starts BLE pay and finger-model loading as configured, and registers the cloud-scan and
     * back-flow listeners before it tries engine setup.
     */
    private void initScan() {
        isPermissionGranted = true;
        firstAutoStarted = true;
        mLastHasDecodeTime = System.currentTimeMillis();
        mStartScanTime= System.currentTimeMillis();
        // Clears multi-code state that a previous scan may have left in the shared helper.
        MultipleCodeUtils.getInstance().destroy();
        // The camera is opened before initViews creates mTextureView; engine setup waits in
        // configPreviewAndRecognitionEngine until both the view and camera parameters exist.
        autoStartScan();
        initViews();
        try {//超时后自动结束扫码界面
            // Removes any earlier timeout first, so a repeated initScan leaves only one pending.
            stopTimeoutTask();
            mTimeOutFinishTask = new Runnable() {
                // Timeout path: stops decoding, releases the camera, reports onScanFailed with a
                // code chosen from the back-flow detect result, stops BLE and finishes; an already
                // finishing activity is left alone.
                @Override
                public void run() {
                    try {
                        if (isFinishing()) {
                            return;
                        }
                        if (scanHandler != null) {
                            scanHandler.disableScan();
                        }

                        if (!isFinishing()) {
                            realStopPreview();
                            if (bqcScanService != null) {
                                cameraScanHandler.release(GlassesTransparentActivity.this, postcode);
                            }
                        }
                        Log.i(TAG, "Timeout exit");
                        ScanApi.ScanCallBack callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                        int detectResult = ScanBackFlowManager.getInstance().getDetectResult();
                        int errorCode = SCAN_ERROR_CODE_TIMEOUT;
                        // A detect result of 1 maps to 1006 and 2 to 1007; any other value keeps
                        // the plain timeout code 1001.
                        if (detectResult == 1) {//探测效果差的二维码
                            errorCode = SCAN_ERROR_CODE_TIMEOUT_QRCODE;
                        } else if (detectResult == 2) {//探测效果差的水滴、面包屑码
                            errorCode = SCAN_ERROR_CODE_TIMEOUT_DEVICE;
                        }
                        if (callBack != null) {
                            callBack.onScanFailed(errorCode,"Timeout exit");
                        }
                        m_hasSendScanResult.set(true);
                        closeBle();
                        safeFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // getScanTimeout is in seconds; a value of 30, for example, posts the task 30000 ms
            // later on the main handler.
            mUIHandler.postDelayed(mTimeOutFinishTask, ScanBackFlowManager.getInstance().getScanTimeout() * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mUseBlePlay) {
            startBlePay();
        }
        Log.d(TAG, "mUseMultiCodeDetect=" + mUseMultiCodeDetect + ",mUseBlePlay = " + mUseBlePlay);
        if (mUseMultiCodeDetect) {
            loadFingerModels();
        }

        CloudScanCodeManager.getInstance().startScanPay(new CloudScanCodeManager.CloudScanCallback() {
            // Wraps a cloud result as a one-element MultiMaScanResult carrying its rect, so it
            // takes the same selection path as local decodes, flagged as a cloud result.
            @Override
            public void onCloudScanSuccess(Map<String, String> scanResult, Rect codeRect) {
                Log.i(TAG, "onCloudScanSuccess,scanResult = " + scanResult);
                MultiMaScanResult multiMaScanResult = new MultiMaScanResult();
                MaScanResult maScanResult = new MaScanResult();

                maScanResult.text = scanResult.get("codeVal");
                maScanResult.rect = codeRect;

                multiMaScanResult.maScanResults = new MaScanResult[]{maScanResult};
                onMaCodeInterceptorV2(multiMaScanResult, true);
            }
        });
        ScanBackFlowManager.getInstance().startScanPay(mScanSessionId, new ScanBackFlowCallback() {
            // Returns true when the zoom is already at or below the base level; otherwise it
            // schedules a reset to level 0 on the UI thread and returns false. Example: levels
            // [1.0, 1.5] and current zoom 1.5 give false, and revertZoom then applies 1.0 with
            // mZoomIndex left at 1.
            @Override
            public boolean onDetectTooClosedQRCode() {
                // 回到默认camera zoom
                boolean ret = true;
                final float defaultZoom = mZoomLevels[0];
                float curzoom = (float) bqcScanService.getCameraParam("Camera_Zoom_Ratio");
                if (curzoom > mZoomLevels[0]) {
                    ret = false;
                    LocalLogUtils.i(TAG, "onDetectTooClosedQRCode,revert default zoom," +
                            "curzoom = " + curzoom + ",default zoom = " + mZoomLevels[0]);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mZoomIndex = 0;
                            revertZoom();
                        }
                    });
                }
                return ret;
            }

            // Back-flow events go to the session callback unchanged as scan-progress events.
            @Override
            public void onScanStateEvent(final int eventCode, final String eventMsg) {
                ScanApi.ScanCallBack callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                if (callBack != null) {
                    callBack.onScanProcess(eventCode, eventMsg);
                }
            }
        });

        // Attempts engine setup now in case camera parameters arrived before the views were built.
        configPreviewAndRecognitionEngine();

        // Cleared last, after every start step above has run.
        m_hasSendScanResult.set(false);
    }

    // 初始化扫码框
    private void initScanRect() {
        // Runs on the UI thread after a preview frame, in preview mode, where mScanTopView exists.
        // It reads preview size and rotation from the service, asks the overlay for the scan rect
        // once and applies it as the scan region, and uses the overlay's region as the focus area;
        // a null preview width or height is passed as 0.
        int previewViewWidth = mTextureView.getWidth();
        int previewViewHeight = mTextureView.getHeight();
        Integer cameraPreviewWidth = (Integer) bqcScanService.getCameraParam("Preview_Width");
        Integer cameraPreviewHeight = (Integer) bqcScanService.getCameraParam("Preview_Height");
        Integer cameraRotation = (Integer) bqcScanService.getCameraParam("Camera_Rotate_Orientation");

        // 设置扫码框
        mScanTopView.onStartScan();
        if (scanRect == null) {
            scanRect = mScanTopView.getScanRect(cameraPreviewWidth == null ? 0 : cameraPreviewWidth,
                    cameraPreviewHeight == null ? 0 : cameraPreviewHeight, previewViewWidth, previewViewHeight, statusBarHeight, cameraRotation);
        }
        // The region is applied on every preview-frame call, even when scanRect was kept from an
        // earlier one.
        bqcScanService.setScanRegion(scanRect);
        Rect focusRegion = mScanTopView.getScanRegion();
        // 点击对焦的区域
        bqcScanService.setFocusArea(focusRegion);

        // 输出扫码信息
        firstFrameBeginTimestamp = System.currentTimeMillis();
        int zoom = bqcScanService.getCurrentZoom();
        // Unboxes the rotation from the service, so a null rotation throws here; the value feeds
        // processFingerAlgo's coordinate mapping.
        mCameraRotation = cameraRotation;
        Log.d(TAG, "dev_tag firstFrame cameraPreviewWidth:" + cameraPreviewWidth + ",cameraPreviewHeight:" +
                cameraPreviewHeight + ",cameraRotation" + cameraRotation + ",previewViewWidth:" + previewViewWidth +
                ",previewViewHeight:" + previewViewHeight + ",zoom=" + zoom + ",focusRegion=" + (focusRegion != null ? focusRegion.toString() : "null"));
    }

    // 初始化扫码界面视图
    private void initScanTopView() {
        // Binds the preview-mode overlay and gives it topViewCallback, through which it drives
        // preview, torch, album results and frame saving.
        mScanTopView = (V2ToolScanTopView) findViewById(R.id.top_view_v2);
        mScanTopView.setVisibility(View.VISIBLE);
        mScanTopView.setTopViewCallback(topViewCallback);
        mScanTopView.attachActivity(this);
    }

    private void initViews() {
        // In preview mode the layout's texture view and overlay are shown; in transparent mode an
        // APTextureView is created in code and not added to any layout here, which still gives the
        // service a display target.
        if (disableTransparent) {
            scanContainer = (RelativeLayout) findViewById(R.id.scan_container);
            scanContainer.setVisibility(View.VISIBLE);

            mTextureView = (APTextureView) findViewById(R.id.textureView);
            mTextureView.setVisibility(View.VISIBLE);

            initScanTopView();
        } else {
            mTextureView = new APTextureView(this);
        }
    }

    /**
     * Loads the finger detector off the UI thread, on the BLE manager's handler when BLE pay
     * started and on the normal pool otherwise. The task copies the model file once per process,
     * copies the native libraries, and opens detector 1 with the model and library paths; the
     * result gates processFingerAlgo.
     */
    private void loadFingerModels() {
        LocalLogUtils.log(TAG, "loadFingerModels:isPhoneTest is false,load cdsp model");
        Runnable loadModelTask = new Runnable() {
            @Override
            public void run() {
                String fingerModelPath = QnnLoadUtil.getQnnFingerModel(getApplicationContext());
                Map<String, String> soPathMap = QnnLoadUtil.getSoPath(getApplicationContext());
                String htpSoPath2 = soPathMap.get("LibQnnHtpKey");
                String SystemSoPath2 = soPathMap.get("LibQnnSystemKey");
                String HtpV73SkelSoPath2 = soPathMap.get("LibQnnHtpV73SkelKey");

                if (!mHasCopyModelBin) {
                    mHasCopyModelBin = true;
                    QnnLoadUtil.copyQnnFingerModel(getApplicationContext());
                }

                copyQnnSo(getApplicationContext());
                mHasOpenFingerModel = AiGlassDetector.DetectorOpen(1, fingerModelPath, htpSoPath2, SystemSoPath2, HtpV73SkelSoPath2);
                LocalLogUtils.log(TAG, "DetectorOpen cdspmodel ret=" + mHasOpenFingerModel);
            }
        };
        // The BLE manager exists only when startBlePay ran, which initScan does before calling
        // this.
        if (mScanDeviceBleManagerV2 != null) {
            mScanDeviceBleManagerV2.loadQnnHandler(loadModelTask);
        } else {
            ThreadManager.getNormalPool().execute(loadModelTask);
        }
    }

    private void onCheckLightAlgorithmState(boolean check) {
    }

    /**
     * Runs for each frame that has DecodeInfo: it rebuilds mQrRectList with type 512 entries when
     * rect and type lists match in length, stamps multi-code frames, logs frame rate once a
     * second, and reverts zoom after mZoomRevertInterval without a QR rect. Example with 2000 ms:
     * a last rect at t=0 and an empty frame at t=2100 revert zoom and restart the timer from 2100.
     */
    private void onFrameRecognizedInfo(int decodeSuccessNum, int frameWidth, int frameHeight, DecodeInfo info) {
        if (info == null) {
            return;
        }
        StringBuilder codesDetail = new StringBuilder();
        // Cleared on each call with DecodeInfo, so the list holds only the latest frame's rects;
        // result handling compares its size with the decoded codes.
        mQrRectList.clear();
        // Empty or mismatched lists leave mQrRectList empty for this frame.
        if (info.codeRect.size() > 0 && info.codeType.size() > 0 && info.codeRect.size() == info.codeType.size()) {
            int size = info.codeRect.size();
            for (int i = 0; i < size; i++) {
                // 只保留二维码
                if (info.codeType.get(i) == 512) {
                    mQrRectList.add(info.codeRect.get(i));
                }
            }
        }
        if (mQrRectList.size() >= 2) {
            mLastHasMultiCodeTime = System.currentTimeMillis();
        }
        codesDetail.append("codeRectSize=").append(mQrRectList.size()).append(",");
        codesDetail.append("codeRect=[");
        for (int i = 0; i < mQrRectList.size(); i++) {
            codesDetail.append(mQrRectList.get(i));
            if (i != mQrRectList.size() - 1) {
                codesDetail.append(",");
            }
        }
        codesDetail.append("], ");

        // 每秒输出一次帧率统计
        mFpsStatics++;
        // Counts frames until the seconds field of the clock changes, so each logged count covers
        // the time since the previous change.
        mEndTime = Calendar.getInstance().get(Calendar.SECOND);
        if (mEndTime != mStartTime) {
            Log.i(TAG, "oniFrameRecognizedInfo-mFpsStatics=" + mFpsStatics + ",decodeSuccessNum:" + decodeSuccessNum
                    + ",codesDetail:" + codesDetail);
            mStartTime = mEndTime;
            mFpsStatics = 0;
        }

        if (mQrRectList.size() > 0) {
            mLastHasDecodeTime = System.currentTimeMillis();
        } else if (mLastHasDecodeTime > 0 && System.currentTimeMillis() - mLastHasDecodeTime > mZoomRevertInterval) {
            mLastHasDecodeTime = System.currentTimeMillis();
            Log.i(TAG, "lost code over time, going to revert zoom");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    revertZoom();
                }
            });
        }
    }

    /**
     * Pre-filter run before each decode result is processed. With light-code matching active and a
     * light code first in the result, the code is handed to the BLE manager and nothing else is
     * done. Otherwise, while light was reported in the last 3000 ms, results are held in
     * waitBqcScanResult, and the hold is cleared once the count reaches 3.
     */
    private void onMaCodeInterceptor(BQCScanResult bqcScanResult) {
        if (bqcScanResult == null) {
            LocalLogUtils.log("testBqc", "bqcScanResult == null");
            return;
        }
        if (bqcScanResult instanceof MultiMaScanResult) {
            MultiMaScanResult multiMaScanResult = (MultiMaScanResult) bqcScanResult;
            if (mScanDeviceBleManagerV2 != null && multiMaScanResult.maScanResults != null
                    && multiMaScanResult.maScanResults.length > 0) {
                MaScanResult firstResult = multiMaScanResult.maScanResults[0];
                // 光码由光码匹配流程处理
                if (mScanDeviceBleManagerV2.isLightScan(firstResult.text)) {
                    // A match goes out as the end of matching with the flag false;
                    // dealWithDeviceMatchData sends frame-based matches with true.
                    BleData matchData = mScanDeviceBleManagerV2.scanText(firstResult.text);
                    if (matchData != null) {
                        LogCatLog.i("ARCOLL", "matchData = " + matchData.getLightCode() + " deCode = " + matchData.getLightDecode());
                        mScanDeviceBleManagerV2.sendMatchEnd(false, matchData);
                    }
                    return;
                }
            }
        }
        if (needWaitBqc()) {
            // waitCheckCount starts at 1, so the first held call raises it to 2 and stores the
            // result; the next raises it to 3, falls through and resets to 0, after which each
            // cycle holds two results.
            waitCheckCount++;
            LocalLogUtils.log("testBqc", "waitBqcScanResult waitCheckCount = " + waitCheckCount);
            if (waitCheckCount < 3) {
                waitBqcScanResult = bqcScanResult;
                return;
            }
        }
        waitBqcScanResult = null;
        waitCheckCount = 0;
    }

    /**
     * Splits an error message on ### into ordered key=value entries; an entry with no '=', a
     * leading '=' or nothing after '=' is kept whole as a key with an empty value. Example:
     * "SubErrorCode=1201###closed" gives {SubErrorCode=1201, closed=}. A repeated key keeps the
     * later value.
     */
    private Map<String, String> parseCameraErrorToMap(String errorMsg) {
        Map<String, String> errorMap = new LinkedHashMap<>();
        if (errorMsg == null || errorMsg.isEmpty()) {
            return errorMap;
        }

        String[] entries = errorMsg.split("###");
        for (String entry : entries) {
            if (entry.isEmpty()) continue;
            int equalIndex = entry.indexOf('=');
            // Requires at least one character on each side of the first '='; values may themselves
            // contain '='.
            if (equalIndex > 0 && equalIndex < entry.length() - 1) {
                String key = entry.substring(0, equalIndex);
                String value = entry.substring(equalIndex + 1);
                errorMap.put(key, value);
            } else {
                errorMap.put(entry, "");
            }
        }

        return errorMap;
    }

    /**
     * Runs the finger detector on a parallel-engine frame. In multi-code mode the first hand's
     * finger goes to the helper; when it reports a position, every hand's finger is matched
     * against the stored code rects, a hit reports that code and finishes, and a miss held at one
     * spot for over 3000 ms sends progress 1002. With no hand for over MAX_NOFINGER_TIME since the
     * last prompt, 1001 is sent again. Preview mode also draws debug text and the finger point.
     */
    private void processFingerAlgo(byte[] mData, int waveformWidth, int waveformHeight, int stride, int rotatedegree, long detectStartTime) {
        if (!mHasOpenFingerModel) {
            LocalLogUtils.e("testBqc", "mHasOpenFingerModel false");
            return;
        }

        final DectectorResults results = AiGlassDetector.DetectorProcess(mData, stride, waveformHeight);
        MultipleCodeUtils.FingerPosition resultFingerPos = null;

        //1，检测手指和指甲，成功则进入选码
        if (MultipleCodeUtils.getInstance().isInMultipeCodeProcess()) {
            // Only the first hand decides whether a finger position exists; every hand is tried
            // when matching codes below.
            if (results != null && results.resultHands != null && results.resultHands.length > 0) {
                resultFingerPos = new MultipleCodeUtils.FingerPosition(results.resultHands[0].resultFingerX, results.resultHands[0].resultFingerY);

                //2，进入选码判断逻辑
                MultipleCodeUtils.FingerPosition fingerPos = MultipleCodeUtils.getInstance().processFingerPosition(resultFingerPos);
                if (fingerPos != null) {
                    // mLastSameFingerPos holds the start of a steady run; a move clears it, and
                    // the following frame starts a new run from its own position.
                    if (mLastSameFingerPos == null) {
                        mLastSameFingerPos = resultFingerPos;
                    } else {
                        //对比处理
                        boolean isSamePosFinger = MultipleCodeUtils.isSamePosFinger(mLastSameFingerPos, resultFingerPos);
                        if (!isSamePosFinger) {//更新位置
                            mLastSameFingerPos = null;
                        }
                    }
                    List<MultipleCodeUtils.FingerPosition> multiFingerPos = new ArrayList<>();
                    for (int i = 0; i < results.resultHands.length; i++) {
                        MultipleCodeUtils.FingerPosition fingerpos = new MultipleCodeUtils.FingerPosition(results.resultHands[i].resultFingerX, results.resultHands[i].resultFingerY);
                        multiFingerPos.add(fingerpos);
                    }
                    //3，点在某个码的区域进行码筛选
                    String codeStr = MultipleCodeUtils.getInstance().findFingerCompactCode(multiFingerPos);
                    LocalLogUtils.log(TAG, "find qrcode=" + codeStr + " by fingerPosition=" + fingerPos);
                    LocalLogUtils.log("testBqc", "find qrcode=" + codeStr + " by fingerPosition=" + fingerPos);
                    // A finger on a decodable code is a final result, handled like a direct
                    // decode: decoding stops, the code goes to the session callback, and the
                    // camera and BLE are closed before finishing.
                    if (!TextUtils.isEmpty(codeStr)) {
                        scanSuccess = true;
                        if (scanHandler != null) {
                            scanHandler.disableScan();
                            scanHandler.shootSound();
                        }
                        ScanApi.ScanCallBack callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                        uploadCameraopen2ScanFinshTime();
                        if (callBack != null) {
                            ScanResult result = new ScanResult();
                            result.scanResultString = codeStr;
                            callBack.onScanResult(result);
                            m_hasSendScanResult.set(true);
                        }
                        if (!isFinishing()) {
                            realStopPreview();
                            if (bqcScanService != null) {
                                cameraScanHandler.release(this, postcode);
                            }
                        }
                        closeBle();
                        safeFinish();
                    } else {
                        // Example: a run that started at t=1000 with the current finger at t=4200
                        // has lasted 3200 ms, more than 3000, so the run resets and progress 1002
                        // is sent.
                        if (mLastSameFingerPos != null && (fingerPos.timestamp - mLastSameFingerPos.timestamp) > MAX_SAMEFINGERPOS_TIME) {
                            mLastSameFingerPos = null;
                            //提示手指地方无二维码或所指二维码无法解析
                            LocalLogUtils.w("testBqc", "//手指地方无二维码或所指二维码无法解析");
                            ScanApi.ScanCallBack callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                            if (callBack != null) {
                                callBack.onScanProcess(1002, "");
                            }
                        }
                    }
                }
            } else if (System.currentTimeMillis() - mLastState1Time > MAX_NOFINGER_TIME) {
                // 长时间没有检测到手指，再次提示用户做手指手势
                LocalLogUtils.w("testBqc", "多码超5s没有检测到手指");
                // Progress 1001 is resent at most once per MAX_NOFINGER_TIME, because
                // mLastState1Time restarts each time it is sent.
                ScanApi.ScanCallBack callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                if (callBack != null) {
                    callBack.onScanProcess(1001, "");
                    mLastState1Time = System.currentTimeMillis();
                }
            } else {
                LocalLogUtils.i("testBqc", "没有检测到手指");
            }
        }

        // Debug overlay in preview mode: lists each stored code with the last five characters of
        // its value and its rect, then marks the finger.
        if (disableTransparent) {
            Map<String, Rect> codeRectMap = MultipleCodeUtils.getInstance().getCodeRectMap();
            StringBuilder info = new StringBuilder();
            for (String key : codeRectMap.keySet()) {
                Rect rect = codeRectMap.get(key);
                info.append("code=" + key.substring(key.length() - 5) + ", rect=" + rect);
                info.append(";\n");
            }

            if (resultFingerPos != null) {
                info.append("resultFinger:" + resultFingerPos.x + "," + resultFingerPos.y);
                // 将帧内手指坐标换算为预览视图内的相对坐标
                float showRatio = mScanTopView.getWidth() * 1.0f / mScanTopView.getHeight();
                // Works out what share of the frame is cropped to fill the view's aspect ratio,
                // then maps the finger into 0..1 view coordinates, swapping axes for 90 and 270
                // degree sensors.
                float frameHeight = waveformHeight;
                float frameWidth = waveformWidth;
                float clipX = 0;
                float clipY;
                // Example: a 1600x1200 frame in a 640x480 view gives 0.75 < 1.333, so clipX = 0
                // and clipY = (1600 - 900) * 0.5 / 1600 = 0.21875; with rotation 90 a finger at
                // (800, 600) maps to x = 1 - 0.5 = 0.5 and y = (0.5 - 0.21875) / 0.5625 = 0.5.
                if (frameHeight * 1.0f / frameWidth > showRatio) {
                    clipX = (frameHeight - showRatio * frameWidth) * 0.5f / frameHeight;
                    clipY = 0;
                } else {
                    clipY = (frameWidth - frameHeight / showRatio) * 0.5f / frameWidth;
                }

                PointF realPoint = new PointF();
                float scaleX = 1.0f - clipX * 2.0f;
                realPoint.x = (resultFingerPos.x * 1.0f / frameWidth - clipX) / scaleX;
                float scaleY = 1.0f - 2.0f * clipY;
                realPoint.y = (resultFingerPos.y * 1.0f / frameHeight - clipY) / scaleY;
                // At 90 degrees frame y becomes view x mirrored; at 270 frame x becomes view y
                // mirrored; other rotations keep the unrotated mapping computed above.
                if (mCameraRotation == 90) {
                    realPoint.x = 1.0f - (resultFingerPos.y * 1.0f / frameHeight - clipX) / scaleX;
                    realPoint.y = (resultFingerPos.x * 1.0f / frameWidth - clipY) / scaleY;
                } else if (mCameraRotation == 270) {
                    realPoint.x = (resultFingerPos.y * 1.0f / frameHeight - clipX) / scaleX;
                    realPoint.y = (1.0f - resultFingerPos.x * 1.0f / frameWidth - clipY) / scaleY;
                }
                mScanTopView.updateFingerPos(realPoint);
            }
            mScanTopView.updateHint(info.toString());
        }
    }

    /**
     * Static entry other modules use to close this screen through a broadcast; a null context is
     * logged and ignored.
     */
    public static void quitTransparentScanUI(Context context) {
        if (context == null) {
            Log.e(TAG, "failed to quit transparent scan ui, context is null");
            return;
        }

        Intent intent = new Intent(GlassesTransparentActivity.ACTION_QUIT_TRANSPARENT_SCAN);
        context.sendBroadcast(intent);
    }

    /**
     * Closes the camera and disables decoding but does not release the handler; exit paths call
     * cameraScanHandler.release after it.
     */
    private void realStopPreview() {
        LocalLogUtils.log(TAG, "realStopPreview");
        if (cameraScanHandler != null) {
            cameraScanHandler.closeCamera();
        }
        if (scanHandler != null) {
            scanHandler.disableScan();
        }
    }

    /**
     * Adds the type to mBusinessState as off and creates the shared engine on first use. Returns
     * null when the type already resolves to an engine, or when the type is empty or the service
     * is missing; setBusinessEngineState looks the engine up before calling this.
     */
    private BQCParallelBusinessEngine registerBQCBusinessEngine(String busType) {
        if (!TextUtils.isEmpty(busType) && bqcScanService != null) {
            BQCParallelBusinessEngine businessEngine = getBusinessEngine(busType);
            if (businessEngine != null) {
                return null;
            }
            Log.i(TAG, "registerBQCBusinessEngine=" + busType);
            synchronized (mBusinessState) {
                if (!mBusinessState.containsKey(busType)) {
                    mBusinessState.put(busType, false);
                }
            }
            // Only the first registered type creates the engine, and later types reuse it.
            if (mBQCParallelBusinessEngine == null) {
                final BQCParallelBusinessEngine bqcParallelBusinessEngine = new BQCParallelBusinessEngine(busType,
                        businessEngineCallback);
                bqcScanService.regParallelBusinessEngine("algorithm", bqcParallelBusinessEngine);
                mBQCParallelBusinessEngine = bqcParallelBusinessEngine;
            }
            return mBQCParallelBusinessEngine;
        }

        return null;
    }

    /**
     * Registers at most once per instance and pairs with unregisterQuitReceiver in onDestroy; the
     * action is added to the filter through PrivacyAdditionalProxy.
     */
    private void registerQuitReceiver() {
        if (mQuitBroadcastReceiver != null) {
            Log.e(TAG, "mQuitBroadcastReceiver is not null");
            return;
        }

        Log.d(TAG, "registerQuitReceiver");
        IntentFilter intentFilter = new IntentFilter();
        PrivacyAdditionalProxy.addAction(intentFilter, ACTION_QUIT_TRANSPARENT_SCAN);
        mQuitBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (ACTION_QUIT_TRANSPARENT_SCAN.equals(action)) {
                        finish();
                    }
                }
            }
        };
        registerReceiver(mQuitBroadcastReceiver, intentFilter);
    }

    /**
     * Records the type's flag and starts or stops the shared engine. Closing leaves the engine
     * running while any type is still on. Example: light on, finger set off, the loop finds light
     * true and returns; a later light-off call finds none on and stops the engine. An unregistered
     * type is registered first.
     */
    private void setBusinessEngineState(String busType, boolean opened) {
        if (TextUtils.isEmpty(busType)) {
            return;
        }
        BQCParallelBusinessEngine businessEngine = getBusinessEngine(busType);
        if (businessEngine == null) {
            businessEngine = registerBQCBusinessEngine(busType);
        }
        if (businessEngine == null) {
            return;
        }
        synchronized (mBusinessState) {
            // The flag is stored before the check, so the type being closed no longer counts as
            // on.
            mBusinessState.put(busType, opened);
            if (!opened) {//有任何引擎是开启的，则先不关闭第三方算法
                for (String key : mBusinessState.keySet()) {
                    if (mBusinessState.get(key) == true) {
                        return;
                    }
                }
            }
        }
        Log.i("ARCOLL", "setBusinessEngineState bVal= " + opened + "bussinessType = " + busType);
        // Skips the call when the engine is already in the requested state.
        if (businessEngine.isEngineRunning() == opened) {
            return;
        }
        if (opened) {
            businessEngine.startEngineWork();
        } else {
            businessEngine.stopEngineWork();
        }
    }

    /**
     * Shown when the camera reports that it does not exist: cancel finishes the activity, and the
     * positive button retries the whole start with camera index 1.
     */
    private void showFrontCameraScanGuideDialog(String msg) {
        // 使用String资源
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setNegativeButton(getString(R.string.back_camera_error_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        }).setPositiveButton(getString(R.string.back_camera_error_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoStartScan(1);
            }
        });

        builder.show();
    }

    /**
     * Gets the BLE manager and starts BLE pay with a callback that turns BLE events into scan
     * actions; any throwable is logged, and if getInstance throws the field stays null so light
     * matching stays off.
     */
    private void startBlePay() {
        try {
            mScanDeviceBleManagerV2 = ScanDeviceBleManagerV2.getInstance(getApplicationContext());
            if (mScanDeviceBleManagerV2 != null) {
                mScanDeviceBleManagerV2.startBlePay(new ScanDeviceBleCallback() {

                    // A completed BLE match is the final result: decoding stops, the token goes
                    // out marked isBle, and the camera is released before finishing.
                    @Override
                    public void onScanCompleted(BleData bleData) {
                        scanSuccess = true;
                        if (scanHandler != null) {
                            scanHandler.disableScan();
                            scanHandler.shootSound();
                        }
                        LocalLogUtils.i(TAG, "[ALIPAY] begin pay with BleData : " + bleData.toString());

                        ScanApi.ScanCallBack callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                        uploadCameraopen2ScanFinshTime();
                        if (callBack != null) {
                            ScanResult result = new ScanResult();
                            result.isBle = true;
                            result.scanResultString = bleData.getBleToken();
                            boolean hasAmount = false;
                            // With no device id the useDeviceAmount config flag decides whether
                            // the amount is sent; with a device id only two fixed prefixes allow
                            // it, and otherwise amount is null.
                            if (TextUtils.isEmpty(bleData.getnDeviceId())) {
                                hasAmount = GlobalConfig.getInstance().getConfig("business", "useDeviceAmount", false);
                            } else {
                                String nDeviceId = bleData.getnDeviceId();
                                hasAmount = nDeviceId.startsWith("LDN7H") || nDeviceId.startsWith("MLN7H");
                            }
                            if (hasAmount) {
                                result.amount = bleData.getAmount();
                            } else {
                                result.amount = null;
                            }
                            result.scene = bleData.getScene();
                            callBack.onScanResult(result);
                            m_hasSendScanResult.set(true);
                        }

                        // Stops BLE pay at once; the true flag is only logged.
                        closeBle(true);

                        if (!isFinishing()) {
                            realStopPreview();
                            if (cameraScanHandler != null) {
                                cameraScanHandler.release(GlassesTransparentActivity.this, postcode);
                            }
                        }
                        safeFinish();
                    }

                    // Frame-independent matches from the BLE side go through the same handler as
                    // per-frame light checks.
                    @Override
                    public void onMatchData(BleData bleData) {
                        dealWithDeviceMatchData(bleData);
                    }

                    @Override
                    public void onDeviceFound() {

                    }

                    // Latches on the first BLE data: zoom is reset to level 0 once, and from then
                    // on onGetMaProportionAndSource leaves zoom alone.
                    @Override
                    public void onReceiveBleData() {
                        if (!useLightZoom) {
                            useLightZoom = true;
                            LocalLogUtils.log(TAG, "onReceiveBleData useLightZoom = true, going to revertZoom");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mZoomIndex = 0;
                                    revertZoom();
                                }
                            });
                        }
                    }

                    // A true report refreshes the light timestamp that needWaitBqc measures from.
                    @Override
                    public void onUpdateHasLight(final boolean hasLight) {
                        updateHasLight(hasLight);
                    }

                    @Override
                    public void onCheckAlgorithmState(final boolean isLightScan) {
                        onCheckLightAlgorithmState(isLightScan);
                    }
                });
            }
        } catch (Throwable t) {
            LocalLogUtils.e(TAG, t);
        }
    }

    /**
     * Removes the pending timeout from mUIHandler and clears the field; does nothing when no
     * timeout is armed.
     */
    private void stopTimeoutTask() {
        if (mTimeOutFinishTask != null) {
            LocalLogUtils.log(TAG, "stopTimeoutTask remove timeout task");
            mUIHandler.removeCallbacks(mTimeOutFinishTask);
            mTimeOutFinishTask = null;
        }
    }

    /**
     * Logs and returns when nothing is registered, for example after onCreate finished early
     * before registering.
     */
    private void unregisterQuitReceiver() {
        if (mQuitBroadcastReceiver == null) {
            Log.e(TAG, "failed to unregister quit receiver, mQuitBroadcastReceiver is null");
            return;
        }
        unregisterReceiver(mQuitBroadcastReceiver);
        mQuitBroadcastReceiver = null;
    }

    /**
     * Only positive reports move the timestamp, so after the last true report the 3000 ms window
     * in needWaitBqc runs out on its own.
     */
    private void updateHasLight(boolean hasLight) {
        if (hasLight) {
            mLastHasLightTime = System.currentTimeMillis();
        }
        LogCatLog.i("ARCOLL", "updateHasLight = " + hasLight);
    }

    /**
     * Skips the upload when seed, ucId or params are missing. Byte-array values are decoded
     * through getEncodedString and other values go through String.valueOf, so a null value becomes
     * "null"; the event also carries the ms since mStartScanTime.
     */
    private void uploadSytaRaBuryData(String seed, String ucId, Map rawMap) {
        if (TextUtils.isEmpty(seed) || TextUtils.isEmpty(ucId) || rawMap == null) {
            return;
        }
        Map decodedMap = new HashMap();
        for (Object key : rawMap.keySet()) {
            Object value = rawMap.get(key);
            String valueStr = null;
            // byte数组类型的值（如多码场景下的recognizeId）需要转成string再上传
            if (value instanceof byte[]) {
                valueStr = getEncodedString((byte[]) rawMap.get(key));
            } else {
                valueStr = String.valueOf(value);
            }
            decodedMap.put(key, valueStr);
        }
        LocalLogUtils.log(TAG, "recordScanDecodeTrack called: seed=" + seed + ",ucId=" + ucId + ",extParams=" + decodedMap.toString());
        // The decoded map is sent as its toString form in extParams, and ucId is sent twice, as
        // param4 and under its own key.
        AlipayLoggerFactory.getBehaviorLogger().add("glass_scan_sdk_info")
                .param("param1", "true")
                .param("param2", String.valueOf(System.currentTimeMillis() - mStartScanTime))
                .param("param3", seed)
                .param("param4", ucId)
                .param("ucId", ucId)
                .param("extParams", decodedMap.toString())
                .submit();
    }

    /**
     * Sends the ms from onCameraOpened to now; if the camera never opened, mCameraOpenTime is 0
     * and the value is the current epoch time.
     */
    private void uploadCameraopen2ScanFinshTime() {
        LocalLogUtils.i(TAG, "uploadCameraopen2ScanFinshTime");
        AlipayLoggerFactory.getBehaviorLogger().add("glass_scan_cost")
                .param("param1", "true")
                .param("param2", String.valueOf(System.currentTimeMillis() - mCameraOpenTime))
                .submit();
    }

    /**
     * super.finish runs first, so isFinishing is already true during the cleanup below. Both
     * business types are switched off; since closing stops the engine only when no type is still
     * on, the engine stops on the second call. Frame saving stops as well.
     */
    @Override
    public void finish() {
        LocalLogUtils.log(TAG, "finish enter,sessionid = " + mScanSessionId
                + ", trace:" + android.util.Log.getStackTraceString(new Throwable("finish ")));
        super.finish();
        stopTimeoutTask();
        setBusinessEngineState(FINGER_BusType, false);
        setBusinessEngineState(LIGHT_BusType, false);
        LocalLogUtils.log(TAG, "finish");
        mNeedSaveRaw = false;
    }

    public boolean isTorchOn() {
        boolean isOn = false;
        // check null
        if (bqcScanService != null) {
            isOn = bqcScanService.isTorchOn();
        }
        return isOn;
    }

    /**
     * Only SCAN_MA gets a callback; other scan types get null. Most hooks are empty, and the ones
     * used send decode results, frame info, zoom and focus requests back into this activity.
     */
    @Override
    public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType) {
        return (scanType == ScanType.SCAN_MA) ? new MaScanCallbackWithDecodeInfoSupport() {
            // Stride of the latest raw frame, stored by onFrameRecognized and passed with decode
            // info to the back-flow manager; -1 until the first frame arrives.
            private int mFrameStride = -1;

            // Local decodes enter the shared handler with the cloud flag false; the handler
            // returns true on every path.
            @Override
            public boolean onMaCodeInterceptor(BQCScanResult bqcScanResult) {
                return onMaCodeInterceptorV2(bqcScanResult, false);
            }

            @Override
            public void onScanResultType(final int resultCodeType, MultiMaScanResult multiMaScanResult) {

            }

            @Override
            public MaScanCallback.ScanRecognizeState onScanRecognizeState() {
                return null;
            }

            @Override
            public void onFrameRecognizedInfo(byte[] data, final int decodeSuccessNum, final int frameWidth,
                                              final int frameHeight, DecodeInfo decodeInfo) {

                LocalLogUtils.log(TAG, "onFrameRecognizedInfo decodeSuccessNum=" + decodeSuccessNum
                        + ", frameWidth=" + frameWidth + ", frameHeight=" + frameHeight
                        + ",DecodeInfo = " + decodeInfo);
                // Refreshes mQrRectList and the zoom-revert timer before the back-flow manager
                // sees the frame.
                GlassesTransparentActivity.this.onFrameRecognizedInfo(decodeSuccessNum, frameWidth,
                        frameHeight, decodeInfo);

                // The current zoom ratio is passed along with each frame's decode info and raw
                // data.
                float curzoom = (float) bqcScanService.getCameraParam("Camera_Zoom_Ratio");
                ScanBackFlowManager.getInstance().onScanFrameRecognizedInfo(decodeSuccessNum,
                        frameWidth, frameHeight, mFrameStride, decodeInfo, data, curzoom);
            }

            // Stores the stride for onFrameRecognizedInfo and, when saving is armed, dumps frames.
            // Example with 60 files and interval 2: indices 0 to 119 are counted, even indices
            // write files 0 to 59, a toast appears at every 20th index (files 0, 10, 20…), and
            // index 120 turns saving off.
            @Override
            public void onFrameRecognized(final byte[] data, final int frameStride, final int frameWidth, final int frameHeight) {
                LogCatLog.i(TAG, "light onFrameRecognized, stride=" + frameStride);
                mFrameStride = frameStride;
                if (mNeedSaveRaw) {
                    if (mSaveFrameIndex < (mSaveCount * mSaveInterval)) {
                        if ((mSaveFrameIndex % mSaveInterval) == 0) {
                            int fileIndex = mSaveFrameIndex / mSaveInterval;
                            // mSavePicType may contain both png and raw, in which case each
                            // sampled frame is written in both formats.
                            if (mSavePicType.contains("png")) {
                                AndroidCameraUtil.saveYuvPicture("/sdcard/Download/",
                                        fileIndex + "_" + AndroidCameraUtil.formatTime(System.currentTimeMillis(), "MM-dd-HH_mm_ss_SSS") + "_.png",
                                        data, frameStride, frameHeight);
                            }

                            if (mSavePicType.contains("raw")) {
                                String fileName = fileIndex + "_" + AndroidCameraUtil.formatTime(System.currentTimeMillis(), "MM-dd-HH_mm_ss_SSS") + "_.raw";
                                String filePath = "/sdcard/Download/" + fileName;
                                File file = new File(filePath);
                                try {
                                    FileOutputStream fos = new FileOutputStream(file);
                                    fos.write(data);
                                    fos.flush();
                                    fos.close();
                                } catch (Throwable t) {
                                    Log.w(TAG, t);
                                }
                            }

                            // Toasts are posted to the UI thread because this callback can run on
                            // an engine thread.
                            if ((mSaveFrameIndex % 20) == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(GlassesTransparentActivity.this, "Save Success:" + fileIndex, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                        mSaveFrameIndex++;
                    } else {
                        mNeedSaveRaw = false;
                    }
                }
            }

            @Override
            public void onGetWhetherFrameBlurSVM(boolean whetherBlurSVM, long startTime, long endTime) {

            }

            @Override
            public void onGetDiagnosedScanScene(Map<String, String> submitParserParamsMap) {

            }

            @Override
            public void onGetWhetherFrameBlur(float globalStd, float frontStd, boolean isBlur) {

            }

            @Override
            public void onGetRecognizeStage(int stage) {

            }

            // The engine proposes enlarging by proportion relative to the current zoom. The
            // request is dropped once light zoom is latched, while finishing, or for a factor of 1
            // or less; otherwise the factor is capped so current times factor stays within the max
            // zoom, and applied on the UI thread only when needZoomRatio is set. Example: current
            // 2.0, factor 3, max 4 gives 6 > 4, so the factor becomes 2.0.
            @Override
            public void onGetMaProportionAndSource(final float proportion, final int source, boolean needZoomRatio) {
                float zoomValue = proportion;
                LocalLogUtils.i(TAG, "onGetMaProportionAndSource zoomValue=" + zoomValue + ", source=" + source + ", rapidZoom=" + needZoomRatio);
                if (useLightZoom) {
                    LocalLogUtils.log(TAG, "onGetMaProportionAndSource ignore, useLightZoom is on, zoomValue=" + zoomValue + ", source=" + source);
                    return;
                }
                if (GlassesTransparentActivity.this == null || GlassesTransparentActivity.this.isFinishing()) {
                    return;
                }
                if (zoomValue <= 1) {
                    LocalLogUtils.log(TAG, "onGetMaProportionAndSource ignore, zoomValue <= 1, zoomValue=" + zoomValue + ", source=" + source);
                    return;
                }
                if (bqcScanService != null) {
                    float curzoom = (float) bqcScanService.getCameraParam("Camera_Zoom_Ratio");
                    float maxZoom = ScanBackFlowManager.getInstance().getMaxZoomValue();
                    if ((curzoom * zoomValue) > maxZoom) {
                        zoomValue = maxZoom / curzoom;
                        LocalLogUtils.i(TAG, "zoomValue > maxZoomValue,reset zoomValue to maxZoomValue,maxZoomValue = " + zoomValue);
                    }
                }

                if (needZoomRatio) {
                    LocalLogUtils.e(TAG, "onGetMaProportionAndSource, start zoom adjust, zoomValue=" + zoomValue);
                    final float finalZoomValue = zoomValue;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setRelativeZoomRatio(finalZoomValue);
                        }
                    });
                } else {
                    LocalLogUtils.e(TAG, "onGetMaProportionAndSource, ignore zoom adjust, rapidZoom is false");
                }
            }

            // Passes the engine's focus point and auto-zoom area straight to the service;
            // onLost2FPosition removes it again.
            @Override
            public void onGet2FPosition(int x, int y, Rect autoZoomArea) {
                LocalLogUtils.log(TAG, "onGet2FPosition called, x=" + x + ",y=" + y);
                if (bqcScanService != null) {
                    bqcScanService.setFocusAndMeteringPos(x, y, autoZoomArea);
                }
            }

            @Override
            public void onTriggerAntCustomAF() {

            }

            @Override
            public void onLost2FPosition() {
                Log.d(TAG, "onLost2FPosition called");
                if (bqcScanService != null) {
                    bqcScanService.removeFocusAndMeteringPos();
                }
            }

            @Override
            public void showMaAreas(ArrayList<Rect> areaRectArr, ArrayList<String> typesArr) {
            }

            @Override
            public void onResultMa(final MultiMaScanResult maScanResult) {
            }

            @Override
            public void onEngineInit() {

            }

            @Override
            public void onEngineDestroy() {

            }

            @Override
            public void onNotFoundCode(byte[] data, int width, int height, ScanDeviceInfo dectectCodeInfos, Map<String, String> map) {
                Log.d(TAG, "onNotFoundCode called, w=" + width + ",h=" + height);
            }

            @Override
            public void onGetAvgGray(int alipayGlobalGrayLevel, int alipayColdInfraredGrayLevel) {

            }

            @Override
            public void onGetExposureTimeAndIso(long exposureTime, int iso) {

            }

            @Override
            public void onGetExposureCompensationStep(int exposureCompensationStep) {

            }

            @Override
            public int getCodeStatus(String code) {
                return 0;
            }

            @Override
            public String getCurrentActivity() {
                return null;
            }

            @Override
            public String getSourceId() {
                return null;
            }
        } : null;
    }


    /**
     * 等待bqc返回环境光的返回 持续3s
     */
    boolean needWaitBqc() {
        // True when light was last reported within 3000 ms; before any report mLastHasLightTime is
        // 0, so the gap is the whole epoch time and the result is false.
        boolean needWaitBqc = false;
        long notHasLightMS = System.currentTimeMillis() - mLastHasLightTime;
        if (notHasLightMS <= 3000) {
            needWaitBqc = true;
        }
        return needWaitBqc;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The overlay may consume back first; otherwise decoding stops, the camera is released, the
     * session gets onScanCancel and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (mScanTopView != null && mScanTopView.onBackPressed()) {
            return;
        }
        if (scanHandler != null) {
            scanHandler.disableScan();
        }
        if (!isFinishing()) {
            realStopPreview();
            if (bqcScanService != null) {
                cameraScanHandler.release(this, postcode);
            }
        }
        LocalLogUtils.log(TAG, "onBackPressed");
        ScanApi.ScanCallBack callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
        if (callBack != null) {
            callBack.onScanCancel();
        }
        finish();
    }

    /**
     * Orientation is requested before super.onCreate: landscape for one device model and portrait
     * for all others.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.getMODEL().equalsIgnoreCase("RayNeo")) {
            Log.d(TAG, "onCreate setRequestedOrientation landscape");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            Log.d(TAG, "onCreate default setRequestedOrientation landscape");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        mUIHandler = new Handler(getMainLooper());
        // A null GlobalThis.context means the activity was restored without the SDK being set up,
        // so it finishes at once without opening the camera or registering the receiver.
        if (GlobalThis.context == null) {
            // Interceptor system restore Activity
            Log.w(TAG, "Interceptor system restore Activity, "
                    + "savedInstanceState="
                    + savedInstanceState
                    + ", so return!!");
            finish();
            return;
        }

        Window window = getWindow();
        // Turns the screen on and keeps it on while scanning; the second call repeats the keep-on
        // flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            ScanSdkService.getInstance().initScanSdk(this, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marks the instance as created; onDestroy sets -1, which the camera callbacks check.
        createOrDestroy = 1;

        // Register receiver so other modules could quit this UI actively
        registerQuitReceiver();

        // The counter is static, so a previous instance may have left it below 5.
        mBeginScanCodeCnt = 5;
        // Both flags are read once here and decide which engines, threads and camera options this
        // screen uses.
        mUseMultiCodeDetect = BizLocalConfig.getInstance().getUseMultiCode();
        mUseBlePlay = BizLocalConfig.getInstance().getUseBlePay();
        MockTestReceiver.getInstance().initMockTestReceiver(this, getApplicationContext());
        LocalLogUtils.log(TAG, "onCreate, disableTransparent: " + disableTransparent);
        // The theme is set after super.onCreate and before setContentView.
        setTheme(android.R.style.Theme_NoTitleBar);
        // Transparent mode uses a layout whose root and window background are fully transparent,
        // so the camera preview is never drawn.
        if (disableTransparent) {
            setContentView(R.layout.glasses_activity);
        } else {
            setContentView(R.layout.glasses_activity_transparent);

            View rootView = findViewById(R.id.transparent_viewgroup);
            rootView.setBackgroundColor(0x0);
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        }

        // Opens the scan executor, which onDestroy closes.
        ScanExecutor.open();
        //获取service的单例
        bqcScanService = MPaasScanServiceFactory.getInstance(getApplicationContext());
        // 设置service参数
        Map<String, String> parameters = new HashMap<>();
        // The service gets an empty parameter map.
        bqcScanService.setServiceParameters(parameters);
        //获取相机管理的handler
        cameraScanHandler = bqcScanService.getCameraHandler();
        // A ScanHandler is created here; configPreviewAndRecognitionEngine and the overlay's
        // startPreview only create one if it is null.
        scanHandler = new ScanHandler(this);
        scanHandler.setBqcScanService(bqcScanService);
        enableSdkLog();

        // With extras, the session id and NFC flag are read and this activity becomes the session
        // manager's scan activity; without them mScanSessionId stays null and callback lookups use
        // null.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            LocalLogUtils.log(TAG,
                    "onCreate enter, session = null" + bd.getString("session") + ",isStartNFC = " + bd.getBoolean("isStartNFC", false));
            mScanSessionId = bd.getString("session");
            mIsNFCScanType = bd.getBoolean("isStartNFC", false);
            ScanSessionManager.getInstance().setScanActivity(this);
        } else {
            LocalLogUtils.log(TAG, "onCreate enter , sessionid = null");
        }
        // Camera permission is requested with code 1 when missing, and initScan then runs from
        // onRequestPermissionsResult; when already granted it runs directly.
        PermissionManager.checkPermission(this);
        //申请相机权限
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            initScan();
        }

    }

    /**
     * Stops BLE, switches the light type off, closes the finger detector, clears the multi-code
     * helper and session registration, drops the timeout, marks the instance destroyed, then
     * closes and releases the camera, stops cloud and back-flow scans, unregisters loggers,
     * detaches the overlay and closes the executor. BLE pay is stopped again at the end through
     * closeBle.
     */
    @Override
    public void onDestroy() {
        LocalLogUtils.log(TAG, "onDestroy enter,sessionid = " + mScanSessionId);
        super.onDestroy();
        LocalLogUtils.log(TAG, "onDestroy");
        unregisterQuitReceiver();

        //断开BLE连接
        try {
            LocalLogUtils.w(TAG, "onDestroy: mScanDeviceBleManagerV2 begin stopBlePay ");
            ScanDeviceBleManagerV2.getInstance(getApplicationContext()).stopBlePay();
        } catch (Exception e) {
            LocalLogUtils.w(TAG, "onDestroy: mScanDeviceBleManagerV2 stopBlePay error: ", e);
        }
        if (mUseBlePlay) {
            setBusinessEngineState(LIGHT_BusType, false);
        }
        if (mUseMultiCodeDetect) {
            AiGlassDetector.DetectorClose();
        }
        // The helper is a singleton, so its multi-code state would otherwise carry over to the
        // next scan.
        MultipleCodeUtils.getInstance().destroy();
        ScanSessionManager.getInstance().setScanActivity(null);
        MockTestReceiver.getInstance().unInitTestReceiver(this);
        getWindow().getDecorView().removeCallbacks(mTimeOutFinishTask);
        stopTimeoutTask();
        // Set before the camera is released so camera callbacks arriving during teardown return
        // early.
        createOrDestroy = -1;
        firstAutoStarted = false;
        // The camera was only opened when initScan ran, which isPermissionGranted records.
        if (isPermissionGranted) {
            realStopPreview();
        }

        if (bqcScanService != null) {
            CameraHandler cameraScanHandler = this.cameraScanHandler;
            if (cameraScanHandler != null) {
                // This release is made without the activity argument that the other exit paths
                // pass.
                cameraScanHandler.release(postcode);
            }
        }

        if (scanHandler != null) {
            scanHandler.reset();
        }
        // Stops the back-flow and cloud scans that initScan started.
        ScanBackFlowManager.getInstance().stopScanPay();
        CloudScanCodeManager.getInstance().stopScanPay();
        MaBuryRecord.unRegisterEngineBuryRecord();
        MaLogger.unRegisterLogger();
        if (bqcScanService != null) {
            bqcScanService.setTraceLogger(null);
        }
        if (scanHandler != null) {
            scanHandler.removeContext();
            scanHandler.destroy();
        }

        if (mScanTopView != null) {
            mScanTopView.detachActivity();
        }
        ScanExecutor.close();

        //断开BLE连接
        closeBle();
        Log.i(TAG, "onDestroy end");
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalLogUtils.log(TAG, "onPause enter sessionid = " + mScanSessionId);
    }

    /**
     * Handles request codes 1 and 1024. A denied CAMERA grant shows the camera error, which
     * reports 1002 and finishes; a granted one runs initScan, and an exception from it is logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ((requestCode == 1 || requestCode == 1024) && permissions != null && grantResults != null) {
            for (int p = 0; p < permissions.length && p < grantResults.length; ++p) {
                if (TextUtils.equals(permissions[p], Manifest.permission.CAMERA)) {
                    if (grantResults[p] != PackageManager.PERMISSION_GRANTED) {
                        // 若权限申请被拒，finish整个界面
                        showCameraError(SCAN_ERROR_CODE_NO_CAMERA_PERMISSION, "cameraPermissionDenied");
                        break;
                    }
                    Log.i(TAG, "already granted camera permission, firstAutoStarted:" + firstAutoStarted);
                    // Marks that this start came from the permission result rather than from
                    // onCreate.
                    firstAutoStarted = false;
                    try {
                        initScan();
                    } catch (Exception e) {
                        Log.e(TAG, "autoStartScan: Exception " + e.getMessage());
                    }
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalLogUtils.log(TAG, "onResume enter sessionid = " + mScanSessionId);
    }

    /**
     * Re-enables decoding and clears scanSuccess; nothing happens without a ScanHandler.
     */
    public void restartScan() {
        if (scanHandler != null) {
            scanHandler.enableScan();
            scanSuccess = false;
        }
    }

    /**
     * Cycles zoom levels: the index wraps modulo the level count, then advances. Example with
     * [1.0, 1.5]: successive calls apply 1.0, 1.5, 1.0. The index advances even when the preview
     * has not started, so a skipped call still uses up a level.
     */
    public void revertZoom() {
        int index = mZoomIndex % mZoomLevels.length;
        mZoomIndex++;
        boolean previewStarted = mOnPreviewFrameShow.get();
        Log.i(TAG, "revertZoom called with ratio = " + mZoomLevels[index] + ",onPreviewFrameShow = " + previewStarted);
        if (previewStarted) {
            setActualZoomRatio(mZoomLevels[index]);
        }
    }

    /**
     * Posts finish to the UI thread, so exit paths reached from camera, engine or BLE callbacks
     * finish there.
     */
    public void safeFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }


    /**
     * Absolute zoom: the ratio is applied from 1x, the mode revertZoom uses.
     */
    public void setActualZoomRatio(float zoomRatio) {
        if (bqcScanService != null) {
            bqcScanService.setActualZoomRatio(zoomRatio, false, false);
            LocalLogUtils.i(TAG, "setActualZoomRatio ratio = " + zoomRatio);
        } else {
            LocalLogUtils.i(TAG, "failed to setActualZoomRatio, bqcScanService is null");
        }
    }

    // 相对缩放（放大是按照当前倍数基础上放大，而不是1倍基础）和绝对缩放（放大就是按照1倍基础计算）
    public void setRelativeZoomRatio(float zoomRatio) {
        // Relative zoom: onGetMaProportionAndSource uses it to multiply the current ratio.
        if (bqcScanService != null) {
            bqcScanService.setActualZoomRatio(zoomRatio, true, false);
            LocalLogUtils.i(TAG, "setRelativeZoomRatio ratio = " + zoomRatio);
        } else {
            LocalLogUtils.i(TAG, "failed to setRelativeZoomRatio, bqcScanService is null");
        }
    }

    /**
     * Arms frame saving from index 0 with the given count, interval and type string; an interval
     * of 0 makes the modulo in onFrameRecognized throw ArithmeticException.
     */
    public void setSaveCond(int mfcount, int msaveInterval, String msavePicType) {
        mSaveCount = mfcount;
        mSaveInterval = msaveInterval;
        mSavePicType = msavePicType;
        mSaveFrameIndex = 0;
        mNeedSaveRaw = true;
    }

    public void setScanType(ScanType scanType, BQCCameraParam.MaEngineType engineType, boolean auto) {
        if (auto || mScanType != scanType) {
            if (bqcScanService == null) {
                return;
            }
            scanHandler.disableScan();
            this.mScanType = scanType;
            this.mEngineType = engineType;
            scanHandler.setScanType(scanType, engineType);
            // Decoding is re-enabled only when no album image is being recognised and no result
            // has been taken.
            if (!albumRecognizing && !scanSuccess) {
                scanHandler.enableScan();
            }
        }
    }

    void showCameraError(final int errCode, final String errMessage) {
        // Shows the permission toast for every error code, finishes, then reports onScanFailed;
        // once the activity is finishing nothing is shown or reported.
        if (!isFinishing()) {
            Toast.makeText(this, R.string.camera_no_permission, Toast.LENGTH_SHORT).show();
            finish();
            ScanApi.ScanCallBack callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
            if (callBack != null) {
                callBack.onScanFailed(errCode, errMessage);
            }
        }
    }

    public void startPreview() {
        // Records when the open began for first-frame timing, builds camera options, which also
        // reloads the zoom levels, and opens the camera; scanning is enabled unless an album image
        // is being recognised.
        mOpenCameraBeginTime = System.currentTimeMillis();
        Map<String, Object> controlMap = initCameraControlParams();
        cameraScanHandler.configAndOpenCamera(controlMap);

        if (!albumRecognizing) {
            bqcScanService.setScanEnable(true);
        }
    }

    /**
     * Overlay callbacks in preview mode: album recognition state and results, preview and torch
     * control, and the frame-save toggle.
     */
    private ToolScanTopView.TopViewCallback topViewCallback = new ToolScanTopView.TopViewCallback() {
        @Override
        public void setOnAlbumRecognized(boolean value) {
            albumRecognizing = value;
        }

        // An album result counts as success, so setScanType will not re-enable decoding
        // afterwards.
        @Override
        public void onAlbumResult(MaScanResult[] result, Uri uri) {
            scanSuccess = true;
            albumRecognizing = false;
            if (scanHandler != null) {
                scanHandler.disableScan();
            }
            if (mScanTopView != null) {
                mScanTopView.onResultMa(result, true, uri);
            }
            isAlbumScanning = false;
        }

        @Override
        public void scanSuccess() {
            scanSuccess = true;
        }

        @Override
        public void stopPreview(boolean release) {
            realStopPreview();
        }

        // Reopens through autoStartScan only when the service has no camera at that moment.
        @Override
        public void startPreview() {
            if (scanHandler == null) {
                scanHandler = new ScanHandler(GlassesTransparentActivity.this);
                scanHandler.setBqcScanService(bqcScanService);
            }

            if (bqcScanService != null && bqcScanService.getCamera() == null) {
                autoStartScan();
            }
        }

        @Override
        public void turnEnvDetection(boolean flag) {
        }

        // Flips the torch and returns the service's state after the change; false when the service
        // is missing.
        @Override
        public boolean turnTorch() {
            if (bqcScanService != null) {
                boolean old = bqcScanService.isTorchOn();
                bqcScanService.setTorch(!old);
                return bqcScanService.isTorchOn();
            }
            return false;
        }

        // Toggles frame saving: the first press starts a 60-file capture from index 0; the second
        // stops it and toasts index / interval + 1, for example 15 at index 28 with interval 2.
        @Override
        public void selectPic() {
            if (!mNeedSaveRaw) {
                mNeedSaveRaw = true;
                mSaveCount = MAX_SAVEPICNUM_WHEN_CLICKBUTTON;
                mSaveFrameIndex = 0;
            } else {
                mNeedSaveRaw = false;
                final int saveTotal = (mSaveFrameIndex / mSaveInterval) + 1;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GlassesTransparentActivity.this, "Stop saveFiles, Save total:" + saveTotal, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void clearSurface() {}
    };

    /**
     * Last time BLE reported light; read by needWaitBqc.
     */
    private long mLastHasLightTime;

    /**
     * Starts at 1 rather than 0, so onMaCodeInterceptor's first hold cycle stores only one result.
     */
    private int waitCheckCount=1;

    /**
     * Last time a QR rect was located, or the last zoom revert; initScan sets it to the start
     * time.
     */
    private long mLastHasDecodeTime;

    /**
     * Set in initScan; camera-open timings and decode-track uploads measure from it.
     */
    private long mStartScanTime;

    /**
     * Set in onCameraOpened; uploadCameraopen2ScanFinshTime measures from it.
     */
    private long mCameraOpenTime;

    /**
     * 扫码会话id，以及是否为NFC方式启动扫码
     */
    private String mScanSessionId;
    /**
     * Chooses the start type, NFC or code, of the delayed scan-start UI event.
     */
    private boolean mIsNFCScanType;
    /**
     * Set through the overlay callback; while true startPreview and setScanType leave decoding
     * off.
     */
    private boolean albumRecognizing;
    private V2ToolScanTopView mScanTopView;
    private boolean isAlbumScanning;

    /**
     * Wrapped as a synchronised list because the frame callback rebuilds it while result handling
     * reads its size.
     */
    List<Rect> mQrRectList = Collections.synchronizedList(new ArrayList<Rect>());

    /**
     * Seconds-of-minute markers and a frame counter for the once-a-second frame-rate log.
     */
    int mStartTime=0, mEndTime=0, mFpsStatics=0;

    /**
     * Handles each decode result, local or cloud, and returns true on every path. In multi-code
     * mode it only refreshes code rects or leaves the mode after 2000 ms without codes. Otherwise
     * the multi-code helper either yields a code, which is reported with the cloud flag before the
     * camera, BLE and activity are closed, or asks for finger selection through progress 1001, or
     * finds no valid code among the located rects and reports an invalid code.
     */
    private boolean onMaCodeInterceptorV2(BQCScanResult bqcScanResult, boolean isCloudScanResult) {
        // Results arriving after finishing has begun are ignored.
        if (isFinishing()) {
            return true;
        }
        // Runs the light-code pre-filter first; processing below goes ahead whatever it did.
        onMaCodeInterceptor(bqcScanResult);
        MultiMaScanResult multiMaScanResult = null;
        if (bqcScanResult instanceof MultiMaScanResult) {
            multiMaScanResult = (MultiMaScanResult) bqcScanResult;
        } else if (bqcScanResult instanceof MaScanResult) {
            LocalLogUtils.log(TAG, "bqcScanResult is MaScanResult");
        }

        if (multiMaScanResult != null && multiMaScanResult.maScanResults != null
                && multiMaScanResult.maScanResults.length > 0) {
            StringBuilder texts = new StringBuilder();
            for (int i = 0; i < multiMaScanResult.maScanResults.length; i++) {
                texts.append(multiMaScanResult.maScanResults[i].text).append(";");
            }
            LocalLogUtils.log(TAG, "wb250521---maScanResults.len=" + multiMaScanResult.maScanResults.length + ",texts=" + texts.toString() + ",mBeginScanCodeCnt=" + mBeginScanCodeCnt);
        } else {
            LocalLogUtils.log(TAG, "wb250521---maScanResults=" + multiMaScanResult + ",mBeginScanCodeCnt=" + mBeginScanCodeCnt);
        }

        if (mUseMultiCodeDetect && MultipleCodeUtils.getInstance().isInMultipeCodeProcess()) {
            if (multiMaScanResult != null && multiMaScanResult.maScanResults != null && multiMaScanResult.maScanResults.length != 0) {
                MultipleCodeUtils.getInstance().updateCodeRect(multiMaScanResult);
                return true;
            } else {
                // Leaves multi-code mode only after codes have been missing for over 2000 ms since
                // the last multi-code frame; the empty result passed to updateCodeRect clears the
                // stored code values and the wait counter returns to 5.
                if (mLastHasMultiCodeTime > 0 && (System.currentTimeMillis() - mLastHasMultiCodeTime) > 2000) {
                    Log.i(TAG, "lost code over time, clean codeRect " + ", mLastHasMultiCodeTime=" + mLastHasMultiCodeTime);
                    mLastHasMultiCodeTime = 0;
                    MultipleCodeUtils.getInstance().updateCodeRect(multiMaScanResult);//清除掉keyValue
                    MultipleCodeUtils.getInstance().setInMultipeCodeProcess(false);
                    mBeginScanCodeCnt = 5;
                }
                return true;
            }
        } else {
            boolean processSuccess = MultipleCodeUtils.getInstance().processMultipeCode(multiMaScanResult);//处理多码
            LocalLogUtils.i(TAG, "processMultipeCode processSuccess = " + processSuccess + ",mQrRectList size = " + mQrRectList.size() + ",getAllCodeRectMap size = " + MultipleCodeUtils.getInstance().getAllCodeRectMap().size());
            if (processSuccess) {
                if (mUseMultiCodeDetect && MultipleCodeUtils.getInstance().isInMultipeCodeProcess()) {
                    setBusinessEngineState(FINGER_BusType, true);
                }

                // The condition short-circuits, so mBeginScanCodeCnt drops only for a multi-code
                // frame with more than one located rect and exactly one decoded code. Example:
                // counter 5 becomes 4 and the frame returns while fewer codes are stored than
                // rects located; at the fifth such frame the counter reaches 0 and selection
                // proceeds.
                if (mUseMultiCodeDetect && mQrRectList.size() > 1 && multiMaScanResult.maScanResults.length == 1 && (--mBeginScanCodeCnt) > 0) {
                    Log.i(TAG, "getAllCodeRectMap=" + MultipleCodeUtils.getInstance().getAllCodeRectMap().size() + ", mQrRectList=" + mQrRectList.size() + ", mBeginScanCodeCnt=" + mBeginScanCodeCnt);
                    if (MultipleCodeUtils.getInstance().getAllCodeRectMap().size() < mQrRectList.size()) {
                        return true;
                    }
                }

                // A non-empty value is the code to report; an empty value with multi-code on sends
                // the finger prompt instead.
                String selCodeVal = MultipleCodeUtils.getInstance().handleScanCodes(mUseMultiCodeDetect);
                if (!TextUtils.isEmpty(selCodeVal)) {
                    Log.i(TAG, "handleScanCodes selCodeVal=" + selCodeVal + ", codeRectMap=" + MultipleCodeUtils.getInstance().getCodeRectMap().size());
                    scanSuccess = true;
                    if (scanHandler != null) {
                        scanHandler.disableScan();
                        scanHandler.shootSound();
                    }
                    ScanApi.ScanCallBack callBack;
                    // Holding the lock over lookup and delivery stops a local decode and a cloud
                    // result from reporting concurrently.
                    synchronized (scanCallbackLock) {
                        callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                        uploadCameraopen2ScanFinshTime();
                        if (callBack != null) {
                            ScanResult result = new ScanResult();
                            result.scanResultString = selCodeVal;
                            result.isCloudScanResult = isCloudScanResult;
                            callBack.onScanResult(result);
                            m_hasSendScanResult.set(true);
                        } else {
                            LocalLogUtils.w(TAG, "onMaCodeInterceptor: failed to call onScanResult, ScanCallBack is null for session " + mScanSessionId);
                        }
                    }
                    // Camera release and the overlay's result display are skipped once the
                    // activity is already finishing.
                    if (!isFinishing()) {
                        realStopPreview();
                        if (bqcScanService != null) {
                            cameraScanHandler.release(this, postcode);
                        }
                        if (mScanTopView != null) {
                            mScanTopView.onResultMa(multiMaScanResult.maScanResults, false, null);
                        }
                    }
                    closeBle();
                    safeFinish();
                } else {
                    //显示选码UI界面
                    if (mUseMultiCodeDetect) {
                        ScanApi.ScanCallBack callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                        if (callBack != null) {
                            callBack.onScanProcess(1001, "");
                            mLastState1Time = System.currentTimeMillis();
                        }
                    }
                }
            } else {
                // Every located QR rect has a decoded code yet none was accepted, so the first
                // stored code goes to the back-flow manager as invalid; an empty key is passed
                // when the map is empty. Nothing is reported without a session callback.
                if (mQrRectList.size() > 0 && MultipleCodeUtils.getInstance().getAllCodeRectMap().size() >= mQrRectList.size()) {
                    ScanApi.ScanCallBack callBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                    if (callBack != null) {
                        Map<String, Rect> codeRectMap = MultipleCodeUtils.getInstance().getAllCodeRectMap();
                        String key = "";
                        if (codeRectMap.size() > 0) {
                            Map.Entry<String, Rect> firstEntry = codeRectMap.entrySet().iterator().next();
                            key = firstEntry.getKey();
                        }
                        Log.i(TAG, "SCAN_PROCESS_INVALIDCODE_LOOK_ALIPAY_CODE codeRectMap=" + codeRectMap);
                        ScanBackFlowManager.getInstance().onInvalidCode(SCAN_ERROR_CODE_INVALIDCODE, key);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Camera service events: preview start, errors, open and first-frame timing, parameter
     * completion, surface availability, and the frame-rate and YUV-size choices for this device.
     */
    private BQCScanCallback bqcCallback = new BQCScanCallback() {

        @Override
        public void onStartingPreview() {
            LocalLogUtils.i(TAG, "onStartingPreview");
            // Lets revertZoom apply zoom from now on.
            mOnPreviewFrameShow.set(true);
        }

        @Override
        public void onCameraClose() {
            LocalLogUtils.i(TAG, "onCameraClose");
        }

        // Logs and reports every camera error, then returns after destroy or while finishing. A
        // missing camera offers a retry on camera index 1; sub-codes 1201 and 1201001 are ignored;
        // any other error shows the error and finishes with code 1023. A message without
        // SubErrorCode gives "0", which is not ignored.
        @Override
        public void onError(final BQCScanError errorType) {
            Log.w(TAG, "onError(),error=" + errorType.msg);
            Map<String, String> cameraErrorMap = parseCameraErrorToMap(errorType.msg);
            String strSubErrorCode = "0";
            if (cameraErrorMap.containsKey("SubErrorCode")) {
                strSubErrorCode = cameraErrorMap.get("SubErrorCode");
            }
            long startOpenTime = System.currentTimeMillis() - mStartScanTime;
            AlipayLoggerFactory.getBehaviorLogger().add("glass_camera_open")
                    .param("param1", "false")
                    .param("param2", String.valueOf(startOpenTime))
                    .param("param3", String.valueOf(errorType.type))
                    .param("param4", strSubErrorCode)
                    .param("msg", errorType.msg)
                    .submit();
            BizLogUtil.payReport.cameraOpened(false, startOpenTime, errorType.type.name(), errorType.msg);
            BizLogUtil.payReport.exit(GlassStateMachine.getState().name(), BizLogUtil.ExitReason.CAMERA_ERROR, errorType.msg, null);

            // 防止闪退
            if (createOrDestroy == -1) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            // Compares the whole message text, so only this exact wording leads to the retry
            // dialog.
            if (TextUtils.equals(errorType.msg, "Requested camera does not exist")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFrontCameraScanGuideDialog(getString(R.string.back_camera_error_msg));
                    }
                });

            } else {
                // 不需要销毁页面的错误码直接忽略
                if (strSubErrorCode.equals("1201") || strSubErrorCode.equals("1201001")) {
                    LocalLogUtils.i(TAG, "errorCode = " + strSubErrorCode + ",ignore");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCameraError(SCAN_ERROR_CODE_CAMERA_ERROR, errorType.msg);
                        }
                    });
                }

            }

        }

        @Override
        public void onOperateCameraException(final BQCScanError.OperateCameraException ex) {
        }

        @Override
        public void onPreviewFrameGot() {
        }

        @Override
        public void onCameraFrameRecognized(boolean hasResult, long costTime) {
        }

        @Override
        public void onCameraErrorResult(int code) {
        }

        @Override
        public void onPreOpenCamera() {
        }

        @Override
        public void onCameraReady() {
            LocalLogUtils.i(TAG, "onCameraReady");
        }

        // Reports the time from mStartScanTime to open and stores mCameraOpenTime for
        // uploadCameraopen2ScanFinshTime and the back-flow manager.
        @Override
        public void onCameraOpened() {
            LocalLogUtils.i(TAG, "onCameraOpened");

            long startOpenTime = System.currentTimeMillis() - mStartScanTime;
            AlipayLoggerFactory.getBehaviorLogger().add("glass_camera_open")
                    .param("param1", "true")
                    .param("param2", String.valueOf(startOpenTime))
                    .submit();
            BizLogUtil.payReport.cameraOpened(true, startOpenTime, null, null);
            mCameraOpenTime = System.currentTimeMillis();
            ScanBackFlowManager.getInstance().setCameraOpenedTime(mCameraOpenTime);
            // 防止闪退
            if (createOrDestroy == -1) {
                return;
            }

        }

        // Reports the open-to-first-frame delay once per startPreview, then sets up the scan rect
        // on the overlay's thread in preview mode.
        @Override
        public void onPreviewFrameShow() {
            // Cleared after use, so only the first frame after each startPreview is timed.
            if (mOpenCameraBeginTime > 0) {
                sCameraFirstFrameTime = System.currentTimeMillis() - mOpenCameraBeginTime;
                AlipayLoggerFactory.getBehaviorLogger().add("glass_camera_first_frame")
                        .param("num1", String.valueOf(sCameraFirstFrameTime))
                        .submit();
                mOpenCameraBeginTime = 0;
            }

            // 防止闪退
            if (createOrDestroy == -1) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            if (isAlbumScanning) {
                return;
            }
            // mScanTopView exists only in preview mode, so transparent mode never sets a scan
            // region or focus area here.
            if (mScanTopView != null) {
                mScanTopView.post(new Runnable() {
                    @Override
                    public void run() {
                        initScanRect();
                    }
                });
            }
        }

        @Override
        public void onCameraParametersSetFailed() {
        }

        // Stores the release token and marks the service as set up on the UI thread before
        // completing engine setup there; skipped while finishing.
        @Override
        public void onParametersSetted(final long pcode) {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postcode = pcode;
                        bqcServiceSetup = true;
                        configPreviewAndRecognitionEngine();
                    }
                });
            }

        }

        @Override
        public void onParametersConfirmed() {

        }

        @Override
        public void onCameraAutoFocus(boolean success) {
        }

        @Override
        public void onCameraManualFocusResult(boolean success) {

        }

        @Override
        public void onSetEnable() {
        }

        @Override
        public String getBizToken() {
            return null;
        }

        // After destroy the surface event is ignored; otherwise the camera handler is told the
        // surface is ready.
        @Override
        public void onSurfaceAvaliable() {
            // 防止闪退
            if (createOrDestroy == -1) {
                return;
            }
            if (bqcScanService != null) {
                cameraScanHandler.onSurfaceViewAvailable();
            }
        }

        @Override
        public void onSurfaceUpdated() {
        }

        @Override
        public void onEngineLoadSuccess() {

        }


        @Override
        public void onOuterEnvDetected(boolean outter) {

        }

        @Override
        public void onSupportYuvImageSizeList(List<Point> yuvImageSizeList) {
            if (yuvImageSizeList != null && yuvImageSizeList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < yuvImageSizeList.size(); i++) {
                    Point point = yuvImageSizeList.get(i);
                    if (i < (yuvImageSizeList.size() - 1)) {
                        builder.append("(" + point.x + "," + point.y + "),");
                    } else {
                        builder.append("(" + point.x + "," + point.y + ")");
                    }
                }
                Log.d(TAG, "dev_tag onSupportYuvImageSizeList:" + builder.toString());
            }
        }

        // BLE pay runs the camera at 15 fps, otherwise 30.
        @Override
        public int customMaxFps() {
            if (mUseBlePlay) {
                return 15;
            }
            return 30;
        }

        // Default 2048x1536; the manufacturer checks give 2016*4/3 = 2688 by 2016, 2582 by 968*2 =
        // 1936, or 1264*2 = 2528 by 948*2 = 1896, and one device name overrides all of these with
        // 2064x1548.
        @Override
        public Point customYuvImageSize() {
            Point pictureSize = new Point(2048, 1536);
            String manufacturer = Build.getMANUFACTURER();
            String deviceModel = Build.getMODEL();
            if (manufacturer.indexOf("Rokid") >= 0) {
                int width = 2016 * 4 / 3;
                int height = 2016;
                pictureSize = new Point(width, height);
            } else if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "StarV")) {
                int width = 2582;
                int height = 968 * 2;
                pictureSize = new Point(width, height);
            } else if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark")) {
                int quarWidth = 1264 * 2;
                int qimgHeight = 948 * 2;
                pictureSize = new Point(quarWidth, qimgHeight);
            }
            String device = android.os.Build.DEVICE;
            if ("qiming".equalsIgnoreCase(device)) {
                pictureSize = new Point(2064, 1548);
            }
            LocalLogUtils.log(TAG, "manufacturer=" + manufacturer + ", deviceModel=" + deviceModel
                    + ", customYuvSize=" + pictureSize);
            return pictureSize;
        }
    };

    /**
     * Per-frame NV21 callback of the shared parallel engine. The flags are copied under the map
     * lock and the light check and finger detection run outside it, so a toggle takes effect from
     * the next frame.
     */
    private BQCParallelBusinessEngine.EngineCallback businessEngineCallback = new BQCParallelBusinessEngine.EngineCallback() {

        @Override
        public void onEngineProcessNV21Frame(byte[] nv21Data, int nv21Width, int nv21Height, int nv21Stride, int yuvRotation, BQCBusinessEngineContext result) {
            long detectStartTime = System.currentTimeMillis();
            LocalLogUtils.log("testBqc", "onEngineProcessNV21Frame enter");
            boolean useLight = false;
            boolean useFinger = false;
            synchronized (mBusinessState) {
                if (mBusinessState.containsKey(LIGHT_BusType)) {
                    useLight = mBusinessState.get(LIGHT_BusType);
                }

                if (mBusinessState.containsKey(FINGER_BusType)) {
                    useFinger = mBusinessState.get(FINGER_BusType);
                }
            }
            // The light check needs the BLE manager; each frame's match, or null, goes to
            // dealWithDeviceMatchData.
            if (useLight) {
                BleData matchData = null;
                if (mScanDeviceBleManagerV2 != null) {
                    matchData = mScanDeviceBleManagerV2.checkYuv(nv21Data, nv21Width, nv21Height, nv21Stride, yuvRotation, detectStartTime);
                    dealWithDeviceMatchData(matchData);
                }
            }

            // Finger detection receives width, height and stride in the order processFingerAlgo
            // declares them.
            if (useFinger) {
                processFingerAlgo(nv21Data, nv21Width, nv21Height, nv21Stride, yuvRotation, detectStartTime);
            }
            LocalLogUtils.log("testBqc", "onEngineProcessNV21Frame finish nv21Width = " + nv21Width + " nv21Height = " + nv21Height + " yuvRotation = " + yuvRotation + " useFinger = " + useFinger + " useLight = "
                    + useLight);
        }

        @Override
        public void onEngineError(int errorCode, String errorMessage) {

        }

        @Override
        public void onEngineInit() {
            Log.d(TAG, "dev_tag111 BQCParallelBusinessEngine onEngineInit");
        }

        @Override
        public void onEngineDestroy() {
            Log.d(TAG, "dev_tag111 BQCParallelBusinessEngine onEngineDestroy");
        }
    };

    /**
     * Joins the MA scan callback and decode-info delivery so makeScanResultCallback can implement
     * both with one anonymous class.
     */
    interface MaScanCallbackWithDecodeInfoSupport extends MaScanCallback, IOnMaSDKDecodeInfo {
    }

}
