/*
 * Runs one code-scanning payment session as an Android foreground service. The session delivers a
 * decoded code string or a Bluetooth light-device token to the callback registered for its session
 * id. A START_SCAN intent leads to startScan, then initScan, then autoStartScan, which opens the
 * camera. The camera's onParametersSetted callback then calls configPreviewAndRecognitionEngine,
 * which registers the decoder. Decoded frames and cloud-scan hits both meet in
 * onMaCodeInterceptorV2, while the BLE manager reports matches through its own callback. A
 * success, the timeout task, a camera error or the quit broadcast ends in safeFinish and then
 * onDestroy. m_isScanFinished and createOrDestroy are checked by late callbacks so that no work
 * starts after the session is over.
 */
package com.alipay.InnerScanApi;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy;
import com.alipay.InnerBleApi.ScanDeviceBleCallback;
import com.alipay.InnerBleApi.ScanDeviceBleManagerV2;
import com.alipay.InnerBleApi.ble.BleData;
import com.alipay.android.clientintent.util.LogUtils;
import com.alipay.android.glasspay.R;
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
import com.alipay.log.BehaviorLogger;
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
import com.alipay.scansdkdemo.widget.ScanType;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.GlobalThis;
import com.alipay.util.LocalLogUtils;
import com.alipay.util.MultipleCodeUtils;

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
 * Implements ScanResultCallbackProducer so the ScanHandler can ask this service for a result
 * callback per scan type; makeScanResultCallback builds one only for SCAN_MA.
 */
public class Glass2PayScanService extends Service implements ScanHandler.ScanResultCallbackProducer {

    /**
     * Broadcast by quitScanService and matched by the receiver from registerQuitReceiver, which
     * calls safeFinish when it arrives.
     */
    public static final String ACTION_QUIT_SCAN_SERVICE = "com.alipay.glass.action.quit_scan_service";
    private static final String CHANNEL_ID = "glass2pay_scan_channel";
    /**
     * Id of the ongoing notification passed to startForeground in startForegroundService.
     */
    private static final int NOTIFICATION_ID = 2024;

    private Handler mUIHandler;
    private boolean isPermissionGranted;
    /**
     * Assigned only by getInstance; the service instance the system creates for onStartCommand
     * does not set it.
     */
    private static Glass2PayScanService m_instance;
    // 错误码定义
    private static final int SCAN_ERROR_CODE_TIMEOUT = 1001;  // 扫码超时
    /**
     * Error codes handed to ScanCallBack.onScanFailed or ScanBackFlowManager.onInvalidCode; the
     * timeout task picks between 1001, 1006 and 1007 from the back-flow detect result.
     */
    private static final int SCAN_ERROR_CODE_NO_CAMERA_PERMISSION = 1002;
    private static final int SCAN_ERROR_CODE_CAMERA_ERROR = 1003;
    private static final int SCAN_ERROR_CODE_INVALIDCODE = 1004;
    private static final int SCAN_ERROR_CODE_TIMEOUT_QRCODE = 1006;
    private static final int SCAN_ERROR_CODE_TIMEOUT_DEVICE = 1007;

    /**
     * Key under which the light algorithm's on/off flag is kept in mBusinessState.
     */
    private final String LIGHT_BusType = "light_algorithm";
    /**
     * Set in initScan; the start point for the camera-open cost in onCameraOpened/onError and for
     * the elapsed time in uploadSytaRaBuryData.
     */
    private long mStartScanTime = 0;
    /**
     * Set when the camera opens; uploadCameraopen2ScanFinshTime reports the time from here to the
     * delivered result.
     */
    private long mCameraOpenTime;

    /**
     * Static, so it is shared by every instance; startScan resets it to 5, and the shown code only
     * writes it into log lines.
     */
    private static int mBeginScanCodeCnt = 5;

    // 用于camera scan 和 auxilary frame processors
    private MPaasScanService bqcScanService;
    /**
     * Taken from bqcScanService in startScan; it stays null before that, and the camera paths that
     * use it run only after startScan.
     */
    private CameraHandler cameraScanHandler;
    private ScanHandler scanHandler;
    /**
     * Set only in startBlePay, so it stays null when BLE pay is off; the light checks in
     * businessEngineCallback and onMaCodeInterceptor skip themselves in that case.
     */
    private ScanDeviceBleManagerV2 mScanDeviceBleManagerV2;

    private boolean isAlbumScanning;
    /**
     * Read from the "isStartNFC" intent extra; autoStartScan uses it to choose the Nfc or Code
     * start type of the UI event.
     */
    private boolean mIsNFCScanType;
    /**
     * Lets other components end the session without a reference to the service: it sends
     * ACTION_QUIT_SCAN_SERVICE, and the running instance's receiver calls safeFinish. A null
     * context is only logged.
     */
    public static void quitScanService(Context context) {
        if(context == null) {
            Log.d(TAG, "failed to quit transparent scan ui, context is null");
            return;
        }
        Intent intent = new Intent(ACTION_QUIT_SCAN_SERVICE);
        context.sendBroadcast(intent);
    }

    /**
     * Becomes true in onParametersSetted; configPreviewAndRecognitionEngine does nothing until
     * then.
     */
    private boolean bqcServiceSetup;
    /**
     * Once true, setScanType no longer re-enables scanning, so a type switch after a result does
     * not resume decoding.
     */
    private boolean scanSuccess;
    /**
     * Both flags are re-read from BizLocalConfig on each startScan. Multi-code changes the camera
     * pipeline parameter and the handleScanCodes choice; BLE pay lowers the fps, turns on the
     * light engine and starts startBlePay.
     */
    private boolean mUseMultiCodeDetect = false;
    private boolean mUseBlePlay = false;

    /**
     * Camera parameter code received in onParametersSetted; it stays -1 until then and is passed
     * back on every cameraScanHandler.release.
     */
    private long postcode = -1;
    private boolean albumRecognizing;
    private BroadcastReceiver mQuitBroadcastReceiver;
    private MockTestReceiver mMockTestReceiver;
    /**
     * Read and set only by the BLE onScanCompleted handler, which uses it to stop and release the
     * camera at most once.
     */
    private AtomicBoolean mIsScanFinish = new AtomicBoolean(false);
    private ScanType mScanType = ScanType.SCAN_MA;
    private BQCCameraParam.MaEngineType mEngineType = BQCCameraParam.MaEngineType.QRCODE;

    //蓝牙机灯类型
    private Map<String/*BusType*/, Boolean> mBusinessState = new HashMap<>();
    /**
     * One engine serves every business type; mBusinessState records which types are enabled and is
     * also the lock for this state.
     */
    BQCParallelBusinessEngine mBQCParallelBusinessEngine = null;

    /**
     * These defaults are replaced by initCameraControlParams on each preview start; revertZoom
     * cycles through the levels in order.
     */
    private float[] mZoomLevels = new float[]{1.0f, 1.5f, 2.0f};
    /**
     * Milliseconds without any decoded code rect before onFrameRecognizedInfo cycles the zoom;
     * overridable from config.
     */
    private int mZoomRevertInterval = 2000;
    /**
     * Set by startPreview and cleared to 0 after the first preview frame is timed, so the
     * first-frame metric is sent once per camera open.
     */
    private long mOpenCameraBeginTime = 0;
    /**
     * Static so the value stays readable through getCameraFirstFrameTime after the service is
     * destroyed.
     */
    private static long sCameraFirstFrameTime;
    private int mZoomIndex = 0;
    /**
     * Set when the preview starts; revertZoom skips the zoom call until then.
     */
    private AtomicBoolean mOnPreviewFrameShow = new AtomicBoolean(false);

    /**
     * Serializes the lookup and delivery of onScanResult between the threads that enter
     * onMaCodeInterceptorV2, which are the decoder callback and the cloud-scan callback.
     */
    private final Object scanCallbackLock = new Object();
    /**
     * Lifecycle marker: 0 before any scan, 1 after startScan, -1 from onDestroy on; camera
     * callbacks return early on -1.
     */
    private int createOrDestroy = 0;
    /**
     * Splits an error message of "key=value" pairs joined by "###". For example
     * "A=1###SubErrorCode=1201###flag" yields A→1, SubErrorCode→1201 and flag→"". Empty segments
     * are skipped, and a later duplicate key overwrites the earlier one. Null or empty input gives
     * an empty map.
     */
    private Map<String, String> parseCameraErrorToMap(String cameraError) {
        Map<String, String> resultMap = new LinkedHashMap<>();
        if (cameraError == null || cameraError.isEmpty()) return resultMap;

        // Step 1: 按 ### 分割
        String[] parts = cameraError.split("###");

        for (String part : parts) {
            if (part.isEmpty()) continue;

            // Step 2: 按 "=" 分割
            int index = part.indexOf('=');
            // A segment with no '=', with '=' first or with '=' last is kept whole as a key with
            // an empty value, so "=x" and "k=" become the keys "=x" and "k=".
            if (index > 0 && index < part.length() - 1) {
                String key = part.substring(0, index);
                String value = part.substring(index + 1);
                resultMap.put(key, value);
            } else {
                // 如果没有等号，视为无值的 key
                resultMap.put(part, "");
            }
        }

        return resultMap;
    }

    /**
     * Builds the camera open parameters and, as a side effect, reloads mZoomLevels and
     * mZoomRevertInterval from config, so the zoom cycle always matches the list used for the
     * first zoom.
     */
    private Map<String, Object> initCameraControlParams() {
        Map<String, Object> controlParams = new HashMap<>();
        controlParams.put("camera2_force_only_yuv_stream", "yes");
        // The noise-reduction pipeline mode is requested only when multi-code detection is off.
        if (!mUseMultiCodeDetect) {
            controlParams.put("camera2_pipeline_mode", "off_noise_reduction");
        }

        // The built-in default zoom list depends on the glass manufacturer string: 1.5 unless one
        // of three known manufacturers maps it to 1.2, 1.1 or 1.0.
        String remoteZoomValues = "1.5";
        if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Xiaomi")) {
            // Xiaomi keeps the default zoom values
        } else if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Rokid")) {
            remoteZoomValues = "1.2";
        } else if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark")) {
            remoteZoomValues = "1.1";
        } else if (TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "RayNeo")) {
            remoteZoomValues = "1.0";
        }

        // A remote "hardware"/"cameraZoomValues" entry replaces the manufacturer default
        // completely.
        remoteZoomValues = GlobalConfig.getInstance().getConfig("hardware", "cameraZoomValues", remoteZoomValues);
        String[] levelArr = remoteZoomValues.split(",");
        mZoomLevels = new float[levelArr.length];
        for (int i = 0; i < levelArr.length; ++i) {
            // A trailing 'f' is stripped so "1.5f" parses. The list "1.0f,1.5,2.0" becomes {1.0,
            // 1.5, 2.0}, and any other non-numeric entry throws NumberFormatException out of
            // startPreview.
            float value = Float.parseFloat(levelArr[i].replace("f", ""));
            mZoomLevels[i] = value;
        }
        mZoomRevertInterval = GlobalConfig.getInstance().getConfig("hardware", "cameraZoomRevertInterVal", 2000);
        // The last level is the zoom the camera opens with: for {1.0, 1.5, 2.0} that is 2.0, and a
        // one-entry list such as "1.2" both opens at and reverts to 1.2.
        float curRatio = mZoomLevels[mZoomLevels.length - 1];
        controlParams.put("camera_first_zoom_value", Float.toString(curRatio));
        controlParams.put("camera2_max_retry_open_num", "3");
        LocalLogUtils.i(TAG, "remoteZoom = " + remoteZoomValues + ",curZoom = " + curRatio);
        return controlParams;
    }

    /**
     * Common sink for decoder results (isFromCloudScan false) and cloud-scan results (true). It
     * first lets the BLE light check look at the result, then asks MultipleCodeUtils to select a
     * code. On a selected value it stops scanning, reports the result once and finishes the
     * service. When no code is selected but every visible code rect has been decoded, it reports
     * an invalid code instead.
     */
    private boolean onMaCodeInterceptorV2(BQCScanResult bqcScanResult, boolean isFromCloudScan) {
        // Once the session is finished, late frames are swallowed; the true return tells the
        // engine that the result was handled.
        if(m_isScanFinished.get()) {
            return true;
        }
        //这里是蓝牙机灯识别的逻辑,
        onMaCodeInterceptor(bqcScanResult);
        MultiMaScanResult multiMaScanResult = null;
        // Only a MultiMaScanResult is passed on; a plain MaScanResult reaches processMultipeCode
        // as null.
        if (bqcScanResult instanceof MultiMaScanResult) {
            multiMaScanResult = (MultiMaScanResult) bqcScanResult;
        } else if (bqcScanResult instanceof MaScanResult) {
            LocalLogUtils.log(TAG, "bqcScanResult is MaScanResult");
            multiMaScanResult = null;
        }

        if (multiMaScanResult != null && multiMaScanResult.maScanResults != null && multiMaScanResult.maScanResults.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < multiMaScanResult.maScanResults.length; i++) {
                sb.append(multiMaScanResult.maScanResults[i].text);
                sb.append(";");
            }

            LocalLogUtils.log(TAG, "wb250521---maScanResults.len=" + multiMaScanResult.maScanResults.length + ",texts=" + sb.toString() + ",mBeginScanCodeCnt=" + mBeginScanCodeCnt);
        } else {
            LocalLogUtils.log(TAG, "wb250521---maScanResults=" + multiMaScanResult + ",mBeginScanCodeCnt=" + mBeginScanCodeCnt);
        }

        // processMultipeCode updates MultipleCodeUtils' code/rect maps; the count comparison below
        // uses those maps even when no code is selected.
        boolean processSuccess = MultipleCodeUtils.getInstance().processMultipeCode(multiMaScanResult);
        LocalLogUtils.i(TAG, "processMultipeCode processSuccess = " + processSuccess + ",mQrRectList size = " + mQrRectList.size() + ",getAllCodeRectMap size = " + MultipleCodeUtils.getInstance().getAllCodeRectMap().size());
        // 搜索当前是否有我们需要的码
        if (processSuccess) {
            // An empty selection means none of the recognized codes is wanted yet, so scanning
            // simply continues with the next frame.
            final String selCodeVal = MultipleCodeUtils.getInstance().handleScanCodes(mUseMultiCodeDetect);
            if (!TextUtils.isEmpty(selCodeVal)) {
                Log.i(TAG, "handleScanCodes selCodeVal=" + selCodeVal + ", codeRectMap=" + MultipleCodeUtils.getInstance().getCodeRectMap().size());

                // 处理了对应的码，进行成功回调
                scanSuccess = true;
                if (scanHandler != null) {
                    scanHandler.disableScan();
                    scanHandler.shootSound();
                }
                synchronized (scanCallbackLock) {

                    ScanApi.ScanCallBack cb = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                    // The scan-cost metric is sent before the callback so it is measured at the
                    // moment of success.
                    uploadCameraopen2ScanFinshTime();
                    if (cb != null) {
                        ScanResult result = new ScanResult();
                        result.scanResultString = selCodeVal;
                        result.isCloudScanResult = isFromCloudScan;
                        cb.onScanResult(result);
                        // Recorded only when a callback existed; with no callback the session
                        // still finishes below, but nothing is reported.
                        m_hasSendScanResult.set(true);
                    } else {
                        LocalLogUtils.w(TAG, "onMaCodeInterceptor: failed to call onScanResult, ScanCallBack is null for session " + mScanSessionId);
                    }
                }


                if (m_isScanFinished.get()) {
                    realStopPreview();
                    if(bqcScanService != null) {
                        cameraScanHandler.release(GlobalThis.context, postcode);
                    }
                }

                // BLE scanning is stopped and the service asked to stop on every successful code,
                // whether or not a callback received it.
                closeBle();
                safeFinish();
            }
        } else {
            // An invalid code is reported only when this frame showed at least one code rect,
            // MultipleCodeUtils has decoded at least as many codes as there are rects, and a
            // callback is still registered. Example: 2 rects and 2 decoded but unwanted codes
            // triggers the report.
            if (mQrRectList.size() > 0
                    && MultipleCodeUtils.getInstance().getAllCodeRectMap().size() >= mQrRectList.size()
                    && ScanSessionManager.getInstance().getScanCallBack(mScanSessionId) != null) {
                Map codeRectMap = MultipleCodeUtils.getInstance().getAllCodeRectMap();
                // The code reported is the first key of the map in its iteration order.
                String codeVal = codeRectMap.size() > 0 ? (String) ((Map.Entry) codeRectMap.entrySet().iterator().next()).getKey() : "";
                Log.i(TAG, "SCAN_PROCESS_INVALIDCODE_LOOK_ALIPAY_CODE codeRectMap=" + codeRectMap);

                ScanBackFlowManager.getInstance().onInvalidCode(SCAN_ERROR_CODE_INVALIDCODE, codeVal);
            }
        }

        // Always true, for both handled and ignored results.
        return true;
    }

    /**
     * Closes the camera and stops decoding; this does not release the camera handler, which
     * callers do separately with postcode.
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
     * Arms raw frame dumping in onFrameRecognized. With saveCond 60, saveInterval 2 and type
     * "png", frames 0..119 are counted and every even one is saved, giving image indices 0..59.
     * The type may contain both "png" and "raw" to save both forms.
     */
    public void setSaveCond(int saveCond, int saveInterval, String type) {
        mSaveCount = saveCond;
        mSaveInterval = saveInterval;
        mSavePicType = type;
        mSaveFrameIndex = 0;
        mNeedSaveRaw = true;
        Log.d(TAG, "setSaveCond: saveCount=" + mSaveCount + ", saveInterval=" + mSaveInterval+ ", saveType=" + mSavePicType);

    }

    private boolean mNeedSaveRaw = false;
    /**
     * Default number of images per dump when setSaveCond has not been called.
     */
    private int mSaveCount = MAX_SAVEPICNUM_WHEN_CLICKBUTTON;
    private int mSaveInterval = 2;
    private String mSavePicType = "png";
    private int mSaveFrameIndex = 0;

    private static String TAG = "Glass2PayScanService";

    private static final int MAX_SAVEPICNUM_WHEN_CLICKBUTTON = 60;

    private String mScanSessionId;
    /**
     * Only logs; all setup happens in onCreate and startScan.
     */
    public Glass2PayScanService() {
        Log.i(TAG, "Glass2PayScanService create");
    }
    /**
     * Frame-rate log counters: mStartTime and mEndTime hold the second-of-minute from Calendar,
     * and mFpsStatics counts the frames seen within that second.
     */
    private int mFpsStatics = 0;
    private int mStartTime = 0;
    private int mEndTime = 0;

    /**
     * Shows a toast, asks the service to stop, then reports errorCode to the session callback. The
     * finished flag is checked before safeFinish sets it, so the callback still runs in this call.
     * Nothing happens once the session is already finished.
     */
    void showCameraError(int errorCode, String error) {
        if(!m_isScanFinished.get()) {
            Toast.makeText(this, R.string.camera_no_permission, Toast.LENGTH_SHORT).show();
            safeFinish();
            ScanApi.ScanCallBack cb = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
            if (cb != null) {
                cb.onScanFailed(errorCode, error);
            }
        }
    }

    /**
     * Offers a retry when the requested camera is missing. Cancel finishes the session; the
     * positive button restarts the scan with camera index 1.
     */
    private void showFrontCameraScanGuideDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage((msg)).setNegativeButton(getString(R.string.back_camera_error_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                safeFinish();
            }
        }).setPositiveButton(getString(R.string.back_camera_error_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoStartScan(1);
            }
        });
        AlertDialog dialog = builder.create();
        // A service has no activity window, so the dialog is shown as an application overlay,
        // which needs the draw-over-apps permission. Without it the message becomes a camera error
        // and the session ends.
        if (Settings.canDrawOverlays(this) && dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            dialog.show();
        } else {
            showCameraError(SCAN_ERROR_CODE_CAMERA_ERROR, msg);
        }
    }
    /**
     * Rects of the current frame's type-512 codes, rebuilt by onFrameRecognizedInfo on every frame
     * and read by onMaCodeInterceptorV2. It is synchronized because both sides run on decoder
     * callbacks.
     */
    List<Rect> mQrRectList = Collections.synchronizedList(new ArrayList<Rect>());
    /**
     * Time of the last frame with a code rect; the zoom cycle starts when it is older than
     * mZoomRevertInterval.
     */
    private long mLastHasDecodeTime = 0;
    /**
     * Set whenever a frame shows two or more code rects.
     */
    private long mLastHasMultiCodeTime = 0;
    /**
     * Set when the BLE manager reports a visible light.
     */
    private long mLastHasLightTime = 0;

    /**
     * Starts with camera index 0; only the front-camera retry dialog passes 1.
     */
    private void autoStartScan() {
        this.autoStartScan(0);
    }

    /**
     * Starts the camera for the current session unless the session was closed or the SDK has
     * exited. It posts the scan-start UI event after 200 ms, moves the state machine to
     * SDK_SCANNING, initializes the camera handler with bqcCallback and opens the preview.
     */
    private void autoStartScan(int cameraIndex) {
        // An empty session id skips this check, so a scan without a session id still starts.
        if(!TextUtils.isEmpty(mScanSessionId) && ! ScanSessionManager.getInstance().scanSessionExists(mScanSessionId)) {
            LocalLogUtils.log(TAG, "autoStartScan: session not exists");
            return;
        }

        GlobalState curState = GlassStateMachine.getState();
        // Marking the result as sent here means an exited SDK does not count as an unanswered
        // session.
        if(curState == GlobalState.SDK_EXIT) {
            LocalLogUtils.log(TAG, "autoStartScan: state is SDK_EXIT, ignore start");
            m_hasSendScanResult.set(true);
            return;
        }

        // The session or SDK state can change during the 200 ms delay, so both checks are repeated
        // inside the runnable before the UI event is pushed.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(mScanSessionId) && ! ScanSessionManager.getInstance().scanSessionExists(mScanSessionId)) {
                    LocalLogUtils.log(TAG, "autoStartScan: ignore start scanUI,session not exists");
                    return;
                }

                GlobalState curState = GlassStateMachine.getState();
                if(curState == GlobalState.SDK_EXIT) {
                    LocalLogUtils.log(TAG, "autoStartScan: ignore start scanUI, state is SDK_EXIT, ignore start");
                    return;
                }

                NormalEventData eventData = new NormalEventData();
                eventData.setSessionId(mScanSessionId);
                eventData.setScanStartType(mIsNFCScanType ? ScanUIUpdateEvent.StartType.Nfc : ScanUIUpdateEvent.StartType.Code);
                eventData.setMessage(GlassVoiceEnum.GV_PLEASE_LOOK_ALIPAYCODE.getTipMessage());
                GlassStateMachine.pushEvent(EventState.SCAN_EVENT_START, eventData);
            }
        }, 200);

        // The state is set right away, before the delayed UI event, so code that reads the state
        // machine sees scanning while the camera opens.
        GlassStateMachine.setState(GlobalState.SDK_SCANNING);

        // The static flag is only ever turned on here, for camera index 1; it is not cleared for
        // later scans with index 0.
        if(cameraIndex == 1) {
            CameraHandler.mConsiderContext = true;
        }

        // The handler must be initialized with bqcCallback before startPreview opens the camera,
        // because the open, error and parameter callbacks arrive through it.
        cameraScanHandler.init(GlobalThis.context,bqcCallback, cameraIndex);
        scanHandler.setContext(GlobalThis.context, this);
        LogUtils.i(TAG, "before startPreview");
        startPreview();
    }

    /**
     * Starts BLE light-device payment and wires its callbacks into the scan: matches are sent back
     * as match ends, the first BLE data locks the zoom, and a completed match is delivered as a
     * BLE result. Any Throwable from setup is logged and the camera scan continues alone.
     */
    private void startBlePay() {
        //启动蓝牙扫描直接播放
        try {
            mScanDeviceBleManagerV2 = ScanDeviceBleManagerV2.getInstance(GlobalThis.context);
            if(mScanDeviceBleManagerV2 != null) {
                mScanDeviceBleManagerV2.startBlePay(new ScanDeviceBleCallback() {
                    @Override
                    public void onMatchData(BleData matchData) {
                        dealWithDeviceMatchData(matchData);
                    }

                    @Override
                    public void onCheckAlgorithmState(final boolean hasLight) {
                        onCheckLightAlgorithmState(hasLight);
                    }

                    @Override
                    public void onReceiveBleData() {
                        // On the first BLE data only, the zoom goes back to the first level on the
                        // UI thread. From then on onGetMaProportionAndSource ignores the decoder's
                        // zoom suggestions.
                        if (!useLightZoom) {
                            useLightZoom = true;
                            LocalLogUtils.log(TAG, "onReceiveBleData useLightZoom = true, going to revertZoom");
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mZoomIndex = 0;
                                    revertZoom();
                                }
                            });
                        }
                    }

                    // On a completed BLE match, the result carries the BLE token and is flagged
                    // isBle; the scene is always copied and the amount only when allowed. Then BLE
                    // is stopped, the camera is stopped and released once, and the service
                    // finishes.
                    @Override
                    public void onScanCompleted(BleData matchBleData) {
                        //扫描完成
                        scanSuccess = true;
                        if (scanHandler != null) {
                            scanHandler.disableScan();
                            scanHandler.shootSound();
                        }
                        LocalLogUtils.i(TAG, "[ALIPAY] begin pay with BleData : " + matchBleData.toString() );
                        ScanApi.ScanCallBack cb = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                        uploadCameraopen2ScanFinshTime();
                        //callback
                        if(cb != null) {
                            ScanResult result = new ScanResult();
                            result.scanResultString = matchBleData.getBleToken();
                            result.isBle = true;

                            // 判断机灯amount打印
                            boolean needAmount = false;
                            // A non-empty device id decides the amount on its own, set only for
                            // ids with one of the two prefixes. Only an empty id falls back to the
                            // "business"/"useDeviceAmount" switch, which defaults to false.
                            if (!TextUtils.isEmpty(matchBleData.getnDeviceId())) {
                                String nDeviceId = matchBleData.getnDeviceId();
                                if (nDeviceId.startsWith("LDN7H")
                                        || nDeviceId.startsWith("MLN7H")) { //N7H
                                    needAmount = true;
                                }
                            } else {
                                // 灯的amount打印控制开关
                                boolean useDeviceAmount = GlobalConfig.getInstance().getConfig("business", "useDeviceAmount", false);
                                needAmount = useDeviceAmount;
                            }

                            if (needAmount) {
                                result.amount = matchBleData.getAmount();
                            } else {
                                result.amount = null;
                            }

                            result.scene = matchBleData.getScene();
                            cb.onScanResult(result);
                            m_hasSendScanResult.set(true);
                        }

                        // Unlike the timeout and code paths, this passes true; closeBle only
                        // writes the flag to its log.
                        closeBle(true);
                        if(!mIsScanFinish.get()) {
                            realStopPreview();
                            if(cameraScanHandler != null) {
                                cameraScanHandler.release(GlobalThis.context, postcode);
                            }
                        }
                        mIsScanFinish.set(true);
                        safeFinish();
                    }

                    @Override
                    public void onDeviceFound() {

                    }

                    @Override
                    public void onUpdateHasLight(boolean hasLight) {
                        updateHasLight(hasLight);
                    }
                });
            }
        } catch (Throwable e) {
            LocalLogUtils.e(TAG, e);
        }
    }

    /**
     * Records the time of the last frame with a light; the flag is only logged otherwise.
     */
    private void updateHasLight(boolean hasLight) {
        if (hasLight) {
            mLastHasLightTime = System.currentTimeMillis();
        }
        LogCatLog.i(TAG, "updateHasLight = " + hasLight);
    }

    /**
     * Receives each NV21 frame from the parallel business engine. It feeds the frame to the BLE
     * light check only while the light business type is enabled.
     */
    private BQCParallelBusinessEngine.EngineCallback businessEngineCallback = new BQCParallelBusinessEngine.EngineCallback() {
        @Override
        public void onEngineInit() {
            Log.d(TAG, "minggu_tag111 BQCParallelBusinessEngine onEngineInit");
        }

        @Override
        public void onEngineDestroy() {
            Log.d(TAG, "minggu_tag111 BQCParallelBusinessEngine onEngineDestroy");
        }

        @Override
        public void onEngineProcessNV21Frame(byte[] yuv, int width, int height, int stride, int rotationDegrees, BQCBusinessEngineContext bqcEngineContext) {
            long time = System.currentTimeMillis();
            LocalLogUtils.log(TAG, "onEngineProcessNV21Frame enter");
            boolean useLight = false;
            // The flag is read under the mBusinessState lock because setBusinessEngineState writes
            // it from another thread; a missing key counts as off.
            synchronized (mBusinessState) {
                useLight = mBusinessState.containsKey(LIGHT_BusType) ? mBusinessState.get(LIGHT_BusType) : false;
            }

            // checkYuv may return null for a frame without a match; dealWithDeviceMatchData
            // ignores null.
            if (useLight && mScanDeviceBleManagerV2 != null) {
                BleData deviceData = mScanDeviceBleManagerV2.checkYuv(yuv, width, height, stride, rotationDegrees, time);
                dealWithDeviceMatchData(deviceData);
            }

            LocalLogUtils.log(TAG, "onEngineProcessNV21Frame finish " + "nv21Width = " + width + " nv21Height = " + height + " yuvRotation = " + rotationDegrees + " useFinger = false" + " useLight = " + useLight);
        }

        @Override
        public void onEngineError(int code, String msg) {
            Log.d(TAG, "minggu_tag111 BQCParallelBusinessEngine onEngineError,errorCode = " + code + ",msg = " + msg);
        }
    };

    private void onCheckLightAlgorithmState(boolean hasLight) {
    }

    /**
     * Frame-based matches are sent with true; light codes read from decoded text in
     * onMaCodeInterceptor are sent with false.
     */
    private void dealWithDeviceMatchData(BleData matchData) {
        if(mScanDeviceBleManagerV2 == null) return;
        if (matchData != null) {
            mScanDeviceBleManagerV2.sendMatchEnd(true, matchData);
        }
    }

    /**
     * Turns a business type on or off and starts or stops the single shared engine to match,
     * registering the engine on first use. Turning a type off stops the engine only when no other
     * type is still on. For example, with light=true and another type=true, disabling light keeps
     * the engine running.
     */
    private void setBusinessEngineState(String businessType, boolean state) {
        Log.i(TAG, "setBusinessEngineState bussinessType = " + businessType + " bVal = " + state);
        if (TextUtils.isEmpty(businessType)) return;

        BQCParallelBusinessEngine bqcBusinessEngine = getBusinessEngine(businessType);
        if (bqcBusinessEngine == null) {
            bqcBusinessEngine = registerBQCBusinessEngine(businessType);
        }

        // Registration returns null when no scan service exists yet, so the state is not recorded
        // at all before startScan.
        if (bqcBusinessEngine == null) return;

        synchronized (mBusinessState) {
            mBusinessState.put(businessType, state);
            if (!state) {
                // keep the engine running while any business type is still enabled
                for (String type : mBusinessState.keySet()) {
                    if (mBusinessState.get(type)) {
                        return;
                    }
                }
            }
        }

        Log.i(TAG, "setBusinessEngineState bVal= " + state + "bussinessType = " + businessType);
        // The start or stop call happens only when the running state differs from the wanted one,
        // so repeated calls do nothing.
        if (bqcBusinessEngine.isEngineRunning() != state) {
            if (state) {
                bqcBusinessEngine.startEngineWork();
            } else {
                bqcBusinessEngine.stopEngineWork();
            }
        }
    }

    /**
     * Returns the shared engine only for a type already present in mBusinessState; unknown or
     * empty types give null.
     */
    private BQCParallelBusinessEngine getBusinessEngine(String businessType) {
        if(TextUtils.isEmpty(businessType)) return null;
        synchronized (mBusinessState) {
            if(mBusinessState.containsKey(businessType)) {
                return mBQCParallelBusinessEngine;
            } else {
                return null;
            }
        }
    }

    /**
     * Records the type as disabled and creates and registers the shared engine the first time any
     * type is registered. Later types reuse the same engine.
     */
    private BQCParallelBusinessEngine registerBQCBusinessEngine(String businessType) {
        if(TextUtils.isEmpty(businessType) || bqcScanService == null) return null;
        BQCParallelBusinessEngine bqcBusinessEngine = getBusinessEngine(businessType);
        // When the type already maps to an existing engine this returns null, not the engine.
        if(bqcBusinessEngine != null) return null;
        Log.i(TAG, "registerBQCBusinessEngine=" + businessType);
        synchronized (mBusinessState) {
            if(!mBusinessState.containsKey(businessType)) {
                mBusinessState.put(businessType, false);
            }
        }
        if (mBQCParallelBusinessEngine == null) {
            Log.i(TAG, "regParallelBusinessEngine enter");
            if (businessEngineCallback == null) {
                Log.i(TAG, "businessEngineCallback is null");
            }
            BQCParallelBusinessEngine parallelBusinessEngine = new BQCParallelBusinessEngine(businessType, businessEngineCallback);
            // The engine is registered with the scan service under the name "algorithm" whatever
            // the business type.
            bqcScanService.regParallelBusinessEngine("algorithm", parallelBusinessEngine);
            mBQCParallelBusinessEngine = parallelBusinessEngine;
        }
        return mBQCParallelBusinessEngine;
    }

    /**
     * Checks only the first decoded text of a multi-code result against the BLE light format. On a
     * match it parses the text and sends a match end, so the BLE flow can finish from a visible
     * light code.
     */
    private void onMaCodeInterceptor(BQCScanResult bqcScanresult) {
        //这里是蓝牙机灯识别的逻辑,
        if (bqcScanresult == null) {
            LocalLogUtils.log("testBqc", "bqcScanResult == null");
            return;
        }
        if (bqcScanresult instanceof MultiMaScanResult) {
            MultiMaScanResult multiMaScanResult = (MultiMaScanResult) bqcScanresult;
            if (mScanDeviceBleManagerV2 != null && multiMaScanResult.maScanResults != null
                    && multiMaScanResult.maScanResults.length > 0) {
                MaScanResult maScanResult = multiMaScanResult.maScanResults[0];
                if (mScanDeviceBleManagerV2.isLightScan(maScanResult.text)) {
                    BleData matchData = mScanDeviceBleManagerV2.scanText(maScanResult.text);
                    if (matchData != null) {
                        LogCatLog.i("ARCOLL", "matchData = " + matchData.getLightCode() + " deCode = " + matchData.getLightDecode());
                        mScanDeviceBleManagerV2.sendMatchEnd(false, matchData);
                    }
                }
            }
        }
    }

    /**
     * Camera and engine events for the camera handler. Most methods only log or do nothing. The
     * active ones time camera open and the first frame, configure the decoder once parameters are
     * set, map errors to UI and callbacks, and choose fps and YUV size.
     */
    private final BQCScanCallback bqcCallback = new BQCScanCallback() {

        @Override
        public String getBizToken() {
            return null;
        }

        @Override
        public void onEngineLoadSuccess() {
        }

        // 相机相关回调，使用时再添加
        @Override
        public void onCameraClose() {
            LocalLogUtils.i(TAG, "onCameraClose");
        }

        @Override
        public void onStartingPreview() {
            LocalLogUtils.i(TAG, "onStartingPreview");
            // Enables revertZoom, which does not change the zoom before the preview has started.
            mOnPreviewFrameShow.set(true);
        }

        @Override
        public void onCameraReady() {
            LocalLogUtils.i(TAG, "onCameraReady");
        }

        @Override
        public void onCameraManualFocusResult(boolean success) {

        }

        @Override
        public void onCameraAutoFocus(boolean success) {

        }

        // The first frame after startPreview sends the camera_first_frame metric with the delay
        // since the open. Clearing mOpenCameraBeginTime keeps later frames from sending it again.
        @Override
        public void onPreviewFrameShow() {
            if (mOpenCameraBeginTime > 0) {
                sCameraFirstFrameTime = System.currentTimeMillis() - mOpenCameraBeginTime;
                AlipayLoggerFactory.getBehaviorLogger().add("glass_camera_first_frame").param("num1", String.valueOf(sCameraFirstFrameTime)).submit();
                mOpenCameraBeginTime = 0;
            }

            if (createOrDestroy == -1) return;
            if (m_isScanFinished.get()) return;


            if (isAlbumScanning) {
            }
        }

        @Override
        public void onParametersConfirmed() {

        }

        @Override
        public void onCameraParametersSetFailed() {}

        @Override
        public void onSurfaceAvaliable() {
            // The surface is handed to the camera only while the service is alive and the scan
            // service exists.
            if(createOrDestroy == -1) return;
            if(bqcScanService != null) {
                cameraScanHandler.onSurfaceViewAvailable();
            }
        }

        @Override
        public void onSurfaceUpdated() {

        }

        @Override
        public void onSetEnable() {

        }

        // Fires after the camera parameters are applied. The rest runs on the UI thread because it
        // configures the decoder. The parameter code is kept for the later camera release.
        @Override
        public void onParametersSetted(final long pcode) {
            if(!m_isScanFinished.get()) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "onParametersSetted enter");
                        postcode = pcode;
                        bqcServiceSetup = true;
                        configPreviewAndRecognitionEngine();
                    }
                });
            }
        }

        // Logs and reports every camera error, even after destroy, and only then bails out for a
        // destroyed or finished session. A missing camera offers the front-camera retry dialog,
        // SubErrorCode 1201 or 1201001 is only logged, and any other error ends the session with
        // 1003.
        @Override
        public void onError(final BQCScanError bqcError) {
            Log.w(TAG, "onError(),error=" + bqcError.msg);
            // The sub-code comes from the "###"-separated message; without a SubErrorCode entry it
            // stays "0".
            Map<String, String> mapError = parseCameraErrorToMap(bqcError.msg);
            String errorCode = "0";
            if(mapError.containsKey("SubErrorCode")) {
                errorCode = mapError.get("SubErrorCode");
            }
            long cameraOpenCost = System.currentTimeMillis() - mStartScanTime;
            ((BehaviorLogger)AlipayLoggerFactory.getBehaviorLogger().add("glass_camera_open")
                    .param("param1", "false")).param("param2", String.valueOf(cameraOpenCost))
                    .param("param3", String.valueOf(bqcError.type))
                    .param("param4", errorCode)
                    .param("msg", bqcError.msg).submit();

            BizLogUtil.payReport.cameraOpened(false, cameraOpenCost, bqcError.type.name(), bqcError.msg);
            BizLogUtil.payReport.exit(GlassStateMachine.getState().name(), BizLogUtil.ExitReason.CAMERA_ERROR, bqcError.msg, null);
            if(createOrDestroy == -1) return;

            if(m_isScanFinished.get()) {
                return;
            }

            // Only this exact message text leads to the retry dialog; any other wording goes
            // through the sub-code checks.
            if(TextUtils.equals(bqcError.msg, "Requested camera does not exist")) {
                Runnable realCallback = new Runnable() {
                    @Override
                    public void run() {
                        showFrontCameraScanGuideDialog(getString(R.string.back_camera_error_msg));
                    }
                };
                mUIHandler.post(realCallback);
            } else if(errorCode.equals("1201") || errorCode.equals("1201001")) {
                LocalLogUtils.i(TAG, "errorCode = " + errorCode + ",ignore");
            } else {
                Runnable realCallback = new Runnable() {
                    @Override
                    public void run() {
                        showCameraError(SCAN_ERROR_CODE_CAMERA_ERROR, bqcError.msg);
                    }
                };
                mUIHandler.post(realCallback);
            }
        }

        // Reports the time from initScan to camera open, and stores the open time both here and in
        // ScanBackFlowManager for later cost measures.
        @Override
        public void onCameraOpened() {
            LocalLogUtils.i(TAG, "onCameraOpened");
            long cameraOpenCost = System.currentTimeMillis() - mStartScanTime;
            AlipayLoggerFactory.getBehaviorLogger().add("glass_camera_open").param("param1", "true").param("param2", String.valueOf(cameraOpenCost)).submit();
            BizLogUtil.payReport.cameraOpened(true, cameraOpenCost, null, null);
            mCameraOpenTime = System.currentTimeMillis();
            ScanBackFlowManager.getInstance().setCameraOpenedTime(mCameraOpenTime);
            if(createOrDestroy == -1) return;
        }

        @Override
        public void onFirstFrameRecognized() {

        }

        @Override
        public void onCameraErrorResult(int errorCode) {

        }

        @Override
        public void onCameraFrameRecognized(boolean success, long cost) {

        }

        // With BLE pay on, the camera is asked for 15 fps instead of 30.
        @Override
        public int customMaxFps() {
            if(mUseBlePlay) {
                return 15;
            }

            return 30;
        }

        // Asks for a 2048x1536 YUV frame by default and larger sizes for three specific devices.
        // The first check matches the system manufacturer as a substring; the others compare the
        // glass manufacturer exactly. Any Throwable is rethrown unchanged.
        @Override
        public Point customYuvImageSize() {
            try {
                Point size = new Point(2048, 1536);
                String manu = Build.getMANUFACTURER();
                String deviceModel = Build.getMODEL();
                if(manu.indexOf("Rokid") >= 0) {
                    size = new Point(2688, 2016);
                } else if(TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "StarV")) {
                    size = new Point(2582, 1936);
                } else if(TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(), "Quark")) {
                    size = new Point(2528, 1896);
                }
                LocalLogUtils.log(TAG, "manufacturer=" + manu + ", deviceModel=" + deviceModel + ", customYuvSize=" + size);
                return size;
            }catch (Throwable e){
                throw sneakyThrow(e);
            }
        }

        // Logs the camera's supported YUV sizes as "(w,h),(w,h)", with no comma after the last
        // entry.
        @Override
        public void onSupportYuvImageSizeList(List<Point> list) {
            try {
                if(list != null && list.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for(int i = 0; i < list.size(); ++i) {
                        Point size = list.get(i);
                        if(i<list.size()-1){
                            sb.append("("+ com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(size) +","+ com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(size) +"),");
                        }else{
                            sb.append("("+ com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(size) +","+ com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(size) +")");
                        }
                    }

                    Log.d(TAG, "minggu_tag onSupportYuvImageSizeList:" + sb.toString());
                }
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        }

        @Override
        public void onPreviewFrameGot() {

        }

        @Override
        public void onPreOpenCamera() {
        }

        @Override
        public void onOuterEnvDetected(boolean outer) {

        }

        @Override
        public void onOperateCameraException(BQCScanError.OperateCameraException e) {

        }

        // rethrows any throwable unchanged without declaring it
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The unchecked cast lets a checked Throwable leave the method without a throws
            // clause; the method never returns, so callers write "throw sneakyThrow(e)" to satisfy
            // the compiler.
            throw (T) thrown;
        }
    };


    /**
     * Rebuilds mQrRectList from the frame's decode info and updates the last-seen timestamps. It
     * logs a per-second frame count and cycles the zoom when no code rect has been seen for longer
     * than mZoomRevertInterval. A null decodeInfo changes nothing.
     */
    private void onFrameRecognizedInfo(final int decodeSuccessNum, final int frameWidth, final int frameHeight, DecodeInfo decodeInfo) {
        if (decodeInfo != null) {
            StringBuilder result = new StringBuilder();

            // The list is cleared even when the rect and type lists below are empty or differ in
            // size, so such a frame counts as having no code.
            mQrRectList.clear();
            List<Rect> codeRect = mQrRectList;
            if (decodeInfo.codeRect.size() > 0 && decodeInfo.codeType.size() > 0 && decodeInfo.codeRect.size() == decodeInfo.codeType.size()) {
                int numacodes = decodeInfo.codeRect.size();
                for (int i = 0 ; i < numacodes ; ++i) {
                    // Only rects whose code type equals 512 are kept; other detected codes are
                    // ignored for the counts and the zoom logic.
                    if (decodeInfo.codeType.get(i) == 512) {
                        codeRect.add(decodeInfo.codeRect.get(i));
                    }
                }
            }

            if(codeRect.size() >= 2) {
                mLastHasMultiCodeTime = System.currentTimeMillis();
            }

            result.append("codeRectSize=");
            result.append(codeRect.size());
            result.append(",");
            result.append("codeRect=[");
            for (int i = 0; i < codeRect.size(); i++) {
                result.append(codeRect.get(i));
                if (i != codeRect.size() - 1) {
                    result.append(",");
                }
            }
            result.append("], ");

            // Frames are counted until the second-of-minute value changes, then the count is
            // logged and reset. Since mStartTime starts at 0, the first log comes at the first
            // frame whose second is not 0.
            mFpsStatics++;
            mEndTime = Calendar.getInstance().get(Calendar.SECOND);
            if(mEndTime != mStartTime){
                Log.i(TAG, "oniFrameRecognizedInfo" + "-mFpsStatics=" + mFpsStatics + ",decodeSuccessNum:" + decodeSuccessNum + ",codesDetail:" + result);
                mStartTime = mEndTime;
                mFpsStatics = 0;
            }


            if (codeRect.size() > 0) {
                mLastHasDecodeTime = System.currentTimeMillis();
            } else {
                // Resetting mLastHasDecodeTime after each cycle limits the zoom to one step per
                // interval. With the 2000 ms default and no codes in view, the zoom moves every 2
                // s through the levels.
                if (mLastHasDecodeTime > 0 && System.currentTimeMillis() - mLastHasDecodeTime > mZoomRevertInterval) {
                    mLastHasDecodeTime = System.currentTimeMillis();
                    Log.i(TAG, "lost code over time, going to revert zoom");
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            revertZoom();
                        }
                    });
                }

            }
        }
    }

    /**
     * Builds the decoder callback for SCAN_MA. Decoded results go to onMaCodeInterceptorV2, and
     * decode info feeds the zoom and rect logic and ScanBackFlowManager. Focus points go to the
     * scan service, raw frames are dumped when armed, and zoom suggestions are applied.
     */
    private BQCScanEngine.EngineCallback createScanCallBack() {
                return new MaScanCallbackWithDecodeInfoSupport() {
            // Stride of the latest frame, kept so onFrameRecognizedInfo can pass it along; -1
            // until a frame arrives.
            private int mFrameStride = -1;

            @Override
            public void onEngineInit() {

            }

            @Override
            public void onEngineDestroy() {

            }

            @Override
            public ScanRecognizeState onScanRecognizeState() {
                return null;
            }

            @Override
            public int getCodeStatus(String code) {
                return 0;
            }

            @Override
            public void onNotFoundCode(byte[] data, int width, int height, ScanDeviceInfo info, Map<String, String> map) {

            }

            // Decoder results are handled as non-cloud results.
            @Override
            public boolean onMaCodeInterceptor(BQCScanResult bqcScanResult) {
                return onMaCodeInterceptorV2(bqcScanResult, false);
            }

            @Override
            public void onTriggerAntCustomAF() {

            }

            // Focus and metering follow the point the decoder reports and are removed again in
            // onLost2FPosition.
            @Override
            public void onGet2FPosition(int x, int y, Rect rect) {
                LocalLogUtils.log(TAG, "onGet2FPosition called, x=" + x + ",y=" + y);
                if (bqcScanService != null) {
                    bqcScanService.setFocusAndMeteringPos(x, y, rect);
                }
            }

            @Override
            public String getCurrentActivity() {
                return null;
            }

            @Override
            public void onLost2FPosition() {
                Log.d(TAG, "onLost2FPosition called");
                if (bqcScanService != null) {
                    bqcScanService.removeFocusAndMeteringPos();
                }
            }

            @Override
            public void onFrameRecognized(byte[] yuvData, int mYuvStride, int nv21Width, int nv21Height) {
                LogCatLog.i(TAG, "onFrameRecognized width = " + nv21Width + ",height = " + nv21Height + ",stride = " + mYuvStride);
                mFrameStride = mYuvStride;
                // Frames are counted only while dumping is armed; once saveCount*saveInterval
                // frames have been counted, the next frame turns dumping off. For example, 60 and
                // 2 stop at the 121st frame, with 60 images saved.
                if (mNeedSaveRaw) {
                    if (mSaveFrameIndex < mSaveCount * mSaveInterval) {
                        if (mSaveFrameIndex % mSaveInterval == 0) {
                            int index = mSaveFrameIndex / mSaveInterval;
                            if (mSavePicType.contains("png")) {
                                String savePicName = index + "_" + AndroidCameraUtil.formatTime(System.currentTimeMillis(), "MM-dd-HH_mm_ss_SSS") + "_.png";
                                // The PNG is written with the stride as its width, so the padding
                                // columns are included in the image.
                                AndroidCameraUtil.saveYuvPicture("/sdcard/Download/", savePicName, yuvData, mYuvStride, nv21Height);
                            }

                            if (mSavePicType.contains("raw")) {
                                String saveRawName = index + "_" + AndroidCameraUtil.formatTime(System.currentTimeMillis(), "MM-dd-HH_mm_ss_SSS") + "_.raw";
                                File saveFile = new File("/sdcard/Download/" + saveRawName);
                                FileOutputStream outputStream;
                                try {
                                    outputStream = new FileOutputStream(saveFile);
                                    outputStream.write(yuvData);
                                    outputStream.flush();
                                    outputStream.close();
                                } catch (Throwable t) {
                                    Log.e(TAG, "save raw error", t);
                                }
                            }
                        }
                        mSaveFrameIndex++;
                    } else {
                        mNeedSaveRaw = false;
                        Log.d(TAG, "Save image completed, total: " + mSaveFrameIndex/mSaveInterval);
                    }
                }
            }

            @Override
            public void onFrameRecognizedInfo(byte[] frameData, int decodeSuccessNum, int frameWidth, int frameHeight, DecodeInfo decodeInfo) {
                LocalLogUtils.log(TAG, "onFrameRecognizedInfo decodeSuccessNum=" + decodeSuccessNum + ", frameWidth=" + frameWidth + ", frameHeight=" + frameHeight + ",DecodeInfo = " + decodeInfo);
                Glass2PayScanService.this.onFrameRecognizedInfo(decodeSuccessNum, frameWidth, frameHeight, decodeInfo);
                // The current zoom ratio goes along with the frame data so ScanBackFlowManager
                // sees the zoom each frame was taken at.
                float curZoomRate = bqcScanService != null ? (float) bqcScanService.getCameraParam("Camera_Zoom_Ratio") : 1.0f;
                ScanBackFlowManager.getInstance().onScanFrameRecognizedInfo(decodeSuccessNum, frameWidth, frameHeight, mFrameStride, decodeInfo, frameData, curZoomRate);
            }

            @Override
            public String getSourceId() {
                return null;
            }

            @Override
            public void showMaAreas(ArrayList<Rect> areas, ArrayList<String> types) {
            }

            @Override
            public void onResultMa(MultiMaScanResult maScanResult) {
            }

            @Override
            public void onGetExposureTimeAndIso(long exposureTime, int iso) {

            }

            @Override
            public void onGetExposureCompensationStep(int step) {

            }

            @Override
            public void onGetDiagnosedScanScene(Map<String, String> map) {

            }

            @Override
            public void onGetWhetherFrameBlur(float globalStd, float frontStd, boolean blur) {

            }

            @Override
            public void onGetRecognizeStage(int stage) {

            }

            @Override
            public void onGetAvgGray(int globalGray, int coldInfraredGray) {

            }

            @Override
            public void onGetWhetherFrameBlurSVM(boolean isBlur, long costMsModelUsed, long costMsCheckLBP4Decode) {

            }

            @Override
            public void onScanResultType(int type, MultiMaScanResult result) {

            }

            // Applies the decoder's suggested zoom factor, capped by the back-flow maximum, but
            // only when rapidAdjust is true. It does nothing while the BLE light path locks the
            // zoom, once the session is finished, or for factors at or below 1.
            @Override
            public void onGetMaProportionAndSource(final float zoomValue, int source, boolean rapidAdjust) {
                LocalLogUtils.i(TAG, "onGetMaProportionAndSource zoomValue=" + zoomValue + ", source=" + source+ ", rapidZoom="+rapidAdjust);
                if(useLightZoom) {
                    LocalLogUtils.log(TAG, "onGetMaProportionAndSource ignore, useLightZoom is on, zoomValue=" + zoomValue + ", source=" + source);
                    return;
                }

                if(m_isScanFinished.get()) {
                    return;
                }

                if(zoomValue <= 1.0f ) {
                    LocalLogUtils.log(TAG, "onGetMaProportionAndSource ignore, zoomValue <= 1, zoomValue=" + zoomValue + ", source=" + source);
                    return;
                }

                final float fZoomValue;
                if(bqcScanService != null) {
                    float curZoomRate = (float)bqcScanService.getCameraParam("Camera_Zoom_Ratio");
                    float maxZoomValue = ScanBackFlowManager.getInstance().getMaxZoomValue();
                    // The factor is capped so current×factor never exceeds the maximum: at current
                    // 2.0, suggested 3.0 and maximum 4.0, 6.0 is too high, so 4.0/2.0 = 2.0 is
                    // applied, reaching exactly 4.0.
                    if(curZoomRate * zoomValue > maxZoomValue) {
                        fZoomValue = maxZoomValue/curZoomRate;
                        LocalLogUtils.i(TAG, "zoomValue > maxZoomValue,reset zoomValue to maxZoomValue,maxZoomValue = " + fZoomValue);
                    } else {
                        fZoomValue =  zoomValue;
                    }

                } else {
                    fZoomValue = zoomValue;
                }
                if(rapidAdjust) {
                    LocalLogUtils.e(TAG, "onGetMaProportionAndSource, start zoom adjust, zoomValue=" + fZoomValue);
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setRelativeZoomRatio(fZoomValue);
                        }
                    });
                } else {
                    LocalLogUtils.e(TAG, "onGetMaProportionAndSource, ignore zoom adjust, rapidZoom is false");
                }
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Public zoom entry used for factor-based changes; it differs from setActualZoomRatio only by
     * passing true as the second flag to the scan service.
     */
    public void setRelativeZoomRatio(float ratio) {
        if (bqcScanService != null) {
            bqcScanService.setActualZoomRatio(ratio, true, false);
            LocalLogUtils.i(TAG, "setRelativeZoomRatio ratio = " + ratio);

        } else {
            LocalLogUtils.i(TAG, "failed to setRelativeZoomRatio, bqcScanService is null");
        }
    }

    /**
     * Sets a zoom level from mZoomLevels (second flag false); does nothing but log when no scan
     * service exists.
     */
    private void setActualZoomRatio(float ratio) {
        if (bqcScanService != null) {
            bqcScanService.setActualZoomRatio(ratio, false, false);
            LocalLogUtils.i(TAG, "setActualZoomRatio ratio = " + ratio);
        } else {
            LocalLogUtils.i(TAG, "failed to setActualZoomRatio, bqcScanService is null");
        }
    }

    /**
     * Applies the next level in turn and advances the index even when the preview is not showing
     * yet. With 3 levels, successive calls use indices 0, 1, 2, 0; callers set mZoomIndex to 0
     * first to jump to the first level.
     */
    private void revertZoom() {
        int index = (mZoomIndex++) % mZoomLevels.length;
        boolean isPreviewFrameShow = mOnPreviewFrameShow.get();
        Log.i(TAG, "revertZoom called with ratio = " + mZoomLevels[index] + ",onPreviewFrameShow = " +  isPreviewFrameShow);
        if(isPreviewFrameShow) {
            setActualZoomRatio(mZoomLevels[index]);
        }
    }

    /**
     * The main-looper handler must exist before any scan starts, because camera callbacks and
     * timeouts post to it. The service goes to the foreground as soon as it is created.
     */
    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        super.onCreate();
        // 初始化主线程Handler（用于所有UI更新）
        mUIHandler = new Handler(getMainLooper());

        createNotificationChannel();
        startForegroundService();
        registerMockTestReceiver();
    }

    /**
     * The receiver is a shared singleton; a second call while one is registered only logs.
     */
    private void registerMockTestReceiver() {
        if(mMockTestReceiver != null) {
            Log.e(TAG, "mMockTestReceiver is not null");
            return;
        }

        Log.d(TAG, "registerMockTestReceiver");
        mMockTestReceiver = MockTestReceiver.getInstance();
        mMockTestReceiver.initMockTestReceiver(null, getApplicationContext(),2);
    }

    private void unregisterMockTestReceiver() {
        if(mMockTestReceiver == null) {
            Log.e(TAG, "failed to unregister mock test receiver, mMockTestReceiver is null");
            return;
        }

        mMockTestReceiver.unInitTestReceiver(null);
        mMockTestReceiver = null;
    }

    /**
     * The channel is created before startForeground because the notification is built for this
     * channel id.
     */
    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "看一下支付", NotificationManager.IMPORTANCE_LOW);
        channel.setDescription("看一下支付服务");
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);
    }

    private void startForegroundService() {
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("看一下支付服务运行中")
                .setContentText("看一下支付")
                .setSmallIcon(android.R.drawable.ic_menu_camera)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Only a START_SCAN action starts a session, using the "session" and "isStartNFC" extras. A
     * null intent, which START_STICKY allows when the system recreates the service, starts
     * nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Service started");

        if(intent != null) {
            String action = intent.getAction();
            if("START_SCAN".equals(action)) {
                Log.d(TAG, "onStartCommand,action is START_SCAN ");
                String sessionId = intent.getStringExtra("session");
                mIsNFCScanType = intent.getBooleanExtra("isStartNFC", false);
                startScan(sessionId);
            }
        }

        return START_STICKY;
    }
    /**
     * Called on the UI thread after camera parameters are set. It registers the decode engine with
     * the scene, SDK config and decode-info flag, forces the current scan type so scanning is
     * enabled, and switches on the light engine when BLE pay is in use.
     */
    private void configPreviewAndRecognitionEngine() {
        Log.i(TAG, "configPreviewAndRecognitionEngine enter");
        if(bqcServiceSetup) {
            cameraScanHandler.onSurfaceViewAvailable();
            if(scanHandler == null) {
                scanHandler = new ScanHandler(GlobalThis.context);
                scanHandler.setBqcScanService(bqcScanService);
            }

            Map<String, Object> maEngineParams = new HashMap<>();

            maEngineParams.put("ma_sdk_scene", "AI_GLASSES");
            maEngineParams.put("masdk_config", getMaSDKConfig());
            maEngineParams.put("use_decode_info", "yes");
            scanHandler.registerMaScanSDKEngine(maEngineParams);
            // Passing true applies the type even when it equals mScanType, which is the case on
            // the first configuration.
            setScanType(mScanType, mEngineType, true);
            if (mUseBlePlay){
                setBusinessEngineState(LIGHT_BusType, true);
            }
        }
    }

    /**
     * Packs the three image-enhance and cloud-decode settings from ScanBackFlowManager into a JSON
     * string for the decode engine.
     */
    private String getMaSDKConfig(){
        String enableImageEnhance = ScanBackFlowManager.getInstance().getEnableIotImageEnhance();
        String enableImageEnhance4sim = ScanBackFlowManager.getInstance().getEnableIotImageEnhance4sim();
        String cloudDecodeMinStep = ScanBackFlowManager.getInstance().getCloudDecodeMinStep();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("kEnableIotImageEnhance", enableImageEnhance);
        jsonObject.put("EnableIotImageEnhance4sim", enableImageEnhance4sim);
        jsonObject.put("kCloudDecodeMinstep", cloudDecodeMinStep);

        return jsonObject.toJSONString();
    }

    /**
     * Switches the decoder to a type and engine, disabling scanning during the change. Unless
     * forced by the third argument, an unchanged type returns at once. After a success, scanning
     * stays disabled.
     */
    private void setScanType(ScanType scanType, BQCCameraParam.MaEngineType engineType, boolean startSendRealStatics) {
        Log.i(TAG, "setScanType scanType = " + scanType + ",engineType = " + engineType + ",firstAutoStarted = " + startSendRealStatics + ",scanSuccess = " + scanSuccess);
        if (!startSendRealStatics && mScanType == scanType) return;
        if (bqcScanService == null) return;
        scanHandler.disableScan();
        mScanType = scanType;
        mEngineType = engineType;
        scanHandler.setScanType(scanType, engineType);
        if (!scanSuccess) {
            scanHandler.enableScan();
        }
    }

    /**
     * Routes decode tracking, engine logs and scan-service trace logs to this service's loggers.
     * onDestroy unregisters all three.
     */
    private void enableSdkLog() {
        MaBuryRecord.registerEngineBuryRecord(new MaBuryRecord.EngineBuryRecord() {
            @Override
            public void recodeDecodeFailedMaInfo(String maType) {

            }

            @Override
            public void recordRecognizedPerformance(Object performance) {

            }

            @Override
            public void recordBigPixelsImageScan(double width, double height) {

            }

            @Override
            public void reportEightSecondsNotRecognize(long errorCode, String errorMsg) {

            }

            @Override
            public void reportUnusualScanCase(int code, String msg) {

            }

            @Override
            public void reportSoLoadResult(int code, String source, long duration) {

            }

            @Override
            public void recordScanDecodeTrack(String seed, String ucId, Map rawParam) {
                LocalLogUtils.i(TAG,"recordScanDecodeTrack seed = " + seed + ",ucId = " + ucId);
                // Only decode-track events are forwarded; the other engine reports are dropped
                // here.
                uploadSytaRaBuryData(seed, ucId, rawParam);
            }
        });

        MaLogger.registerLogger(new MaEngineLoggerImpl());

        if (bqcScanService != null) {
            bqcScanService.setTraceLogger(new BQCScanLoggerImpl(TAG));
        }
    }

    /**
     * Time from startPreview to the first preview frame of the latest camera open, or 0 before any
     * was measured.
     */
    public static long getCameraFirstFrameTime() {
        return sCameraFirstFrameTime;
    }

    /**
     * Turns bytes into text using the detected charset, or UTF-8 when detection returns nothing.
     * Null or empty input, and any decoding failure, give null.
     */
    private static String getEncodedString(byte[] bytes) {
        String gb18030String = null;

        if (bytes != null && bytes.length > 0) {
            String encode;
            try {
                encode = StringEncodeUtils.getStringEncode(bytes, false);
                if (!TextUtils.isEmpty(encode)) {
                    gb18030String = new String(bytes, encode);
                } else {
                    encode = "utf-8";
                    gb18030String = new String(bytes, encode);
                }
            } catch (Throwable e) {
            }
        }

        return gb18030String;
    }

    /**
     * Sends a decode-track event with the time since initScan and the extra parameters as text.
     * byte[] values are decoded with getEncodedString and other values with String.valueOf. Calls
     * missing a seed, a ucId or the map are dropped.
     */
    private void uploadSytaRaBuryData(String seed, String ucId, Map rawParam) {
        if (TextUtils.isEmpty(seed)
                || TextUtils.isEmpty(ucId)
                || rawParam == null) {
            return;
        }

        Map<String, String> newParams = new HashMap<>();
        for (Object key : rawParam.keySet()) {
            Object value = rawParam.get(key);
            String strValue = (value instanceof byte[] ? getEncodedString((byte[]) rawParam.get(key)) : String.valueOf(value));
            newParams.put((String) key, strValue);
        }
        LocalLogUtils.log(TAG, "recordScanDecodeTrack called: seed=" + seed + ",ucId=" + ucId  + ",extParams=" + newParams.toString());
        ((BehaviorLogger)((BehaviorLogger)AlipayLoggerFactory.getBehaviorLogger().add("glass_scan_sdk_info")
                .param("param1", "true")
                .param("param2", String.valueOf(System.currentTimeMillis()- mStartScanTime))
                .param("param3", seed)).param("param4", ucId).param("ucId",ucId))
                .param("extParams", newParams.toString())
                .submit();
    }

    /**
     * Reports the time from camera open to a result; when the camera never opened, mCameraOpenTime
     * is 0 and the value is the current epoch time.
     */
    private void uploadCameraopen2ScanFinshTime() {
        LocalLogUtils.i(TAG, "uploadCameraopen2ScanFinshTime");
        AlipayLoggerFactory.getBehaviorLogger().add("glass_scan_cost").param("param1", "true").param("param2", String.valueOf(System.currentTimeMillis() - mCameraOpenTime)).submit();
    }

    /**
     * Combines the MA result callback with the decode-info listener so one object from
     * createScanCallBack receives both result and per-frame decode info.
     */
    interface MaScanCallbackWithDecodeInfoSupport extends MaScanCallback,
            IOnMaSDKDecodeInfo {
    }

    /**
     * Tears the session down: BLE, the light engine, receivers, multi-code state and the timeout
     * go first. The camera is released after createOrDestroy turns -1, and then the managers,
     * loggers, scan handler and executor. The session is finally marked finished.
     */
    @Override
    public void onDestroy() {
        LocalLogUtils.log(TAG, "onDestroy enter,sessionid = " + mScanSessionId);
        super.onDestroy();
        mNeedSaveRaw = false;
        try {
            LocalLogUtils.w(TAG, "onDestroy: mScanDeviceBleManagerV2 begin stopBlePay ");
            ScanDeviceBleManagerV2.getInstance(getApplicationContext())
                    .stopBlePay();
        }catch (Exception e) {
            LocalLogUtils.w(TAG, "onDestroy: mScanDeviceBleManagerV2 stopBlePay error: ", e);
        }

        if (mUseBlePlay) {
            setBusinessEngineState(LIGHT_BusType, false);
        }
        unregisterQuitReceiver();
        unregisterMockTestReceiver();
        MultipleCodeUtils.getInstance().destroy();
        ScanSessionManager.getInstance().setScanActivity(null);
        stopTimeoutTask();
        // Set before the camera is stopped and released so that camera callbacks arriving during
        // teardown return early.
        createOrDestroy = -1;

        // isPermissionGranted is set only by initScan, so the preview is stopped only when a scan
        // was actually started.
        if(isPermissionGranted) {
            realStopPreview();
        }

        if(bqcScanService != null && cameraScanHandler != null) {
            cameraScanHandler.release(postcode);
        }

        if(scanHandler != null) {
            scanHandler.reset();
        }

        ScanBackFlowManager.getInstance().stopScanPay();
        CloudScanCodeManager.getInstance().stopScanPay();

        MaBuryRecord.unRegisterEngineBuryRecord();

        MaLogger.unRegisterLogger();

        if(bqcScanService != null) {
            bqcScanService.setTraceLogger(null);
        }
        if(scanHandler != null) {
            scanHandler.removeContext();
            scanHandler.destroy();
        }
        ScanExecutor.close();
        closeBle();

        // Set at the end as well, because onDestroy can run from stopSelf or the system without a
        // prior safeFinish.
        m_isScanFinished.set(true);
        Log.i(TAG, "onDestroy end");
    }

    /**
     * Cancels a pending timeout; called before arming a new one and in onDestroy, so at most one
     * timeout is queued.
     */
    private void stopTimeoutTask() {
        if(mTimeOutFinishTask != null) {
            LocalLogUtils.log(TAG, "stopTimeoutTask remove timeout task");
            mUIHandler.removeCallbacks(mTimeOutFinishTask);
            mTimeOutFinishTask = null;
        }
    }

    /**
     * Written from the BLE callback thread and read in decoder zoom callbacks, hence volatile;
     * once true, decoder zoom suggestions are ignored for the rest of this instance.
     */
    private volatile boolean useLightZoom = false;
    /**
     * Starts the session's work in order: camera, timeout, optional BLE pay, cloud scan and
     * back-flow, then marks no result sent yet. Each path ends the session through safeFinish or
     * the callback.
     */
    private void initScan() {
        isPermissionGranted = true;
        mLastHasDecodeTime = System.currentTimeMillis();
        mStartScanTime = System.currentTimeMillis();
        // Multi-code state from a previous scan is cleared before frames of this one arrive.
        MultipleCodeUtils.getInstance().destroy();
        this.autoStartScan();

        try {
            stopTimeoutTask();
            // 扫描超时取消
            mTimeOutFinishTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The timeout does nothing if a result, error or quit already finished the
                        // session.
                        if(m_isScanFinished.get()) return;
                        if(scanHandler != null) {
                            scanHandler.disableScan();
                        }
                        if(!m_isScanFinished.get()) {
                            realStopPreview();
                            if(bqcScanService != null) {
                                cameraScanHandler.release(GlobalThis.context, postcode);
                            }
                        }
                        Log.i(TAG, "Timeout exit");
                        ScanApi.ScanCallBack cb =
                                ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                        int errorCode = SCAN_ERROR_CODE_TIMEOUT;
                        // A detect result of 1 reports 1006 and 2 reports 1007; any other value
                        // keeps the plain timeout 1001.
                        int scanResult = ScanBackFlowManager.getInstance().getDetectResult();
                        if(scanResult == 1) {
                            errorCode = SCAN_ERROR_CODE_TIMEOUT_QRCODE;
                        } else if (scanResult == 2) {
                            errorCode = SCAN_ERROR_CODE_TIMEOUT_DEVICE;
                        }
                        if (cb != null) {
                            cb.onScanFailed(errorCode, "Timeout exit");
                        }
                        m_hasSendScanResult.set(true);
                        closeBle();
                        safeFinish();
                    } catch (Exception e) {
                        Log.i(TAG, "TimeOutFinishTask error = " + e.getMessage());
                    }
                }
            };

            // The timeout is in seconds in ScanBackFlowManager and converted here: 30 gives 30000
            // ms.
            mUIHandler.postDelayed(mTimeOutFinishTask, ScanBackFlowManager.getInstance().getScanTimeout() * 1000);

        } catch (Exception e) {
            Log.i(TAG, "initScan error = " + e.getMessage());
        }

        if(mUseBlePlay) {
            startBlePay();
        }

        // A cloud-scan hit is wrapped as a single-entry MultiMaScanResult so it passes through the
        // same selection and delivery path as a decoded frame.
        CloudScanCodeManager.getInstance().startScanPay(new CloudScanCodeManager.CloudScanCallback() {
            @Override
            public void onCloudScanSuccess(Map<String, String> codeMap, Rect codeRect) {
                Log.i(TAG, "onCloudScanSuccess,scanResult = " + codeMap);
                MultiMaScanResult maScanResult = new MultiMaScanResult();
                com.alipay.mobile.mascanengine.MaScanResult tempResult = new com.alipay.mobile.mascanengine.MaScanResult();
                tempResult.text = codeMap.get("codeVal");
                tempResult.rect = codeRect;
                maScanResult.maScanResults = new com.alipay.mobile.mascanengine.MaScanResult[]{tempResult};
                onMaCodeInterceptorV2(maScanResult, true);

            }
        });

        // Back-flow events are relayed to the session callback as process events; the callback is
        // looked up on each event, so a removed session gets nothing.
        ScanBackFlowManager.getInstance().startScanPay(mScanSessionId, new ScanBackFlowCallback() {


            @Override
            public void onScanStateEvent(int eventCode, String msg) {
                ScanApi.ScanCallBack scanCallBack = ScanSessionManager.getInstance().getScanCallBack(mScanSessionId);
                if(scanCallBack != null) {
                    scanCallBack.onScanProcess(eventCode, msg);
                }
            }

            // A code that is too close is handled by going back to the first zoom level when the
            // camera is zoomed past it, and then false is returned. True is returned only when the
            // zoom is already at or below the first level.
            @Override
            public boolean onDetectTooClosedQRCode() {
                boolean needReset = true;
                float defaultRatio = mZoomLevels[0];
                float curRatio = (float)bqcScanService.getCameraParam("Camera_Zoom_Ratio");
                if(curRatio > mZoomLevels[0]) {
                    LocalLogUtils.i(TAG, "onDetectTooClosedQRCode,revert default zoom,curzoom = " + curRatio + ",default zoom = " + mZoomLevels[0]);
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mZoomIndex = 0;
                            revertZoom();

                        }
                    });

                    needReset = false;
                }
                return needReset;
            }
        });

        // Reset last so that any earlier flag from an exited-SDK path in autoStartScan does not
        // carry into this session.
        m_hasSendScanResult.set(false);
    }

    /**
     * Stops BLE pay on the shared manager; success only goes into the log, and exceptions are
     * logged, not thrown.
     */
    private void closeBle(boolean success) {
        try {
            LocalLogUtils.log(TAG,"closeBle called with "+ success);
            ScanDeviceBleManagerV2.getInstance(GlobalThis.context).stopBlePay();
        }catch (Exception e) {
            LocalLogUtils.w(TAG, "onResultMa: ScanDeviceBleManagerV2 stopBlePay error: ", e);
        }
    }

    private void closeBle() {
        closeBle(false);

    }

    /**
     * Set whenever a result or a timeout failure has been reported for the session.
     */
    private AtomicBoolean m_hasSendScanResult = new AtomicBoolean(false);
    /**
     * The main finished flag, set by safeFinish and onDestroy and checked by late callbacks and
     * the timeout before they act.
     */
    private AtomicBoolean m_isScanFinished = new AtomicBoolean(false);
    
    /**
     * stopSelf only requests the stop, and onDestroy runs later; setting the flag right away makes
     * late callbacks bail out in the meantime.
     */
    public void safeFinish() {
        stopSelf();
        m_isScanFinished.set(true);
    }

    private Runnable mTimeOutFinishTask = null;

    /**
     * Called by ScanHandler when a scan type is set; every type other than SCAN_MA gets no
     * callback.
     */
    @Override
    public BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType) {
        if(scanType == ScanType.SCAN_MA) {
            return createScanCallBack();
        } else {
            return null;
        }
    }

    /**
     * Records the open time for the first-frame metric, opens the camera with fresh control
     * parameters and, unless an album is being recognized, enables scanning on the scan service.
     */
    private void startPreview() {
        mOpenCameraBeginTime = System.currentTimeMillis();
        Map<String, Object> params = initCameraControlParams();
        cameraScanHandler.configAndOpenCamera(params);
        if(!albumRecognizing) {
            bqcScanService.setScanEnable(true);
        }
    }

    /**
     * Prepares a session: it initializes the scan SDK and logs but does not rethrow a failure. It
     * registers the quit receiver, reads the multi-code and BLE switches and builds the scan
     * service, camera handler and scan handler. Then initScan runs. The session id must be set
     * before initScan, which checks and reports against it.
     */
    public void startScan(String sessionId) {
        LogUtils.i(TAG, "startScan,sessionId = " + sessionId);
        try{
            ScanSdkService.getInstance().initScanSdk(GlobalThis.context, "");
        }catch (Exception e){
            Log.i(TAG, "initScanSdk error: " + e.getMessage());
        }
        registerQuitReceiver();
        // Marks the service as scanning so camera callbacks no longer treat it as destroyed.
        this.createOrDestroy = 1;
        mBeginScanCodeCnt = 5;
        mUseMultiCodeDetect = BizLocalConfig.getInstance().getUseMultiCode();
        mUseBlePlay = BizLocalConfig.getInstance().getUseBlePay();
        //读取配置开关，是否使用多码识别

        ScanExecutor.open();
        bqcScanService = MPaasScanServiceFactory.getInstance(GlobalThis.context);
        Map<String, String> serviceParamsMap = new HashMap<>();
        bqcScanService.setServiceParameters(serviceParamsMap);

        cameraScanHandler = bqcScanService.getCameraHandler();
        scanHandler = new ScanHandler(GlobalThis.context);
        scanHandler.setBqcScanService(bqcScanService);
        enableSdkLog();
        mScanSessionId = sessionId;

        ScanSessionManager.getInstance().setScanActivity(null);
        this.scanSuccess = false;

        initScan();
    }

    /**
     * Safe to call when nothing is registered; it then only logs.
     */
    private void unregisterQuitReceiver() {
        if(mQuitBroadcastReceiver == null) {
            Log.e(TAG, "failed to unregister quit receiver, mQuitBroadcastReceiver is null");
            return;
        }

        unregisterReceiver(mQuitBroadcastReceiver);
        mQuitBroadcastReceiver = null;
    }

    /**
     * Returns a lazily constructed instance held in m_instance; the second null check under the
     * class lock keeps two first calls from building two objects.
     */
    public static Glass2PayScanService getInstance() {
        if (m_instance == null) {
            synchronized (Glass2PayScanService.class) {
                if (m_instance == null) {
                    m_instance = new Glass2PayScanService();
                }
            }
        }
        return m_instance;
    }

    /**
     * Registers at most one quit receiver per instance; any broadcast with
     * ACTION_QUIT_SCAN_SERVICE then ends the session through safeFinish.
     */
    private void registerQuitReceiver() {
        if(mQuitBroadcastReceiver != null) {
            Log.e(TAG, "mQuitBroadcastReceiver is not null");
            return;
        }

        Log.d(TAG, "registerQuitReceiver");

        IntentFilter filter = new IntentFilter();
        // The action is added through PrivacyAdditionalProxy rather than directly on the filter;
        // the receiver below still checks the action itself.
        PrivacyAdditionalProxy.addAction(filter, ACTION_QUIT_SCAN_SERVICE);

        mQuitBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null && ACTION_QUIT_SCAN_SERVICE.equals(intent.getAction())) {
                    Glass2PayScanService.this.safeFinish();
                }
            }
        };

        registerReceiver(mQuitBroadcastReceiver, filter);
    }
}
