/*
 * Records per-frame scan diagnostics for one pay session, drives spoken guidance while the user
 * aims at a code or device, and reports the session when it ends. startScanPay resets the state
 * and starts a repeating no-code reminder. Each decoder frame goes through
 * onScanFrameRecognizedInfo, parseScanDecodeInfo and getScanResultSeries, which builds one
 * diagnostic row, may trigger guideUser2Scan, and keeps the best-scoring frame as a resized JPEG.
 * Device frames take the matching path through parseScanDeviceInfo and getScanDeviceResultSeries.
 * stopScanPay submits both row series as behaviour logs, sends the chosen image through the
 * GlassSDKCallback, and clears the session state; hanldeImageUploadAction later receives that
 * payload and uploads the images. The running flag gates every frame path, and mLastGuideTime is
 * one shared 5-second rate limit for all voice prompts.
 */
package com.alipay.InnerScanApi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.GlassSceneData;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.api.helper.AlipayScanHelper;
import com.alipay.assistant.arglass.product_eye_algorithm.biz.model.EyeAlgorithmResult;
import com.alipay.assistant.arglass.product_eye_algorithm.biz.model.EyeLightInfo;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.glass.globalstate.event.NormalEventData;
import com.alipay.glass.globalstate.event.ScanErrorEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.log.Log;
import com.alipay.glass.ui.voice.GlassVoiceEnum;
import com.alipay.log.AlipayLoggerFactory;
import com.alipay.log.BehaviorLogger;
import com.alipay.log.BizLogUtil;
import com.alipay.ma.decode.DecodeInfo;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.LocalLogUtils;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Singleton that holds all per-session state in instance fields, so only one scan session can be
 * tracked at a time, and startScanPay must run before frame callbacks have any effect.
 */
public class ScanBackFlowManager {

    //0: nothing detected; 1: detect qr code; 2: detect device
    public static final int CODE_DETECT_NOTHING   = 0;
    /**
     * Values stored in mDetectResult. Whichever of the QR path or the device path set it last
     * decides the value, and getDetectResult downgrades a QR value to nothing unless the
     * confidence latch was reached.
     */
    public static final int CODE_DETECT_QRCODE    = 1;
    public static final int CODE_DETECT_DEVICE    = 2;
    //qr
    private static final int CODE_STATUS_TOO_FAR_CODE = 1;            //code too far
    private static final int CODE_STATUS_EDGE_CODE = 2;                //code close to the edge
    private static final int CODE_STATUS_LARGE_ANGLE_CODE = 3;         //code angle is too large
    private static final int CODE_STATUS_COVERED_CODE = 4;             //code cover
    private static final int CODE_STATUS_TOO_CLOSE_CODE = 6;

    /**
     * A frame reporting this status is never picked as the best frame and produces no voice event.
     */
    private static final int CODE_STATUS_IN_ZOOM = 5;                  //camera in zoom
    private static final int CODE_STATUS_UNKNOWN_CODE = 0;              //unknow

    //single instance
    private static ScanBackFlowManager mInstance                  = null;

    //mark current detect result
    private AtomicInteger mDetectResult             = new AtomicInteger(CODE_DETECT_NOTHING);

    //log tag
    private String TAG                              = "ScanBackFlowManager";

    /**
     * Default values only. The constructor overwrites these from the "scan_backflow" config group
     * and registers callbacks that keep them updated at runtime.
     */
    private boolean        mScanSeriesUploadEnable         = true;
    private boolean        mScanDeviceSeriesEnable         = true;
    /**
     * The constructor replaces this with the config value, whose fallback there is 10.
     */
    private int            mScanDeviceSeriesMaxCount       = 20;
    /**
     * The constructor replaces this with the config value, whose fallback there is 20.
     * parseScanDecodeInfo uses it as the trim threshold for mScanSeries.
     */
    private int            mScanSeriesUploadMaxCount       = 50;
    private int            mScanTimeout                    = 18;
    private int            mScanFlowInterval               = 2;
    private float          mScanMaxZoomValue               = 4.0f;
    private String         mEnableIotImageEnhance          = "0::1";
    private String         mEnableIotImageEnhance4sim      = "0::1";
    /**
     * Read fresh from config in each startScanPay; this class only passes it on through
     * getCloudDecodeMinStep.
     */
    private String         mCloudDecodeMinstep             = "0::2000";
    /**
     * Threshold that the value under mDetectConfidenceKey must reach for mDetectConfidenceOK to
     * latch true.
     */
    private int            mDetectMaxFrame                 = 3;     //confidence
    private String         mDetectConfidenceKey            = "qrDet2";
    //container of the series of scan result
    private final ArrayList<ArrayList> mScanSeries                   = new ArrayList<ArrayList>();
    private final ArrayList<ArrayList> mScanDeviceSeries             = new ArrayList<ArrayList>();

    //time stamp for scan result
    private long           mlastScanResultTime             = -1;

    /**
     * Previous device-frame timestamp, used to store the gap between frames at index 1 of each
     * device row. It is reset to the session start so the first gap is measured from startScanPay.
     */
    private long           mLastScanDeviceResultTime             = -1;
    //start pay time
    private long           mStartScanPayTime               = -1;

    /**
     * Set by setGlassCallback and not used by the methods shown here.
     */
    private Context mContext = null;
    //flag indicate current scan is running
    private AtomicBoolean  mScanPayRunning                 = new AtomicBoolean(false);
    //index for frame
    private int            mScanFrameIndex                 = 0;

    /**
     * Number of device frames seen this session. It is also sent as frameIndex with the device
     * image.
     */
    private int            mScanDeviceFrameIndex           = 0;
    //record last best code score and stubs, used for doing best frame
    private int            mLastBestCodeScore              = -1;
    /**
     * Tie-breaker for best-frame selection when two frames have equal codeScore.
     */
    private int            mLastBestStubs                  = -1;
    /**
     * Lets a frame with the same score and stubs replace the best after 3000 ms, so the stored
     * image is refreshed.
     */
    private long           mLastBestFrameTime              = -1;  //time of the code best score frame
    //record last failure code score and stubs result, used for returning it to backflow server
    ArrayList<Object> mBestFailScanResult             = null;
    /**
     * Row with the highest qualityScore so far. stopScanPay and getFailReason read fields from it
     * by position.
     */
    ArrayList<Object> mBestFailScanDeviceResult       = null;

    //record last time user received tts hit
    private long           mLastGuideTime                  = -1;
    //time gap between two no-qr-code tts
    private static final int NO_CODE_TTS_INTERVAL = 5;
    //timer for no-qr-code tts
    private ScheduledFuture<?> m_noCodeTtsTimer                = null;
    //last time a qr code was detected
    private AtomicLong mLastDetectCodeTime                 = new AtomicLong(1);
    //scan success image
    private byte[] mScanSuccessImage            = null;
    //best frame image
    private byte[] mBestFrameImage              = null;
    //best device image
    private byte[] mBestDeviceImage             = null;
    //crop best rectangle image
    private byte[] mBestFrameCropImage = null;
    //crop best frame image width
    private int mBestFrameCropImageWidth     = -1;
    //crop best frame image height
    private int mBestFrameCropImageHeight    = -1;
    /**
     * Row pitch handed to the JPEG encoder. It is kept from the last frame that reported a
     * positive stride and is not reset between sessions.
     */
    private int            mFrameStride                    = -1;

    //session Id
    private String         mScanSessionId                  = "";

    //callback
    private ScanBackFlowCallback   mCallback                       = null;

    //record last invalid code content
    private String         mLastInvalidCodeVal             = "";

    //glass callback for sending message to base
    private GlassSDKCallback mGlassCallback                   = null;

    //scan image upload enable
    private boolean       mScanImageUpload                 = false;

    /**
     * Constructor default is true; it is overwritten from config, so this initial value is not
     * what a running instance uses.
     */
    private boolean       mScanDeviceImageUpload           = true;
    //scan success image upload enable
    private boolean       mScanSuccessImageUpload          = false;

    //scan result code
    private int           mScanResultCode                  = 0;  //0- none;1-success;2-bleScenceScanSuccess

    //detect confidence ok, this is used for determining detectResult
    private boolean      mDetectConfidenceOK               = false;

    /**
     * Set through setCameraOpenedTime and subtracted from m_firstDetectQRCodeTime to report how
     * long detection took.
     */
    private long         m_cameraOpenTime                 = -1;

    /**
     * Latched on the first frame of a session that counts as a QR detection; -1 means no detection
     * yet.
     */
    private long         m_firstDetectQRCodeTime           = -1;

    /**
     * Best device qualityScore this session; a frame must strictly beat it to replace
     * mBestDeviceImage.
     */
    private int          m_scanDeviceBestQualityScore     = -1;

    /**
     * Every image this class encodes for upload is resized to this target width and height.
     */
    private final int     SCAN_BACK_IMAGE_WIDTH = 256;
    private final int     SCAN_BACK_IMAGE_HEIGHT = 256;
    //jpeg quality for scan image
    private int          m_scanImageJpegQuality           = 15;

    //crop image max size
    private final int    CROP_IMAGE_MAX_SIZE              = 256;
    //enable cloud scan decode
    private boolean       m_enableCloudDecode = false;
    //last time detect device
    private AtomicLong   m_lastDetectDeviceTime           = new AtomicLong(-1);

    /**
     * Set by onPaySuccess and reset in startScanPay. When true, uploadAndCleanScanSuccessImage
     * skips its upload.
     */
    private AtomicBoolean mIsPaySuccess                    = new AtomicBoolean(false);

    /**
     * Read by onInvalidCode to choose between two invalid-code voice prompts.
     */
    private GlassSceneData mSceneData;

    /**
     * a helper class for parsing scan result callback
     */
    private static class ScanResultWrapper {

        /**
         * Plain holder of one frame's decode result. Only the image array is copied on
         * construction; decodeInfo is stored by reference.
         */
        int mDecodeSuccessNum;
        int mFrameWidth;
        int mFrameHeight;
        public DecodeInfo  mDecodeInfo;
        public byte[]      mImageData;

        /**
         * Takes a copy of the frame bytes so that later reuse of the caller's buffer cannot change
         * this snapshot.
         */
        public ScanResultWrapper(int decodeSuccessNum, int frameWidth,
                                 int frameHeight, DecodeInfo decodeInfo, byte[] imageData) {

            mDecodeSuccessNum = decodeSuccessNum;
            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
            mDecodeInfo = decodeInfo;

            // clone() dereferences imageData, so a null image throws NullPointerException here.
            mImageData = imageData.clone();
        }
    }

    /**
     * Handle for a scheduled image upload, cleared by cancelScanImageUploadTimer.
     */
    private  ScheduledFuture<?> mScanImageUploadSchedule    =  null;

    /**
     * Cancels with interruption and nulls the handle, so restartNoCodeTimer can always schedule a
     * fresh task without stacking two timers.
     */
    private void cancelNoCodeTtsTimer() {
        if (m_noCodeTtsTimer != null) {
            m_noCodeTtsTimer.cancel(true);
            m_noCodeTtsTimer = null;
        }
    }

    /**
     * Same cancel-and-null pattern as cancelNoCodeTtsTimer, applied to mScanImageUploadSchedule.
     */
    private void cancelScanImageUploadTimer(){
        if(mScanImageUploadSchedule != null){
            mScanImageUploadSchedule.cancel(true);
            mScanImageUploadSchedule = null;
        }
    }

    /**
     * Copies a cropW by cropH window out of a row-major single-channel buffer, using srcW as the
     * row pitch. srcH is not consulted; every row's bounds are checked against yData.length
     * instead.
     */
    private byte[] cropWithoutScale(byte[] yData, int srcW, int srcH,
                                    int left, int top,
                                    int cropW, int cropH) {
        // A crop with no area returns null rather than an empty array.
        if (cropW <= 0 || cropH <= 0) {
            return null;
        }

        // 创建目标缓冲区
        byte[] cropped = new byte[cropW * cropH];
        // Write cursor into cropped. It advances by cropW after each row, so its final value shows
        // how many rows were actually copied.
        int dstIndex = 0;

        try {
            // 直接复制需要的数据，不进行缩放
            for (int y = top; y < top + cropH; y++) {
                // Start of the current source row. Example: srcW 640, left 10, top 20 gives
                // 20*640+10 = 12810 for the first row.
                int srcPos = y * srcW + left;
                // The first row that falls outside the source stops the copy; rows already copied
                // are kept.
                if (srcPos < 0 || srcPos + cropW > yData.length) {
                    Log.w(TAG, "cropWithoutScale: source position out of bounds: " + srcPos);
                    break;
                }
                // Cannot trigger while the loop runs exactly cropH times, but it stops an
                // arraycopy that would write past the end of the buffer.
                if (dstIndex + cropW > cropped.length) {
                    Log.w(TAG, "cropWithoutScale: destination buffer overflow");
                    break;
                }
                System.arraycopy(yData, srcPos, cropped, dstIndex, cropW);
                dstIndex += cropW;
            }

            // 如果复制的数据不完整，调整数组大小
            if (dstIndex != cropped.length) {
                Log.w(TAG, "cropWithoutScale: incomplete copy. Expected: " +
                        cropped.length + ", actual: " + dstIndex);
                return Arrays.copyOf(cropped, dstIndex);
            }

            return cropped;

        } catch (Exception e) {
            Log.e(TAG, "cropWithoutScale: error during cropping", e);
            return null;
        }
    }

    /**
     * Copies the bundled cacert.pem asset into the app cache directory once and returns that file.
     * It returns null if the copy fails.
     */
    private File extractCertificateToCache(Context context) {
        File cacheDir = context.getCacheDir();
        File destFile = new File(cacheDir, "cacert.pem");
        // An existing cache file is reused as is, without comparing it to the asset.
        if(destFile.exists()){
            return destFile;
        }
        // copy the bundled certificate from assets into the cache dir
        try (InputStream inputStream = context.getAssets().open("cacert.pem");
             OutputStream outputStream = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];
            int length;
            // read() returns -1 at end of stream, which ends the loop.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            return destFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * this singleton constructor
     */
    private ScanBackFlowManager() {
        // Each setting below follows the same pattern: read the current value from the
        // "scan_backflow" group with a fallback, then register a callback that overwrites the
        // field whenever that config key changes.
        LocalLogUtils.i(TAG,"ScanImageUploadManager create");
        GlobalConfig globalConfig = GlobalConfig.getInstance();
        // Image-upload flags default to true only when the glass manufacturer string matches one
        // of two specific values; otherwise they default to false.
        boolean defaultEnable = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(),"Rokid") || TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(),"Quark");
        // Scene data is fetched once, at construction, and reused by every later onInvalidCode
        // call.
        mSceneData = AlipayGlassSdk.getInstance(mContext).getSceneData();
        // Controls whether stopScanPay may send mBestDeviceImage, and whether
        // getScanDeviceResultSeries encodes that image at all.
        mScanDeviceImageUpload  = globalConfig.getConfig("scan_backflow", "scan_device_image_upload_enable", defaultEnable);
        globalConfig.register("scan_backflow", "scan_device_image_upload_enable",
                new GlobalConfig.ConfigChangedCallback<Boolean>() {
                    @Override
                    protected void onConfigChanged(Boolean oldValue, Boolean newValue) {
                        Log.i(TAG,"KEY_SCAN_DEVICE_IMAGE_UPLOAD_ENABLE onConfigChanged oldValue="+ oldValue+", -->newValue="+ newValue);
                        mScanDeviceImageUpload = newValue;
                    }
                });

        // Controls JPEG encoding of the best QR frame, unless cloud decode forces it, and the
        // image send in stopScanPay.
        mScanImageUpload = globalConfig.getConfig("scan_backflow", "scan_image_upload_enable", defaultEnable);
        globalConfig.register("scan_backflow", "scan_image_upload_enable",
                new GlobalConfig.ConfigChangedCallback<Boolean>() {
                    @Override
                    protected void onConfigChanged(Boolean oldValue, Boolean newValue) {
                        Log.i(TAG,"KEY_SCAN_FLOW_IMAGE_UPLOAD_ENABLE onConfigChanged oldValue="+ oldValue+", -->newValue="+ newValue);
                        mScanImageUpload = newValue;
                    }
                });

        // When false, stopScanPay skips the scan_series_upload behaviour log but still clears the
        // rows.
        mScanSeriesUploadEnable = globalConfig.getConfig("scan_backflow",
                "scan_series_upload_enable", true);
        globalConfig.register("scan_backflow", "scan_series_upload_enable",
                new GlobalConfig.ConfigChangedCallback<Boolean>() {
                    @Override
                    protected void onConfigChanged(Boolean oldValue, Boolean newValue) {
                        Log.i(TAG, "KEY_SCAN_FLOW_SERIES_UPLOAD_ENABLE onConfigChanged oldValue=" + oldValue + ", -->newValue=" + newValue);
                        mScanSeriesUploadEnable = newValue;
                    }
                });

        // Trim threshold for mScanSeries; a value of 20 lets the list hold 21 rows, as shown in
        // parseScanDecodeInfo.
        mScanSeriesUploadMaxCount = globalConfig.getConfig("scan_backflow", "scan_series_upload_max_count", 20);
        globalConfig.register("scan_backflow", "scan_series_upload_max_count",
                new GlobalConfig.ConfigChangedCallback<Integer>() {
                    @Override
                    protected void onConfigChanged(Integer oldValue, Integer newValue) {
                        Log.i(TAG, "KEY_SCAN_FLOW_SERIES_UPLOAD_MAX_COUNT onConfigChanged oldValue=" + oldValue + ", -->newValue=" + newValue);
                        mScanSeriesUploadMaxCount = newValue;
                    }
                });

        // Exposed unchanged through getScanTimeout; this class never enforces it.
        mScanTimeout = globalConfig.getConfig("scan_backflow", "scan_timeout", 18);
        globalConfig.register("scan_backflow", "scan_timeout",
                new GlobalConfig.ConfigChangedCallback<Integer>() {
                    @Override
                    protected void onConfigChanged(Integer oldValue, Integer newValue) {
                        Log.i(TAG, "KEY_SCAN_TIME_OUT onConfigChanged oldValue=" + oldValue + ", -->newValue=" + newValue);
                        mScanTimeout = newValue;
                    }
                });

        // Exposed through getMaxZoomValue; this class only stores it.
        mScanMaxZoomValue = globalConfig.getConfig("scan_backflow", "scan_max_zoom", 4.0f);
        globalConfig.register("scan_backflow", "scan_max_zoom",
                new GlobalConfig.ConfigChangedCallback<Float>() {
                    @Override
                    protected void onConfigChanged(Float oldValue, Float newValue) {
                        Log.i(TAG, "mScanMaxZoomValue onConfigChanged oldValue=" + oldValue + ", -->newValue=" + newValue);
                        mScanMaxZoomValue = newValue;
                    }
                });

        // Opaque string passed through getEnableIotImageEnhance; this class never parses it.
        mEnableIotImageEnhance = globalConfig.getConfig("scan_backflow", "scan_EnableIotImageEnhance", "0::1");
        globalConfig.register("scan_backflow", "scan_EnableIotImageEnhance",
                new GlobalConfig.ConfigChangedCallback<String>() {
                    @Override
                    protected void onConfigChanged(String oldValue, String newValue) {
                        Log.i(TAG, "KEY_SCAN_ENABLEIOTIMAGEENHANCE onConfigChanged oldValue=" + oldValue + ", -->newValue=" + newValue);
                        mEnableIotImageEnhance = newValue;
                    }
                });

        // Opaque string passed through getEnableIotImageEnhance4sim.
        mEnableIotImageEnhance4sim = globalConfig.getConfig("scan_backflow", "scan_EnableIotImageEnhance4sim", "0::1");
        globalConfig.register("scan_backflow", "scan_EnableIotImageEnhance4sim",
                new GlobalConfig.ConfigChangedCallback<String>() {
                    @Override
                    protected void onConfigChanged(String oldValue, String newValue) {
                        Log.i(TAG, "KEY_SCAN_ENABLEIOTIMAGEENHANCE4SIM onConfigChanged oldValue=" + oldValue + ", -->newValue=" + newValue);
                        mEnableIotImageEnhance4sim = newValue;
                    }
                });

        // Name of the maTrack key whose integer value is compared against mDetectMaxFrame to latch
        // detection confidence.
        mDetectConfidenceKey = globalConfig.getConfig("scan_backflow", "scan_detect_confidence_key", "qrDet2");
        globalConfig.register("scan_backflow", "scan_detect_confidence_key",
                new GlobalConfig.ConfigChangedCallback<String>() {
                    @Override
                    protected void onConfigChanged(String oldValue, String newValue) {
                        Log.i(TAG, "KEY_SCAN_DETECT_CONFIDENCE_KEY onConfigChanged oldValue=" + oldValue + ", -->newValue=" + newValue);
                        mDetectConfidenceKey = newValue;
                    }
                });

        // With the fallback 3, a confidence value of 3 or more under the chosen key latches
        // mDetectConfidenceOK.
        mDetectMaxFrame = globalConfig.getConfig("scan_backflow", "scan_detect_max_frame", 3);
        globalConfig.register("scan_backflow", "scan_detect_max_frame",
                new GlobalConfig.ConfigChangedCallback<Integer>() {
                    @Override
                    protected void onConfigChanged(Integer oldValue, Integer newValue) {
                        Log.i(TAG, "KEY_SCAN_DETECT_MAX_FRAME onConfigChanged oldValue=" + oldValue + ", -->newValue=" + newValue);
                        mDetectMaxFrame = newValue;
                    }
                });

        // When false, stopScanPay skips the scan_device_series_upload behaviour log.
        mScanDeviceSeriesEnable = globalConfig.getConfig("scan_backflow",
                "scan_device_series_enable", true);
        globalConfig.register("scan_backflow", "scan_device_series_enable",
                new GlobalConfig.ConfigChangedCallback<Boolean>() {
                    @Override
                    protected void onConfigChanged(Boolean oldValue, Boolean newValue) {
                        Log.i(TAG, "KEY_SCAN_FLOW_DEVICE_SERIES_ENABLE onConfigChanged oldValue=" + oldValue + ", -->newValue=" + newValue);
                        mScanDeviceSeriesEnable = newValue;
                    }
                });

        // Trim threshold for mScanDeviceSeries in parseScanDeviceInfo.
        mScanDeviceSeriesMaxCount = globalConfig.getConfig("scan_backflow", "scan_device_seriesd_max_count", 10);
        globalConfig.register("scan_backflow", "scan_device_seriesd_max_count",
                new GlobalConfig.ConfigChangedCallback<Integer>() {
                    @Override
                    protected void onConfigChanged(Integer oldValue, Integer newValue) {
                        Log.i(TAG, "KEY_SCAN_FLOW_DEVICE_SERIES_MAX_COUNT onConfigChanged oldValue=" + oldValue + ", -->newValue=" + newValue);
                        mScanDeviceSeriesMaxCount = newValue;
                    }
                });



        // Logs the values that are in effect once every config read above has completed.
        LocalLogUtils.i(TAG, "init config finish,mScanSeriesUploadEnable = " + mScanSeriesUploadEnable +
                ",mScanSeriesUploadMaxCount = " + mScanSeriesUploadMaxCount + ",mScanTimeout = " + mScanTimeout +
                ",mScanMaxZoomValue = " + mScanMaxZoomValue + ",mEnableIotImageEnhance = " + mEnableIotImageEnhance
                + ",mEnableIotImageEnhance4sim = " + mEnableIotImageEnhance4sim + ",mScanImageUpload = " + mScanImageUpload
                + ",mDetectMaxFrame = " + mDetectMaxFrame + ",mDetectConfidenceKey = " + mDetectConfidenceKey +
                ",mScanDeviceSeriesEnable = " + mScanDeviceSeriesEnable + ",mScanDeviceSeriesMaxCount = " + mScanDeviceSeriesMaxCount);
    }

    /**
     * Get singleton instance of ScanBackFlowManager
     * @return  single instance of ScanBackFlowManger
     */
    public static ScanBackFlowManager getInstance() {
        // Lazy creation, checked a second time under the class lock so that two racing first
        // callers build only one instance.
        if (mInstance == null) {
            synchronized (ScanBackFlowManager.class) {
                if (mInstance == null) {
                    mInstance = new ScanBackFlowManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds one diagnostic row for a device-detection frame and, when this frame has the best
     * quality score so far, keeps it and its JPEG. Note the argument order: height comes before
     * width.
     */
    private ArrayList<Object> getScanDeviceResultSeries(EyeAlgorithmResult scanDecodeInfo,
                                                        byte[] grayData,
                                                        int frameHeight,
                                                        int frameWidth) {
        // A null result yields a null row, which parseScanDeviceInfo still appends to
        // mScanDeviceSeries.
        if (scanDecodeInfo == null) {
            LocalLogUtils.e(TAG, "getScanDeviceResultSeries scanDeviceResult is null");
            return null;
        }

        ArrayList<Object> scanResultSeries = new ArrayList<Object>();
        // Row layout: index 0 is the device frame index and index 1 is the milliseconds since the
        // previous device row.
        scanResultSeries.add(mScanDeviceFrameIndex);
        long curTime = System.currentTimeMillis();
        // Example: the previous row at 10000 ms and this one at 10150 ms stores 150. The first row
        // is measured from startScanPay.
        scanResultSeries.add(curTime - mLastScanDeviceResultTime);
        mLastScanDeviceResultTime = curTime;

        // Indexes 2 to 10 hold errCode, singleRingStatus, qualityScore, lightStatus, devFoundNum,
        // codeGotNum, ringStatus, detTotalCost and decodeDetail. stopScanPay and getFailReason
        // read 2 to 5 by position.
        scanResultSeries.add(scanDecodeInfo.errCode);
        scanResultSeries.add(scanDecodeInfo.singleRingStatus);

        scanResultSeries.add(scanDecodeInfo.qualityScore);
        scanResultSeries.add(scanDecodeInfo.lightStatus);
        scanResultSeries.add(scanDecodeInfo.devFoundNum);
        scanResultSeries.add(scanDecodeInfo.codeGotNum);
        scanResultSeries.add(scanDecodeInfo.ringStatus);
        scanResultSeries.add(scanDecodeInfo.detTotalCost);
        scanResultSeries.add(scanDecodeInfo.decodeDetail);
        boolean isBestScore = false;
        // A strictly higher score is required, so on ties the earlier frame stays best. Because
        // the starting value is -1, the first frame with a score of 0 or more wins.
        if (scanDecodeInfo.qualityScore > m_scanDeviceBestQualityScore) {
            m_scanDeviceBestQualityScore = scanDecodeInfo.qualityScore;
            isBestScore = true;
        }

        // A positive isScanDevice marks the session as having seen a device and stamps the time
        // that onInvalidCode uses to suppress invalid-code prompts for 2000 ms.
        if(scanDecodeInfo.isScanDevice > 0){
            Log.i(TAG,"detected device");
            mDetectResult.set(CODE_DETECT_DEVICE);
            m_lastDetectDeviceTime.set(System.currentTimeMillis());
        }

        // Only the first light info is recorded, as indexes 11 to 17. Rows from frames without
        // infos end at index 10.
        if (scanDecodeInfo.infos.size() > 0) {
            EyeLightInfo eyeInfo = scanDecodeInfo.infos.get(0);
            scanResultSeries.add(eyeInfo.rect.left);
            scanResultSeries.add(eyeInfo.rect.top);
            scanResultSeries.add(eyeInfo.rect.right);
            scanResultSeries.add(eyeInfo.rect.bottom);
            scanResultSeries.add(eyeInfo.lightValue);
            scanResultSeries.add(eyeInfo.deCodeError);
            scanResultSeries.add(eyeInfo.ocr);
        }
        // The row object itself is stored, not a copy, so it is the same instance that is also in
        // mScanDeviceSeries.
        if (isBestScore) {
            Log.i(TAG, "scan device best frame");
            mBestFailScanDeviceResult = scanResultSeries;
            if (mScanDeviceImageUpload) {
                // Copies the first width*height bytes into a tightly packed buffer. grayData must
                // hold at least that many bytes or arraycopy throws.
                byte[] grayImage = new byte[frameHeight * frameWidth];
                System.arraycopy(grayData, 0, grayImage, 0, frameWidth * frameHeight);
                // Because the copy is tightly packed, the stride passed to the encoder is
                // frameWidth rather than mFrameStride.
                mBestDeviceImage = JpegEncoder.encodeGrayWithResize(grayImage,frameWidth,frameHeight,frameWidth,m_scanImageJpegQuality,SCAN_BACK_IMAGE_WIDTH,SCAN_BACK_IMAGE_HEIGHT);
            }
        }
        return scanResultSeries;
    }

    /**
     * Builds one diagnostic row for a QR decoder frame from decodeInfo and its maTrack key=value
     * string. Along the way it may fire guidance, latches detection flags, picks the best frame,
     * encodes JPEGs and may request a cloud decode.
     */
    private ArrayList<Object> getScanResultSeries(int decodeSuccessNum, DecodeInfo decodeInfo, float realZoom,
                                                  byte[] grayData, int frameWidth, int frameHeight) {
        // A null decodeInfo yields a null row; parseScanDecodeInfo still appends it.
        if (decodeInfo == null) {
            LocalLogUtils.e(TAG, "getScanResultSeries scanDecodeInfo is null");
            return null;
        }

        ArrayList<Object> scanResultSeries = new ArrayList<Object>();
        // Fixed row prefix: 0 is the frame index, 1 is the milliseconds since the previous row, 2
        // is decodeSuccessNum, 3 is the number of code rects, and 4 is the real zoom.
        scanResultSeries.add(mScanFrameIndex);
        long curTime = System.currentTimeMillis();
        scanResultSeries.add(curTime - mlastScanResultTime);
        mlastScanResultTime = curTime;

        //ma result
        scanResultSeries.add(decodeSuccessNum);

        //detection result
        scanResultSeries.add(decodeInfo.codeRect.size());

        //realZoom:
        scanResultSeries.add(realZoom);

        //scan downgrade feature start
        StringBuilder LeftSp = new StringBuilder();
        // Each side of all detected rects is joined into its own comma list. Example: rects
        // (10,20,110,120) and (300,40,380,120) give left "10,300", top "20,40", right "110,380"
        // and bottom "120,120", stored at indexes 5 to 8.
        StringBuilder TopSp = new StringBuilder();
        StringBuilder RightSp = new StringBuilder();
        StringBuilder BottomSp = new StringBuilder();

        //codeRect
        for (int iRect = 0; iRect < decodeInfo.codeRect.size(); iRect++) {
            Rect rect = decodeInfo.codeRect.get(iRect);
            LeftSp.append(rect.left);
            TopSp.append(rect.top);
            RightSp.append(rect.right);
            BottomSp.append(rect.bottom);
            if (iRect <  decodeInfo.codeRect.size() - 1 ) {
                LeftSp.append(",");
                TopSp.append(",");
                RightSp.append(",");
                BottomSp.append(",");
            }
        }

        scanResultSeries.add(LeftSp.toString());
        scanResultSeries.add(TopSp.toString());
        scanResultSeries.add(RightSp.toString());
        scanResultSeries.add(BottomSp.toString());
        // Code types are joined the same way and stored at index 9. Rows from a successful decode
        // end here.
        StringBuilder CodeType = new StringBuilder();

        //codeType
        for (int it = 0; it < decodeInfo.codeType.size(); it++) {
            CodeType.append(decodeInfo.codeType.get(it));
            if (it < decodeInfo.codeType.size() - 1) {
                CodeType.append(",");
            }
        }

        scanResultSeries.add(CodeType.toString());

        //put maTrack based on whether or not ma result is null
        boolean isDetectQRCode = false;
        // Set only on the failure path, so a frame that decoded successfully is never kept as
        // mBestFailScanResult.
        boolean isBestFrame       = false;

        // True only when cloud decode is enabled for the session and the decoder flagged this
        // frame. It forces this frame to be recorded and encoded even if it is not the best.
        boolean isCloudDecode = false;
        // -1 marks a key absent from maTrack. These values are written into the row as they are.
        int codeStatus = -1, stubs = -1, codeScore = -1;
        // sim defaults to 0 rather than -1, and that value reaches updateSimStatus on every frame,
        // successful ones included.
        int areaX = -1, areaY = -1, areaW = -1, areaH = -1, sim = 0;
        //detect failure
        if (!decodeInfo.maTrack.equals("ok")) {
            // Any maTrack other than exactly "ok" counts as a failed decode and is split into
            // keys. A value that cannot be parsed as a number throws out of this method and no row
            // is stored for the frame.
            Map<String, String> trackInfoJson = parseStringToMap(decodeInfo.maTrack);
            //code score
            if (trackInfoJson.containsKey("codeScore")) {
                codeScore = Integer.parseInt(trackInfoJson.get("codeScore"));
            }
            //valid ma score
            if (codeScore >= 2) {
                // A codeScore of 2 or more counts as having seen a QR code, even though decoding
                // failed.
                isDetectQRCode = true;
            }

            // Index 10. stopScanPay reports it as codeScore.
            scanResultSeries.add(codeScore);

            //code status
            if (trackInfoJson.containsKey("codeStatus")) {
                codeStatus = Integer.parseInt(trackInfoJson.get("codeStatus"));
                // Guidance is evaluated on every failed frame that carries a codeStatus, before
                // the rest of the row is built; guideUser2Scan applies its own rate limit.
                guideUser2Scan(codeStatus,grayData,frameWidth,frameHeight);
            }
            // Index 11, which stopScanPay and getFailReason read back as the failure status.
            scanResultSeries.add(codeStatus);

            //stubs
            if (trackInfoJson.containsKey("stubs")) {
                stubs = Integer.parseInt(trackInfoJson.get("stubs"));
            }

            // Index 12. The remaining fields follow in this order: moduleSize 13, polyErr 14,
            // edgeRatio 15, borderFlag 16, areaIdx 17, areaX to areaH 18 to 21, devDet 22, devDet2
            // 23, qrDet 24, qrDet2 25, areaScore 26, qrDet2_06 27, qrDet2_07 28, cloudDecode 29,
            // sim 30.
            scanResultSeries.add(stubs);

            float moduleSize = -1.0f;
            if (trackInfoJson.containsKey("moduleSize")) {
                moduleSize = Float.parseFloat(trackInfoJson.get("moduleSize"));
            }
            scanResultSeries.add(moduleSize);

            float polyErr = -1.0f;
            if (trackInfoJson.containsKey("polyErr")) {
                polyErr = Float.parseFloat(trackInfoJson.get("polyErr"));
            }

            scanResultSeries.add(polyErr);

            float edgeRatio = -1.0f;
            if (trackInfoJson.containsKey("edgeRatio")) {
                edgeRatio = Float.parseFloat(trackInfoJson.get("edgeRatio"));
            }

            scanResultSeries.add(edgeRatio);

            int borderFlag = -1;
            if (trackInfoJson.containsKey("borderFlag")) {
                borderFlag = Integer.parseInt(trackInfoJson.get("borderFlag"));
            }

            scanResultSeries.add(borderFlag);
            //for image crop
            int areaIdx = -1;
            if (trackInfoJson.containsKey("areaIdx")) {
                areaIdx = Integer.parseInt(trackInfoJson.get("areaIdx"));
            }
            scanResultSeries.add(areaIdx);

            if (trackInfoJson.containsKey("areaX")) {
                areaX = Integer.parseInt(trackInfoJson.get("areaX"));
            }
            // areaX to areaH describe the crop rectangle used below to encode mBestFrameCropImage.
            scanResultSeries.add(areaX);

            if (trackInfoJson.containsKey("areaY")) {
                areaY = Integer.parseInt(trackInfoJson.get("areaY"));
            }
            scanResultSeries.add(areaY);

            if (trackInfoJson.containsKey("areaW")) {
                areaW = Integer.parseInt(trackInfoJson.get("areaW"));
            }
            scanResultSeries.add(areaW);

            if (trackInfoJson.containsKey("areaH")) {
                areaH = Integer.parseInt(trackInfoJson.get("areaH"));
            }
            scanResultSeries.add(areaH);

            int isScanDevice = -1;
            if (trackInfoJson.containsKey("devDet")) {
                isScanDevice = Integer.parseInt(trackInfoJson.get("devDet"));
            }
            scanResultSeries.add(isScanDevice);

            int isScanDevice2 = -1;
            if (trackInfoJson.containsKey("devDet2")) {
                isScanDevice2 = Integer.parseInt(trackInfoJson.get("devDet2"));
            }
            scanResultSeries.add(isScanDevice2);

            int isQRCode0 = -1;
            if (trackInfoJson.containsKey("qrDet")) {
                isQRCode0 = Integer.parseInt(trackInfoJson.get("qrDet"));
            }
            scanResultSeries.add(isQRCode0);

            int isQRCode2 = -1;
            if (trackInfoJson.containsKey("qrDet2")) {
                isQRCode2 = Integer.parseInt(trackInfoJson.get("qrDet2"));
            }
            scanResultSeries.add(isQRCode2);
            float areaScore = -1.0f;
            if (trackInfoJson.containsKey("areaScore")) {
                areaScore = Float.parseFloat(trackInfoJson.get("areaScore"));
            }
            scanResultSeries.add(areaScore);
            int detQRCode2_06 = -1;
            if (trackInfoJson.containsKey("qrDet2_06")) {
                detQRCode2_06 = Integer.parseInt(trackInfoJson.get("qrDet2_06"));
            }
            scanResultSeries.add(detQRCode2_06);
            int detQRCode2_07 = -1;
            if (trackInfoJson.containsKey("qrDet2_07")) {
                detQRCode2_07 = Integer.parseInt(trackInfoJson.get("qrDet2_07"));
            }
            scanResultSeries.add(detQRCode2_07);

            // The confidence latch only turns on; it is reset in stopScanPay, not in startScanPay.
            // Example: with key "qrDet2" and threshold 3, a value of 2 leaves it unchanged and a
            // value of 3 sets it.
            if(trackInfoJson.containsKey(mDetectConfidenceKey)){
                int confidenceVal = Integer.parseInt(trackInfoJson.get(mDetectConfidenceKey));
                if(confidenceVal >= mDetectMaxFrame){
                    mDetectConfidenceOK = true;
                }
            }

            int cloudDecode = 0;
            if (trackInfoJson.containsKey("cloudDecode")) {
                cloudDecode = Integer.parseInt(trackInfoJson.get("cloudDecode"));
            }
            // Cloud decode applies only when it was enabled from config at session start and the
            // decoder reports a nonzero value.
            isCloudDecode = m_enableCloudDecode && cloudDecode != 0;
            scanResultSeries.add(cloudDecode);

            if (trackInfoJson.containsKey("sim")) {
                sim = Integer.parseInt(trackInfoJson.get("sim"));
            }
            scanResultSeries.add(sim);
            //score is best (or unchanged for more than 3s), update
            if (codeStatus != CODE_STATUS_IN_ZOOM && (codeScore > mLastBestCodeScore ||
                    (codeScore == mLastBestCodeScore && stubs > mLastBestStubs) ||
                    (codeScore == mLastBestCodeScore && stubs == mLastBestStubs
                            && System.currentTimeMillis() - mLastBestFrameTime > 3000))) {

                // A new best frame has a higher codeScore, or the same score with more stubs, or
                // the same score and stubs with more than 3000 ms since the last best. Example:
                // best (3,4) is replaced by (3,5) but not by (2,9).
                mLastBestCodeScore = codeScore;
                mLastBestStubs     = stubs;
                isBestFrame = true;
            }

        } else { //detect success, dump this frame
            // A successful decode counts as a QR detection but adds no fields after index 9 and is
            // never stored as the best failure.
            isDetectQRCode = true;
            if (mScanSuccessImageUpload) {
                // This image is sent only later, by uploadAndCleanScanSuccessImage, and only if
                // that config flag is on.
                mScanSuccessImage = JpegEncoder.encodeGrayWithResize(grayData,frameWidth,frameHeight,mFrameStride,m_scanImageJpegQuality,SCAN_BACK_IMAGE_WIDTH,SCAN_BACK_IMAGE_HEIGHT);
            }
        }

        // Called on every frame, so a success frame or a frame without a sim key reports 0.
        CloudScanCodeManager.getInstance().updateSimStatus(sim);
        if(isDetectQRCode == true){
            LocalLogUtils.i(TAG,"isDetectQRCode is true");
            // Only the first detection of the session is kept; later detections refresh only
            // mLastDetectCodeTime.
            if(m_firstDetectQRCodeTime == -1){
                m_firstDetectQRCodeTime = System.currentTimeMillis();
            }
            // Refreshing this timestamp keeps the no-code reminder timer silent for the next 5000
            // ms.
            mLastDetectCodeTime.set(System.currentTimeMillis());

            // A QR detection overwrites an earlier device result, and the reverse also holds in
            // getScanDeviceResultSeries.
            mDetectResult.set(CODE_DETECT_QRCODE);
        }
        if (isBestFrame || isCloudDecode) {
            // Cloud-decode frames also move this timestamp and replace mBestFailScanResult, even
            // when their score is lower than the current best.
            mLastBestFrameTime = System.currentTimeMillis();
            mBestFailScanResult = scanResultSeries;
            // Images are encoded only when they may be used: either image upload is enabled or a
            // cloud request needs the crop.
            if (mScanImageUpload || isCloudDecode) {
                long startCostTime = System.currentTimeMillis();
                //zip image
                mBestFrameImage = JpegEncoder.encodeGrayWithResize(grayData,frameWidth,frameHeight,mFrameStride,m_scanImageJpegQuality,SCAN_BACK_IMAGE_WIDTH,SCAN_BACK_IMAGE_HEIGHT);

                // The size logged is 0 when the encoder returned null.
                LocalLogUtils.i(TAG,"encodeGrayWithResize cost = " + (System.currentTimeMillis() - startCostTime) + ", jpeg size = " + (mBestFrameImage != null ? mBestFrameImage.length : 0));
                //crop area not null
                if (areaX >= 0 && areaY >= 0 && areaW > 0 && areaH > 0) {
                    // The crop is encoded only when maTrack supplied a non-negative origin and a
                    // positive size. Otherwise the crop from an earlier best frame stays in place.
                    LocalLogUtils.i(TAG,"areaX = " + areaX + ",areaY = " + areaY + ",areaW = " + areaW + ",areaH = " + areaH);

                    // Rect's right and bottom are exclusive. Example: area (100, 50, 200, 200)
                    // gives Rect(100, 50, 300, 250).
                    Rect cropRectange = new Rect(areaX, areaY, areaX + areaW, areaY + areaH);
                    //encode crop grayimage to jpeg
                    mBestFrameCropImage = JpegEncoder.encodeGrayWithCropAndResize(grayData,frameWidth,frameHeight,mFrameStride,m_scanImageJpegQuality,areaX,areaY,areaW,areaH,SCAN_BACK_IMAGE_WIDTH,SCAN_BACK_IMAGE_HEIGHT);
                    // The stored crop size is the encoder's target size, not areaW and areaH.
                    mBestFrameCropImageWidth = SCAN_BACK_IMAGE_WIDTH;
                    mBestFrameCropImageHeight = SCAN_BACK_IMAGE_HEIGHT;
                    LocalLogUtils.i(TAG,"encodeGrayWithCropAndResize cost = " + (System.currentTimeMillis() - startCostTime) + ", jpeg size = " + (mBestFrameCropImage != null ? mBestFrameCropImage.length : 0));

                    if (isCloudDecode && mBestFrameCropImage != null) {
                        // Sends the crop with the current frame index, passed twice, and the best
                        // score so far. For a cloud-only frame that score can be higher than this
                        // frame's own score.
                        CloudScanCodeManager.getInstance().requestCloudScanCode(mScanFrameIndex,mScanFrameIndex,mLastBestCodeScore,mBestFrameCropImage,mBestFrameCropImageWidth,mBestFrameCropImageHeight,cropRectange);
                    }
                    LocalLogUtils.i(TAG,"after encodeGrayWithCropAndResize，mBestFrameCropImage size = " + (mBestFrameCropImage != null ? mBestFrameCropImage.length : 0)   + ",requestCloudScanCode cost = " + (System.currentTimeMillis() - startCostTime));
                }
            }
        }
        return scanResultSeries;
    }


    /**
     * Expands a packed 8-bit gray buffer into an opaque ARGB bitmap with equal channels and
     * compresses it as JPEG. grayData must hold at least width*height bytes, and the result is
     * null if compression fails.
     */
    private static byte[] grayToJpeg(byte[] grayData, int width, int height, int quality) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Convert byte to int (0-255)
            int value = grayData[i] & 0xFF;
            // Create a grayscale pixel
            pixels[i] = Color.argb(255, value, value, value);
        }

        // Set the pixels to the bitmap
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // Compress the bitmap into a JPEG
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // quality is the JPEG quality from 0 to 100 that Bitmap.compress accepts.
        boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

        // Recycle the bitmap to free memory
        bitmap.recycle();

        // The bitmap is recycled before returning, so only the compressed bytes outlive the call.
        return success ? outputStream.toByteArray() : null;
    }

    private byte[] grayToJpegOptimized(byte[] grayData, int width, int height, int quality) {
        return null;
    }

    /**
     * Turns a decoder codeStatus into a voice event pushed to GlassStateMachine, at most once per
     * 5-second window shared with the invalid-code and device prompts.
     */
    private void guideUser2Scan(int codeStatus,byte[] grayData,int frameWidth,int frameHeight) {
        LocalLogUtils.i(TAG, "guidesUser2Scan codeStatus = " + codeStatus + ",mLastGuideTime = " + mLastGuideTime + ",frameWidth = " + frameWidth + ",frameHeight =" + frameHeight + ",frameid = " + mScanFrameIndex);

        // For too-close, the session callback decides whether a prompt is wanted; false drops this
        // frame's guidance entirely, including the callback notification.
        if(codeStatus == CODE_STATUS_TOO_CLOSE_CODE && mCallback != null){
            if(!mCallback.onDetectTooClosedQRCode()){
                LocalLogUtils.i(TAG,"CODE_STATUS_TOO_CLOSE_CODE,needPlayTTS = false,ignore");
                return;
            }
        }

        // The rate-limit check runs on the frame thread, but mLastGuideTime is written only inside
        // the background task, so several frames in quick succession can each schedule a task
        // before the first one runs.
        long curTime = System.currentTimeMillis();
        if(curTime - mLastGuideTime > 5000){
            // Runs later on a worker thread and checks the running flag again, so a task queued
            // just before stopScanPay emits nothing.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    //if not in polling ,return
                    if(mScanPayRunning.get() != true){
                        return;
                    }

                    String message = null;
                    // Only the handled statuses refresh mLastGuideTime; unknown and in-zoom
                    // statuses do not use up the window.
                    switch (codeStatus) {
                        case CODE_STATUS_TOO_FAR_CODE:
                            mLastGuideTime = curTime;
                            ScanErrorEventData tooFarError = new ScanErrorEventData();
                            GlassVoiceEnum tooFarVoice = GlassVoiceEnum.GV_PAY_FAR_CODE;
                            tooFarError.setVoiceId(tooFarVoice.getVoiceId());
                            tooFarError.setMessage(tooFarVoice.getVoiceMessage());
                            tooFarError.setErrorType(ScanErrorEventData.Type.TooFar);
                            tooFarError.setPriority(1);
                            GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR,tooFarError);
                            message = tooFarError.getMessage();
                            break;
                        case CODE_STATUS_TOO_CLOSE_CODE:
                                mLastGuideTime = curTime;
                                ScanErrorEventData tooCloseError = new ScanErrorEventData();
                                GlassVoiceEnum tooCloseVoice = GlassVoiceEnum.GV_PAY_CLOSE_CODE;
                                tooCloseError.setVoiceId(tooCloseVoice.getVoiceId());
                                tooCloseError.setMessage(tooCloseVoice.getVoiceMessage());
                                tooCloseError.setErrorType(ScanErrorEventData.Type.TooClose);
                                tooCloseError.setPriority(1);
                                GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR,tooCloseError);
                                message = tooCloseError.getMessage();
                                break;
                        // Edge and large-angle statuses share one voice prompt and the LargeAngle
                        // error type.
                        case CODE_STATUS_EDGE_CODE:
                        case CODE_STATUS_LARGE_ANGLE_CODE:
                            mLastGuideTime = curTime;
                            ScanErrorEventData largeAngleError = new ScanErrorEventData();
                            GlassVoiceEnum largeAngleVoice = GlassVoiceEnum.GV_PAY_EDGE_CODE;
                            largeAngleError.setVoiceId(largeAngleVoice.getVoiceId());
                            largeAngleError.setMessage(largeAngleVoice.getVoiceMessage());
                            largeAngleError.setErrorType(ScanErrorEventData.Type.LargeAngle);
                            largeAngleError.setPriority(1);
                            GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR,largeAngleError);
                            message = largeAngleError.getMessage();
                            break;
                        case CODE_STATUS_COVERED_CODE:
                            mLastGuideTime = curTime;
                            ScanErrorEventData coveredError = new ScanErrorEventData();
                            GlassVoiceEnum coveredVoice = GlassVoiceEnum.GV_PAY_COVERED_CODE;
                            coveredError.setVoiceId(coveredVoice.getVoiceId());
                            coveredError.setMessage(coveredVoice.getVoiceMessage());
                            coveredError.setErrorType(ScanErrorEventData.Type.Covered);
                            coveredError.setPriority(1);
                            GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR,coveredError);
                            message = coveredError.getMessage();
                            break;

                        // Unknown status, and any status without a case such as in-zoom, pushes no
                        // event and leaves message null.
                        case CODE_STATUS_UNKNOWN_CODE:
                            break;
                    }

                    // The callback is still notified for unhandled statuses, with a null message.
                    // It reads mCallback on the worker thread, so a stop that runs in between
                    // leaves it null and skips the call.
                    if (mCallback != null) {
                        mCallback.onScanStateEvent(codeStatus, message);
                    }
                }
            });
        }
    }

    /**
     * Builds the row for a frame, logs it as JSON, and appends it to the bounded mScanSeries.
     */
    private void parseScanDecodeInfo(int decodeSuccessNum, DecodeInfo decodeInfo, float realZoom,
                                     byte[] grayData, int frameWidth, int frameHeight) {
        ArrayList<Object> scanResultSeries = getScanResultSeries(decodeSuccessNum,decodeInfo,realZoom,grayData,frameWidth,frameHeight);
        // Serializing with fastjson turns a null row into "null" instead of throwing.
        StringBuffer scanResultSeriesInfo = new StringBuffer(JSON.toJSONString(scanResultSeries));
        LocalLogUtils.log(TAG,"parseScanDecodeInfo" + ",scanResultSeriesInfo = " + scanResultSeriesInfo);
        // The oldest row is dropped only when the size already exceeds the maximum, before the
        // add. Example: with a maximum of 20 the list grows to 21 and then stays at 21.
        if (mScanSeries.size() > mScanSeriesUploadMaxCount) {
            mScanSeries.remove(0);
        }

        mScanSeries.add(scanResultSeries);
    }

    /**
     * Entry point for each QR decoder frame. It is ignored outside a session, keeps the stride
     * current, and times the parse. decodeInfo must be non-null because the log line already reads
     * its maTrack.
     */
    public void onScanFrameRecognizedInfo(int decodeSuccessNum, int frameWidth, int frameHeight, int stride,
                                          DecodeInfo decodeInfo, byte[] grayData, float realZoom) {

        LocalLogUtils.log(TAG,"onScanFrameRecognizedInfo,decodeSuccessNum = " + decodeSuccessNum +
        ",frameWidth = " + frameWidth + ",frameHeight = " + frameHeight + ",frameStride = " + stride + ",info = " +
        decodeInfo + ",maTrack = " + decodeInfo.maTrack + ",curZoom = " + realZoom);

        // Frames outside startScanPay/stopScanPay are dropped, so the index and rows stay per
        // session.
        if (!mScanPayRunning.get()) {
            return;
        }
        // The index increments before parsing, so the first row of a session carries frame index
        // 1.
        mScanFrameIndex++;

        //update frameStride, fall back to the width aligned to 64
        if (stride > 0) {
            // A positive stride from the camera always wins and is remembered for later frames
            // that report none.
            mFrameStride = stride;
        } else {
            if (mFrameStride <= 0) {
                // Without any reported stride, the width rounded up to a multiple of 64 is used.
                // Example: width 1000 gives (1063 & ~63) = 1024, and width 640 stays 640.
                mFrameStride = (frameWidth + 63) & ~63;
                LocalLogUtils.w(TAG, "frameStride invalid, use calculated stride: " + mFrameStride +
                        " (width=" + frameWidth + ")");
            }
        }


        long st = System.currentTimeMillis();
        parseScanDecodeInfo(decodeSuccessNum, decodeInfo, realZoom,
                grayData,frameWidth,frameHeight);
        long cost = System.currentTimeMillis() - st;
        LocalLogUtils.log(TAG,"parseScanDecodeInfo cost = " + cost);
    }

    /**
     * Parses "k1=v1^k2=v2" into a map with trimmed keys and values. A null or blank input gives an
     * empty map, which makes every field default in getScanResultSeries.
     */
    private static Map<String, String> parseStringToMap(String input) {
        Map<String, String> map = new HashMap<>();
        if (input == null || input.trim().isEmpty()) {
            return map;
        }

        // split takes a regex, so the caret must be escaped to split on a literal '^'.
        String[] pairs = input.split("\\^");
        for (String pair : pairs) {
            // The limit of 2 keeps any further '=' in the value. Example: "a=b=c" maps a to "b=c",
            // while a piece with no '=' is dropped.
            String[] keyValue = pair.split("=", 2);
            // A duplicate key keeps the value that appears last.
            if (keyValue.length == 2) {
                map.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }
        return map;
    }

    /**
     * invalid code result callback
     */
    public void onInvalidCode(int codeStatus, String codeVal) {
        // Handles a decoded code that is not acceptable: it logs each new value once, records it
        // for getFailReason, and may prompt the user unless a device was seen in the last 2000 ms.
        long curTime = System.currentTimeMillis();
        long detectDeviceTime = m_lastDetectDeviceTime.get();
        LocalLogUtils.i(TAG, "onInvalidCode codeVal = " + codeVal + ",curTime = " + curTime + ",lastDeviceTime = " + detectDeviceTime);

        // The comparison ignores case, so the same content in different case is logged only once.
        // codeVal must not be null.
        if (!codeVal.equalsIgnoreCase(mLastInvalidCodeVal)) {
            mLastInvalidCodeVal = codeVal;
            BizLogUtil.scanProcess("invalidCodeLookAlipayCode", curTime - mStartScanPayTime, codeVal);
        }

        // A device detection within the past 2000 ms suppresses the prompt, though the value is
        // still recorded above.
        if(detectDeviceTime != -1 && curTime - detectDeviceTime < 2000){
            Log.i(TAG,"onInvalidCode,detect device ,tts ignore");
            return;
        }

        // Takes a snapshot of the shared guide time; the background task writes the new value.
        long lastGuideTime = mLastGuideTime;

        if (curTime - lastGuideTime > 5000) {
            // The prompt is built on a worker thread, which checks the running flag again so
            // nothing is pushed after stopScanPay.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    //if not in polling ,return
                    if(mScanPayRunning.get() != true){
                        return;
                    }

                    mLastGuideTime = curTime;
                    ScanErrorEventData invalidCodeError = new ScanErrorEventData();
                    GlassVoiceEnum invalidCodeVoice;
                    // The scene type chosen at construction decides which of the two invalid-code
                    // prompts is used.
                    if(mSceneData.isBicycle()) {
                        invalidCodeVoice = GlassVoiceEnum.GV_INVLIAD_QRCODE_SCAN_BICYCLE_QRCODE;
                    }else {
                        invalidCodeVoice = GlassVoiceEnum.GV_INVLIAD_QRCODE_SCAN_ALIPAY_QRCODE_GENIE;
                    }
                    // The displayed tip and the spoken text come from different fields of the same
                    // voice enum.
                    invalidCodeError.setMessage(invalidCodeVoice.getTipMessage());
                    invalidCodeError.setTtsMessage(invalidCodeVoice.getVoiceMessage());
                    invalidCodeError.setErrorType(ScanErrorEventData.Type.Invalid);
                    invalidCodeError.setPriority(1);

                    GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR,invalidCodeError);
                    if (mCallback != null) {
                        mCallback.onScanStateEvent(codeStatus, invalidCodeError.getMessage());
                    }

                }
            });
        }

    }

    /**
     * update iot result callback
     */
    public void onScanSuccess(boolean bleScanSrucessFlag) {
        // Records how the session succeeded. It has effect only while a session runs, and a later
        // call overwrites an earlier one.
        LocalLogUtils.i(TAG, "onScanSuccess sessionId = " + mScanSessionId + ",isBle = " + bleScanSrucessFlag);
        if(mScanPayRunning.get() != true){
            return;
        }

        // The result becomes 2 for the BLE path and 1 otherwise; any nonzero value blocks the
        // failure-image sends in stopScanPay.
        if(bleScanSrucessFlag){
            mScanResultCode=2;
        }else{
            mScanResultCode=1;
        }
    }


    /**
     * start scan backflow for a pay session
     */
    public void startScanPay(String sessionId, ScanBackFlowCallback callback) {
        // Same manufacturer-based default as in the constructor, used here only as the fallback
        // for the success-image flag.
        boolean defaultEnable = TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(),"Rokid") || TextUtils.equals(AndroidCameraUtil.getGlassManufacturer(),"Quark");
        // The stored session id comes from BizLogUtil; the sessionId argument is only part of the
        // signature.
        mScanSessionId = BizLogUtil.getSessionId();
        LocalLogUtils.i(TAG, "startScanPay,mScanSessionId = " + mScanSessionId);
        mStartScanPayTime = System.currentTimeMillis();
        // Both gap clocks start at session start, so index 1 of each first row measures time since
        // startScanPay.
        mlastScanResultTime = mStartScanPayTime;

        mLastScanDeviceResultTime = mStartScanPayTime;

        mScanSeries.clear();
        mScanDeviceSeries.clear();
        mScanDeviceFrameIndex = 0;
        mScanPayRunning.set(true);
        mScanFrameIndex = 0;
        // -1 makes the first no-code timer tick, 5000 ms from now, see more than 5000 ms without a
        // code and play the reminder.
        mLastDetectCodeTime.set(-1);
        mCallback = callback;
        mLastInvalidCodeVal = "";
        mBestFailScanResult = null;
        mBestFailScanDeviceResult = null;
        mDetectResult.set(CODE_DETECT_NOTHING);
        mScanSuccessImage = null;
        mBestFrameImage = null;

        mBestFrameCropImage = null;
        mBestFrameCropImageWidth = -1;
        mBestFrameCropImageHeight = -1;
        mLastBestFrameTime = -1;

        m_firstDetectQRCodeTime = -1;
        m_cameraOpenTime                = -1;

        // mScanResultCode returns to 0, meaning no success yet, which stopScanPay needs to
        // consider sending failure images.
        mScanResultCode = 0;

        m_scanDeviceBestQualityScore = -1;

        m_lastDetectDeviceTime.set(-1);

        mIsPaySuccess.set(false);

        // Restarted per session, so a timer from an earlier session cannot keep running alongside
        // the new one.
        restartNoCodeTimer();

        // These settings are read once per session, with no change callbacks, so a config change
        // takes effect at the next startScanPay.
        GlobalConfig globalConfig = GlobalConfig.getInstance();
       //scan image jpeg quality settings
        m_scanImageJpegQuality  = globalConfig.getConfig("scan_backflow", "scanImageJpegQuality", 15);
        //enable cloud decode
        m_enableCloudDecode  = globalConfig.getConfig("scan_backflow", "enableCloudDecode", false);

        mCloudDecodeMinstep = globalConfig.getConfig("scan_backflow", "cloudDecodeMinStep", "0::2000");

        //enable success image upload
        mScanSuccessImageUpload = globalConfig.getConfig("scan_backflow", "scanSuccessImageUpload",defaultEnable);
    }

    /**
     * stop scan pay
     */
    public void stopScanPay() {
        // Ends the session: it reads the best rows by position, optionally sends the best failure
        // image, submits both series logs, and then clears the session state. It must run after
        // the last frame, because the final reset turns the running flag off.
        LocalLogUtils.i(TAG, "stopScanPay,mScanSeriesUploadEnable = " + mScanSeriesUploadEnable);
        // The series is serialized before anything else, so the log carries every row gathered in
        // this session.
        StringBuffer scanResultSeriesInfo = new StringBuffer(JSON.toJSONString(mScanSeries));
        String bestResult = "";
        String codeScore = "-1";
        String codeStatus = "-1";
        String frameIndex = "";
        if (mBestFailScanResult != null) {
            bestResult = mBestFailScanResult.toString();
            try {
                // Positions match the row layout: 10 is codeScore, 11 is codeStatus, 0 is the
                // frame index. Failure-path rows always have these indexes, and the catch covers
                // any row that does not.
                codeScore = mBestFailScanResult.get(10).toString();
                codeStatus = mBestFailScanResult.get(11).toString();
                frameIndex = mBestFailScanResult.get(0).toString();
            } catch (Exception e) {
                LocalLogUtils.i(TAG,"mBestFailScanResult Exception");
            }

            // The failure image goes out only when the session did not succeed and no device was
            // the last detection; otherwise the device image may be sent below.
            if (mScanImageUpload && mScanResultCode == 0 && mDetectResult.get() != CODE_DETECT_DEVICE && mGlassCallback !=null && mBestFrameImage != null) {
                LocalLogUtils.i(TAG,"before send scan image,mBestFrameImage size = " + mBestFrameImage.length);
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("action", "scanImageUpload");
                JSONObject result = new JSONObject();
                result.put("codeScore", codeScore);
                result.put("codeStatus", codeStatus);
                // JPEG bytes are Base64-encoded because the payload travels as a JSON string.
                result.put("grayImage", Base64.getEncoder().encodeToString(mBestFrameImage));
                // The crop is attached only when a crop was encoded; its size fields are set at
                // the same moment as the image.
                if(mBestFrameCropImage!=null && mBestFrameCropImageWidth != -1 && mBestFrameCropImageHeight != -1) {
                    LocalLogUtils.i(TAG,"jpegCropData size = " + mBestFrameCropImage.length);
                    result.put("qrCropImage", Base64.getEncoder().encodeToString(mBestFrameCropImage));
                }
                result.put("frameIndex",frameIndex);
                result.put("sessionId",mScanSessionId);
                // params and data are nested JSON strings, not objects. hanldeImageUploadAction
                // expects to parse exactly this params string.
                paramsJson.put("params", result.toJSONString());
                JSONObject json = new JSONObject();
                json.put("data",paramsJson.toJSONString());
                json.put("type","PaySDK");
                mGlassCallback.sendDeviceLinkAsync(json.toJSONString());

            }
        }


        LocalLogUtils.i(TAG,"stopScanPay,bytes = " + scanResultSeriesInfo.toString().getBytes().length + ",bestResult = " + bestResult + ",codeScore = " + codeScore + ",codeStatus = " + codeStatus + ",mScanResultCode = " + mScanResultCode);
        // Time to the first QR detection, measured from camera open. Example: camera opened at
        // 1000 ms and first detection at 3400 ms gives 2400; with no detection the value stays -1.
        long detectQRCodeTime = -1;
        if (m_firstDetectQRCodeTime != -1) {
            detectQRCodeTime = m_firstDetectQRCodeTime - m_cameraOpenTime;
        }

        // The series is logged only when enabled, but it is cleared either way during the reset
        // below.
        if(mScanSeriesUploadEnable) {
            BehaviorLogger hiRabbitLogger = AlipayLoggerFactory.getBehaviorLogger()
                    .add("scan_series_upload")
                    .param("param1", scanResultSeriesInfo.toString())
                    .param("param2", codeScore)
                    .param("param3", codeStatus)
                    .param("param4", bestResult)
                    .param("param5", mScanSessionId)
                    .param("param6", String.valueOf(mDetectResult.get()))
                    .param("param7", String.valueOf(mScanResultCode))
                    .param("param8", String.valueOf(detectQRCodeTime))
                    .param("scanSdkVersion", "10.6.50.260123113730");
            hiRabbitLogger.submit();
        }


        // Empty strings remain when no device row was recorded.
        String bestDeviceResult = "";
        String deviceStatus       = "";
        String deviceCodeStatus = "";
        String deviceCodeScore  = "";
        String detailInfo       = "";
        if (mBestFailScanDeviceResult != null) {
            bestDeviceResult = mBestFailScanDeviceResult.toString();
            try{
                // Positions 2 to 5 of a device row are errCode, singleRingStatus, qualityScore and
                // lightStatus.
                deviceStatus = mBestFailScanDeviceResult.get(2).toString();
                deviceCodeStatus  = mBestFailScanDeviceResult.get(3).toString();
                deviceCodeScore   = mBestFailScanDeviceResult.get(4).toString();
                detailInfo       = mBestFailScanDeviceResult.get(5).toString();
            } catch (Exception e) {
                LocalLogUtils.i(TAG,"mBestFailScanDeviceResult Exception ");
            }
        }


        // Serialized separately because the device series has its own log event and enable flag.
        StringBuffer scanDeviceResultSeriesInfo = new StringBuffer(JSON.toJSONString(mScanDeviceSeries));

        LocalLogUtils.i(TAG,"stopScanPay,scan device bytes = " + scanDeviceResultSeriesInfo.toString().getBytes().length);
        if (mScanDeviceSeriesEnable) {
            //log best result
            BehaviorLogger hiRabbitLogger = AlipayLoggerFactory.getBehaviorLogger()
                    .add("scan_device_series_upload")
                    .param("param1", scanDeviceResultSeriesInfo.toString())
                    .param("param2", deviceStatus)
                    .param("param3", deviceCodeStatus)
                    .param("param4", bestDeviceResult)
                    .param("param5", mScanSessionId)
                    .param("param6", String.valueOf(mDetectResult.get()))
                    .param("param7", deviceCodeScore)
                    .param("param8", detailInfo)
                    .param("scanDeviceSdkVersion", "1.8.1.260401144416");
            hiRabbitLogger.submit();
        }

        //send message for scan device
        if (mScanDeviceImageUpload && mScanResultCode == 0 && mDetectResult.get() == CODE_DETECT_DEVICE && mGlassCallback !=null && mBestDeviceImage != null) {
            // The device image goes out only when the last detection was a device and the session
            // did not succeed.
            LocalLogUtils.i(TAG,"before send scan device image,mBestDeviceImage size = " + mBestDeviceImage.length);
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("action", "scanImageUpload");
            JSONObject result = new JSONObject();
            result.put("codeScore", deviceCodeScore);
            result.put("codeStatus", deviceCodeStatus);
            result.put("grayImage", Base64.getEncoder().encodeToString(mBestDeviceImage));
            // frameIndex here is the total count of device frames seen, not the index of the best
            // device frame.
            result.put("frameIndex",mScanDeviceFrameIndex);
            result.put("sessionId",mScanSessionId);
            paramsJson.put("params", result.toJSONString());
            JSONObject json = new JSONObject();
            json.put("data",paramsJson.toJSONString());
            json.put("type","PaySDK");
            mGlassCallback.sendDeviceLinkAsync(json.toJSONString());

        }

        // Clears session state so the next startScanPay starts from scratch. The success image is
        // left for uploadAndCleanScanSuccessImage, which clears it after use.
        mScanSeries.clear();
        mScanDeviceSeries.clear();
        mScanPayRunning.set(false);
        mScanFrameIndex        = 0;
        mScanDeviceFrameIndex = 0;
        mLastBestCodeScore     = -1;
        mLastBestStubs         = -1;
        mBestFailScanResult    = null;
        mBestFailScanDeviceResult = null;
        mLastDetectCodeTime.set(-1);
        mCallback              = null;
        mStartScanPayTime      = -1;
        mLastInvalidCodeVal    = "";
        mDetectResult.set(CODE_DETECT_NOTHING);
        cancelNoCodeTtsTimer();
        mBestFrameImage        = null;

        mBestFrameCropImage    = null;
        mBestFrameCropImageWidth = -1;
        mBestFrameCropImageHeight = -1;

        mLastBestFrameTime     = -1;

        mScanResultCode = 0;

        // The confidence latch is reset only here, so a session not closed by stopScanPay carries
        // it into the next one.
        mDetectConfidenceOK = false;

        m_firstDetectQRCodeTime = -1;
        m_cameraOpenTime                = -1;

        m_scanDeviceBestQualityScore = -1;

        m_lastDetectDeviceTime.set(-1);

    }

    /**
     * Entry point for device-detection frames: it appends a bounded row and may push a
     * device-positioning voice event under the shared 5-second limit. scanDeviceResult must be
     * non-null because it is logged before the running check.
     */
    public void parseScanDeviceInfo(EyeAlgorithmResult scanDeviceResult, byte[] grayData, int frameHeight, int frameWidth) {
        LocalLogUtils.i(TAG, "parseScanDeviceInfo,errorCode = " + scanDeviceResult.errCode  + ",ringSTatus = " + scanDeviceResult.ringStatus
                + ",singleRingStatus = " + scanDeviceResult.singleRingStatus);

        // Frames outside a session are dropped before any state changes.
        if (!mScanPayRunning.get()) {
            LocalLogUtils.i(TAG,"mScanPayRunning is false,ignore");
            return;
        }

        // Captured as a final local so the background task switches on this frame's status, not a
        // later one.
        final EyeAlgorithmResult.RingStatus ringStatus = scanDeviceResult.ringStatus;

        //add scanSeries data
        ArrayList<Object> scanDeviceResultSeries = getScanDeviceResultSeries(scanDeviceResult, grayData, frameHeight, frameWidth);
        StringBuffer scanDeviceResultSeriesInfo = new StringBuffer(JSON.toJSONString(scanDeviceResultSeries));
        LocalLogUtils.log(TAG, "parseScanDeviceInfo" + ",scanDeviceResultSeriesInfo = " + scanDeviceResultSeriesInfo);
        // Same trim rule as the QR series: the list settles one row above the configured maximum.
        if (mScanDeviceSeries.size() > mScanDeviceSeriesMaxCount) {
            mScanDeviceSeries.remove(0);
        }
        mScanDeviceSeries.add(scanDeviceResultSeries);
        // The index increments after the row is built, so the first device row carries index 0,
        // unlike QR rows, which start at 1.
        mScanDeviceFrameIndex++;

        final long curTime = System.currentTimeMillis();

        // Checked on the calling thread; only the handled cases below refresh mLastGuideTime, and
        // only once the task runs.
        if (curTime - mLastGuideTime > 5000) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Unlike the QR guidance, this task does not check the running flag, so an
                    // event queued just before stopScanPay is still pushed.
                    switch (ringStatus) {
                        case DISTANCE_TOO_FAR:
                            mLastGuideTime = curTime;
                            NormalEventData tooFarEvent = new NormalEventData();
                            GlassVoiceEnum tooFarVoice = GlassVoiceEnum.GV_PAY_FAR_CODE;
                            tooFarEvent.setVoiceId(tooFarVoice.getVoiceId());
                            tooFarEvent.setMessage(tooFarVoice.getVoiceMessage());
                            tooFarEvent.setPriority(1);
                            GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR,tooFarEvent);
                            break;
                        case DISTANCE_TOO_CLOSE:
                            mLastGuideTime = curTime;
                            NormalEventData tooCloseEvent = new NormalEventData();
                            GlassVoiceEnum tooCloseVoice = GlassVoiceEnum.GV_PAY_CLOSE_CODE;
                            tooCloseEvent.setVoiceId(tooCloseVoice.getVoiceId());
                            tooCloseEvent.setMessage(tooCloseVoice.getVoiceMessage());
                            tooCloseEvent.setPriority(1);
                            GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR,tooCloseEvent);
                            break;
                        case ANGLE_INVALID:
                            mLastGuideTime = curTime;
                            NormalEventData invalidAngleEvent = new NormalEventData();
                            GlassVoiceEnum invalidAngleVoice = GlassVoiceEnum.GV_PAY_INVALID_ANGLE_DEVICE;
                            invalidAngleEvent.setVoiceId(invalidAngleVoice.getVoiceId());
                            invalidAngleEvent.setMessage(invalidAngleVoice.getVoiceMessage());
                            invalidAngleEvent.setPriority(1);
                            GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR,invalidAngleEvent);
                            break;
                        case INCOMPLETE:
                            mLastGuideTime = curTime;
                            NormalEventData incompleteEvent = new NormalEventData();
                            GlassVoiceEnum incompleteVoice = GlassVoiceEnum.GV_PAY_COVERED_DEVICE;
                            incompleteEvent.setVoiceId(incompleteVoice.getVoiceId());
                            incompleteEvent.setMessage(incompleteVoice.getVoiceMessage());
                            incompleteEvent.setPriority(1);
                            GlassStateMachine.pushEvent(EventState.SCAN_EVENT_ERROR,incompleteEvent);
                            break;
                        // Other ring statuses push nothing and leave the guide window open.
                        default:
                            //ignore here
                            break;
                    }

                }
            });
        }
    }

    /**
     * get callback timeout value
     * @return timeout value
     */
    public int getScanTimeout() {
        // Returns the configured value unchanged; this class never times anything out with it.
        return mScanTimeout;
    }

    /**
     * get current detect result, a qr result without enough confidence is reset to nothing
     * @return detect result
     */
    public int getDetectResult() {
        // This getter changes state: a QR detection that never reached confidence is reset to
        // nothing, so a later device detection or QR frame must set it again.
        if(mDetectResult.get() == CODE_DETECT_QRCODE && mDetectConfidenceOK == false){
            mDetectResult.set(CODE_DETECT_NOTHING);
        }
        return mDetectResult.get();
    }

    /**
     * get max zoom value for camera
     * @return the scan max zoom value
     */
    public float getMaxZoomValue() {
        return mScanMaxZoomValue;
    }

    /**
     * get iot switch
     * @return for smallasset
     */
    public String getEnableIotImageEnhance() {
        return mEnableIotImageEnhance;
    }

    /**
     * get iot switch  4sim
     * @return for smallasset
     */
    public String getEnableIotImageEnhance4sim() {
        return mEnableIotImageEnhance4sim;
    }

    /**
     * Value read from config at the last startScanPay; it defaults to "0::2000" before any
     * session.
     */
    public String getCloudDecodeMinStep() {
        return mCloudDecodeMinstep;
    }
    /**
     * set glass callback
     * @param callback, glasscallback
     * @param context
     */
    public void setGlassCallback(GlassSDKCallback callback,Context context) {
        // The callback is needed by stopScanPay and uploadAndCleanScanSuccessImage for any image
        // send; without it those sends are skipped.
        LocalLogUtils.i(TAG, "setGlassCallback enter");
        mGlassCallback = callback;
        mContext = context;
    }

    /**
     * get fail reason
     * @return failure reason
     */
    public String getFailReason() {
        //invalid code
        if (!mLastInvalidCodeVal.equalsIgnoreCase("")) {
            // An invalid code takes precedence over every detection result. The substring check is
            // case-sensitive and picks "-3" over "-4".
            if (mLastInvalidCodeVal.contains("weixin") || mLastInvalidCodeVal.contains("wechat")) {
                return "-3";
            }else {
                return "-4";
            }
        } else if (mDetectResult.get() == CODE_DETECT_QRCODE) { //get ma result
            // Returns the codeStatus stored at index 11 of the best failure row. If there is no
            // such row, or the read throws, control falls through to "-1".
            if (mBestFailScanResult != null) {
                try {
                    return mBestFailScanResult.get(11).toString();
                } catch (Exception e) {
                    LocalLogUtils.i(TAG,"Exception = " + e);
                }
            }
        } else if(mDetectResult.get() == CODE_DETECT_DEVICE) {
            // "-2" is returned for a device detection when no device row, or no readable one,
            // exists.
            String errorCode = "-2";
            if(mBestFailScanDeviceResult != null){
                try{
                    String deviceStatus = mBestFailScanDeviceResult.get(2).toString();
                    // When errCode reads "SUCCESS" in any case, singleRingStatus at position 3 is
                    // reported; otherwise errCode itself is returned.
                    if(deviceStatus.equalsIgnoreCase("SUCCESS")){
                        errorCode = mBestFailScanDeviceResult.get(3).toString();
                    } else {
                        errorCode = deviceStatus;
                    }
                }catch(Exception e){
                    LocalLogUtils.i(TAG,"mBestFailScanDeviceResult Exception");
                }
            }
            return errorCode;
        }

        //return no detection error
        return "-1";
    }

    /**
     * set camera opend time
     * @param cameraOpenedTime
     */
    public void setCameraOpenedTime(long cameraOpenedTime) {
        // Needed before stopScanPay so that detectQRCodeTime is measured from camera open;
        // startScanPay and stopScanPay both reset it to -1.
        m_cameraOpenTime = cameraOpenedTime;
    }
    /**
     * get the invalid code string
     * @return invalid code string
     */
    public String getInvalidCode() {
        // Returns the last invalid code value, or "" if none was seen this session.
        return mLastInvalidCodeVal;
    }

    public void onPaySuccess(){
        Log.i(TAG,"onPaySuccess");
        // Blocks uploadAndCleanScanSuccessImage from sending; startScanPay clears it.
        mIsPaySuccess.set(true);
    }

    /**
     * Takes the params JSON built in stopScanPay or uploadAndCleanScanSuccessImage, uploads both
     * images through AftsUtils, and logs the returned URLs. It runs on a worker thread so the
     * caller never waits for the upload.
     */
    public void hanldeImageUploadAction(String action,Context context){
        LocalLogUtils.i(TAG,"hanldeImageUploadAction enter,params = " + action);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // Each field falls back to "" when absent, so a payload without qrCropImage
                    // still goes through the steps below.
                    JSONObject jsonObject = JSON.parseObject(action);
                    String codeScore  = "";
                    if(jsonObject.containsKey("codeScore")){
                        codeScore = jsonObject.getString("codeScore");
                    }

                    String codeStatus  = "";
                    if(jsonObject.containsKey("codeStatus")){
                        codeStatus = jsonObject.getString("codeStatus");
                    }

                    String grayImage  = "";
                    if(jsonObject.containsKey("grayImage")){
                        grayImage = jsonObject.getString("grayImage");
                    }


                    String qrCropImage  = "";
                    if(jsonObject.containsKey("qrCropImage")){
                        qrCropImage = jsonObject.getString("qrCropImage");
                    }

                    String frameIndex  = "";
                    if(jsonObject.containsKey("frameIndex")){
                        frameIndex = jsonObject.getString("frameIndex");
                    }

                    String sessionId = "";
                    if(jsonObject.containsKey("sessionId")){
                        sessionId = jsonObject.getString("sessionId");
                    }

                    // Logged at error level so it shows up even when info logs are filtered.
                    LocalLogUtils.e(TAG,"before afts upload,sessionId = " + sessionId + ",frameIndex = " + frameIndex + ",codeStatus = " + codeStatus + ",codeScore = "  + codeScore);

                    String path = "";
                    // An empty path is passed on when the certificate copy failed.
                    File f = extractCertificateToCache(context);
                    if(f!=null){
                        path = f.getAbsolutePath();
                    }
                    // An absent image is the empty string, which decodes to an empty array that is
                    // still handed to the upload.
                    String grayImageFileUrl = AftsUtils.aftsUploadFile("image",Base64.getDecoder().decode(grayImage),false,path);
                    LocalLogUtils.i(TAG,"afts upload grayUrl = " + grayImageFileUrl);

                    String qrImageFileUrl = AftsUtils.aftsUploadFile("image",Base64.getDecoder().decode(qrCropImage),false,path);
                    LocalLogUtils.i(TAG,"afts upload qrCropUrl = " + qrImageFileUrl);

                    // URLs are logged together with the metadata so an upload can be matched to
                    // its session and frame.
                    BehaviorLogger hiRabbitLogger = AlipayLoggerFactory.getBehaviorLogger()
                            .add("glass_sdk_scan_image_upload")
                            .param("param1", codeScore)
                            .param("param2", codeStatus)
                            .param("param3", sessionId)
                            .param("param4", frameIndex)
                            .param("param5", grayImageFileUrl)
                            .param("param6", qrImageFileUrl);
                    hiRabbitLogger.submit();

                }catch (Exception e){
                    // Any failure in parsing, decoding or uploading ends the task here; the upload
                    // log is not submitted.
                    LocalLogUtils.e(TAG,"hanldeImageUploadAction Exception = " + e.getStackTrace());
                }
            }
        });
    }


    /**
     *  crop Y channel
     */
    public byte[] cropYChannelSafe(byte[] yData, int srcW, int srcH,
                                   Rect rect, int maxSize) {
        // 参数验证
        if (yData == null || rect == null) {
            // Null input returns null. Otherwise the method clamps rect to the source, records the
            // crop size in the shared fields, and returns either the raw crop or, if a side
            // exceeds maxSize, a copy scaled to fit.
            Log.w(TAG, "cropYChannelSafe: input data or rect is null");
            return null;
        }

        if (srcW <= 0 || srcH <= 0) {
            Log.w(TAG, "cropYChannelSafe: invalid source dimensions: " + srcW + "x" + srcH);
            return null;
        }

        // A buffer shorter than a full frame is accepted if it covers every row down to the crop's
        // bottom. Example: a 640x480 source with rect.bottom 300 needs at least 300*640 = 192000
        // bytes.
        if (yData.length < srcW * srcH) {
            // 允许数据略小，但不能太小
            int minRequired = Math.min(srcH, rect.bottom) * srcW;
            if (yData.length < minRequired) {
                Log.w(TAG, "cropYChannelSafe: Y data too small. Expected at least: " +
                        minRequired + ", got: " + yData.length);
                return null;
            }
        }

        // 裁剪区域验证
        int left = Math.max(0, rect.left);
        // Clamping keeps the crop inside the frame. Example: rect (-10, 20, 700, 500) on 640x480
        // becomes 0..640 by 20..480, that is 640x460.
        int top = Math.max(0, rect.top);
        int right = Math.min(srcW, rect.right);
        int bottom = Math.min(srcH, rect.bottom);

        int cropW = right - left;
        int cropH = bottom - top;

        // A rect entirely outside the frame, or inverted, clamps to a non-positive size and
        // returns null.
        if (cropW <= 0 || cropH <= 0) {
            Log.w(TAG, "cropYChannelSafe: invalid crop area: " + cropW + "x" + cropH);
            return null;
        }

        boolean needScaleImage = false;
        // The fields are written under this instance's lock so the crop width and height update
        // together. scaleToTargetSize overwrites them with the scaled size.
        synchronized (this) {
            mBestFrameCropImageWidth = cropW;
            mBestFrameCropImageHeight = cropH;
            //judge widht and height size
            if (cropW > maxSize || cropH > maxSize ) {
                needScaleImage = true;
            }
        }

        if (needScaleImage) {

            // A null crop stops here instead of being passed to the scaler.
            byte[] cropImage =  cropWithoutScale(yData, srcW, srcH, left, top, cropW, cropH);
            if(cropImage == null){
                return null;
            }

            // 缩放
            byte[] ret = scaleToTargetSize(cropImage, cropW, cropH, maxSize);

            return ret;
        } else {
            // The raw crop may be shorter than cropW*cropH if source rows ran out; see
            // cropWithoutScale.
            return cropWithoutScale(yData, srcW, srcH, left, top, cropW, cropH);
        }

    }

    /**
     * Rescales a tightly packed gray image so its longer side equals maxSize, keeping the aspect
     * ratio, using bilinear interpolation. It returns null for a missing buffer or one whose
     * length is not exactly width*height.
     */
    private byte[] scaleToTargetSize(byte[] srcYData, int srcWidth, int srcHeight, int maxSize) {
        // 参数验证
        if (srcYData == null || srcYData.length != srcWidth * srcHeight) {
            Log.w(TAG, "scaleTo512x512: invalid source data");
            return null;
        }

        // 计算缩放后的尺寸，保持宽高比，并确保最大边为maxSize
        int targetWidth, targetHeight;
        // The longer side becomes maxSize. Example: 640x460 with maxSize 256 gives scale 0.4 and
        // 256x184. The shorter side never goes below 1.
        if (srcWidth >= srcHeight) {
            // 宽图或正方形，最大边为宽
            float scale = maxSize / (float)srcWidth;
            // When the source is smaller than maxSize the image is enlarged.
            targetWidth = maxSize;
            targetHeight = Math.max(1, (int)(srcHeight * scale));
        } else {
            // 高图，最大边为高
            float scale = maxSize / (float)srcHeight;
            targetHeight = maxSize;
            targetWidth = Math.max(1, (int)(srcWidth * scale));
        }

        Log.i(TAG, "Scaling Y channel from " + srcWidth + "x" + srcHeight +
                " to " + targetWidth + "x" + targetHeight);

        // 创建缩放后的缓冲区
        byte[] scaledYData = new byte[targetWidth * targetHeight];

        // 计算缩放比例
        float scaleX = srcWidth / (float)targetWidth;
        // Source pixels per target pixel. Example: 640/256 = 2.5 horizontally and 460/184 = 2.5
        // vertically.
        float scaleY = srcHeight / (float)targetHeight;

        try {
            // 线性插值缩放
            for (int y = 0; y < targetHeight; y++) {
                for (int x = 0; x < targetWidth; x++) {
                    // 计算在原图中的浮点坐标
                    float srcXFloat = x * scaleX;
                    // Target pixel (x, y) samples the source at (x*scaleX, y*scaleY), measured
                    // from pixel corners, so target column 0 maps to source column 0.
                    float srcYFloat = y * scaleY;

                    // 计算相邻的四个像素坐标
                    int srcX1 = (int)Math.floor(srcXFloat);
                    int srcY1 = (int)Math.floor(srcYFloat);
                    // The right and bottom neighbours are clamped to the last column and row so
                    // edge pixels never read past the image.
                    int srcX2 = Math.min(srcX1 + 1, srcWidth - 1);
                    int srcY2 = Math.min(srcY1 + 1, srcHeight - 1);

                    // 边界检查
                    if (srcX1 < 0 || srcY1 < 0 || srcX2 >= srcWidth || srcY2 >= srcHeight) {
                        continue;
                    }

                    // 获取四个相邻像素值
                    int srcOffset1 = srcY1 * srcWidth;
                    int srcOffset2 = srcY2 * srcWidth;

                    // & 0xFF turns the signed byte into its unsigned value from 0 to 255 before
                    // the arithmetic.
                    int v11 = srcYData[srcOffset1 + srcX1] & 0xFF;
                    int v12 = srcYData[srcOffset1 + srcX2] & 0xFF;
                    int v21 = srcYData[srcOffset2 + srcX1] & 0xFF;
                    int v22 = srcYData[srcOffset2 + srcX2] & 0xFF;

                    // 计算插值权重
                    float wx = srcXFloat - srcX1;  // x方向权重
                    // The fractional parts act as blend weights. Example: source x 2.5 blends
                    // columns 2 and 3 half and half.
                    float wy = srcYFloat - srcY1;  // y方向权重
                    float wx1 = 1.0f - wx;
                    float wy1 = 1.0f - wy;

                    // 双线性插值
                    float interpolated = v11 * wx1 * wy1 +
                            v12 * wx * wy1 +
                            v21 * wx1 * wy +
                            v22 * wx * wy;

                    // Truncation, rather than rounding, plus clamping keeps the value within 0 to
                    // 255 before it is stored as a byte.
                    int value = Math.max(0, Math.min(255, (int)interpolated));
                    scaledYData[y * targetWidth + x] = (byte)value;
                }
            }

            // 更新最佳帧图像的尺寸信息
            synchronized (this) {
                // Written only after a successful scale, so the recorded size matches the returned
                // buffer.
                mBestFrameCropImageWidth = targetWidth;
                mBestFrameCropImageHeight = targetHeight;
            }

            return scaledYData;

        } catch (Exception e) {
            Log.e(TAG, "scaleTo512x512: error during scaling", e);
            return null;
        }
    }

    /**
     * Converts a frame with a full-resolution Y plane followed by interleaved chroma byte pairs,
     * one pair per 2x2 block, into packed 3-byte pixels. yuvData must hold width*height*3/2 bytes.
     */
    public static byte[] yuvToRgb(byte[] yuvData, int width, int height) {
        int frameSize = width * height;
        byte[] rgbData = new byte[frameSize * 3];

        int yIndex = 0;
        int uvIndex = frameSize;

        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = (yuvData[yIndex++] & 0xff);
                // Index of the chroma pair for this pixel's 2x2 block. Example: width 4, pixel
                // (i=3, j=1) gives frameSize + 2*(0*2 + 1) = frameSize + 2.
                int uvp = uvIndex + 2 * ((j >> 1) * (width >> 1) + (i >> 1));
                int u = (yuvData[uvp] & 0xff) - 128;
                int v = (yuvData[uvp + 1] & 0xff) - 128;

                // The first byte of each pair is treated as u and the second as v, both centred by
                // subtracting 128; the coefficients are applied exactly as written.
                int r = (int) (y + 1.402f * u);
                int g = (int) (y - 0.344f * v - 0.714f * u);
                int b = (int) (y + 1.772f * v);

                // Clamp values to 0-255
                r = Math.max(0, Math.min(255, r));
                g = Math.max(0, Math.min(255, g));
                b = Math.max(0, Math.min(255, b));

                int rgbIndex = (j * width + i) * 3;
                rgbData[rgbIndex] = (byte) r;
                rgbData[rgbIndex + 1] = (byte) g;
                rgbData[rgbIndex + 2] = (byte) b;
            }
        }

        return rgbData;
    }

    /**
     * Sends the saved success-frame JPEG on a worker thread, unless payment has already been
     * reported. The image is cleared afterwards whether or not it was sent.
     */
    public void uploadAndCleanScanSuccessImage(){
        Log.i(TAG,"uploadAndCleanScanSuccessImage");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // All four conditions are needed: the config flag, no reported payment, a callback
                // to send through, and an image captured during the session.
                if (mScanSuccessImageUpload && mIsPaySuccess.get() != true && mGlassCallback !=null && mScanSuccessImage != null) {
                    LocalLogUtils.i(TAG,"before send scan image,mScanSuccessImage size = " + mScanSuccessImage.length);
                    JSONObject paramsJson = new JSONObject();
                    paramsJson.put("action", "scanImageUpload");
                    JSONObject result = new JSONObject();
                    result.put("codeScore", "-1");
                    result.put("codeStatus", "success");
                    result.put("grayImage", Base64.getEncoder().encodeToString(mScanSuccessImage));
                    result.put("frameIndex","1");
                    result.put("sessionId",mScanSessionId);
                    paramsJson.put("params", result.toJSONString());
                    JSONObject json = new JSONObject();
                    json.put("data",paramsJson.toJSONString());
                    json.put("type","PaySDK");
                    mGlassCallback.sendDeviceLinkAsync(json.toJSONString());
                }
                // Cleared unconditionally, so a second call never sends the same image again.
                mScanSuccessImage = null;
            }
        });

    }

    /**
     * no code TTS timer
     */
    private void restartNoCodeTimer() {
        // Starts a repeating reminder: 5000 ms after the start and then every 5000 ms, it replays
        // the look-at-code prompt whenever no QR code was detected in the previous 5000 ms.
        LocalLogUtils.i(TAG,"restartNoCodeTimer,interval = " + NO_CODE_TTS_INTERVAL);
        // The class lock makes cancel-then-schedule atomic, so two concurrent restarts cannot
        // leave two timers running.
        synchronized (ScanBackFlowManager.class) {
            cancelNoCodeTtsTimer();
            m_noCodeTtsTimer = ThreadUtils.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    LocalLogUtils.i(TAG,"restartNoCodeTimer execute");
                    // Ticks after stopScanPay do nothing; stopScanPay also cancels the timer.
                    if(mScanPayRunning.get() != true){
                        return;
                    }

                    // Example: a detection at t = 12000 ms keeps ticks up to 17000 ms silent, and
                    // the next tick after that replays the prompt.
                    if (System.currentTimeMillis() - mLastDetectCodeTime.get() > 5000) {
                        //stop current voice ,and start look alipaycode tts
                        AlipayScanHelper.clearVoiceTask();
                        // The voice queue is cleared and restarted so the reminder does not wait
                        // behind prompts already queued.
                        AlipayScanHelper.startVoiceTask();
                        NormalEventData eventData = new NormalEventData();
                        eventData.setSessionId(mScanSessionId);
                        eventData.setMessage(GlassVoiceEnum.GV_PLEASE_LOOK_ALIPAYCODE.getTipMessage());
                        GlassStateMachine.pushEvent(EventState.SCAN_EVENT_START,eventData);
                    }

                }
            },"noCodeTTSSchedule", 5000, 5L*1000L, TimeUnit.MILLISECONDS);
        }

    }

    /**
     * Writes a tightly packed gray frame as a PNG into a per-session folder and returns the file
     * path, or null on bad input, on directory failure or on a write failure.
     */
    private String saveGrayImage(byte[] yData, int width, int height, int frameId,int codeStatus) {
        // The exact length is required because the pixel loop below fills one ARGB value per input
        // byte.
        if (yData == null || yData.length != width * height) {
            Log.e(TAG, "Invalid input data length: expected " +
                    (width * height) + ", got " + (yData != null ? yData.length : 0));
            return null;
        }

        // 创建目录
        String dirPath = "sdcard/scanImage/" + mScanSessionId;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            boolean dirCreated = dir.mkdirs();
            if (!dirCreated) {
                Log.e(TAG, "Failed to create directory: " + dir.getAbsolutePath());
                return null;
            }
        }

        Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        // ARGB_8888 with equal colour channels gives a gray PNG that ordinary viewers display
        // correctly.
        Bitmap grayscaleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // 将Y值转换为灰度像素（每个通道值相同）
        int[] pixels = new int[width * height];
        for (int i = 0; i < yData.length; i++) {
            int grayValue = yData[i] & 0xFF;
            // Packs opaque gray. Example: gray 0x80 becomes 0xFF808080.
            pixels[i] = 0xFF000000 | (grayValue << 16) | (grayValue << 8) | grayValue;
        }
        grayscaleBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // 生成时间戳文件名
        String timestamp = String.valueOf(System.currentTimeMillis()) + "_" + String.valueOf(frameId) + "_" + String.valueOf(codeStatus);
        String filename = "IMG_" + timestamp + ".png";
        File file = new File(dir, filename);

        // 保存为PNG
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality value 100 is ignored for this format.
            boolean success = grayscaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (success) {
                String filePath = file.getAbsolutePath();
                Log.i(TAG, "Image saved: " + filePath);
                return filePath;
            } else {
                Log.e(TAG, "Failed to compress image");
                return null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to save image", e);
            return null;
        } finally {
            // 清理资源
            if (!grayscaleBitmap.isRecycled()) {
                // The finally block frees the bitmap on both the success and failure paths.
                grayscaleBitmap.recycle();
            }
        }
    }

    /**
     * nearest-neighbour scaling of a grayscale buffer, sampling at pixel centres
     *
     * @param src  source gray buffer
     * @param srcW source width
     * @param srcH source height
     * @param dst  destination gray buffer
     * @param dstW destination width
     * @param dstH destination height
     */
    private void scaleNearestGray(
            byte[] src, int srcW, int srcH,
            byte[] dst, int dstW, int dstH
    ) {
        // Nearest-neighbour resize that samples each destination pixel at the centre of its source
        // cell. Invalid buffers or sizes throw IllegalArgumentException instead of returning.
        if (src == null || dst == null)
            throw new IllegalArgumentException("null buffer");

        if (srcW <= 0 || srcH <= 0 || dstW <= 0 || dstH <= 0)
            throw new IllegalArgumentException("bad size");

        if (src.length < srcW * srcH)
            throw new IllegalArgumentException("src too small");

        if (dst.length < dstW * dstH)
            throw new IllegalArgumentException("dst too small");

        /* same size, plain copy */
        if (srcW == dstW && srcH == dstH) {
            // Equal sizes are a straight copy, skipping the maps below.
            System.arraycopy(src, 0, dst, 0, srcW * srcH);
            return;
        }

        /* ===== source column for each destination column ===== */
        int[] xMap = new int[dstW];

        for (int x = 0; x < dstW; x++) {
            // Centre sampling computed in integers: ((2x+1)*srcW)/(2*dstW). Example: srcW 10, dstW
            // 4 maps columns 0..3 to 1, 3, 6, 8. The long arithmetic avoids int overflow on large
            // sizes.
            int sx = (int) ((((long) x) * 2 + 1) * srcW / ((long) dstW * 2));
            // Caps the index at the last source column, so no result can fall past the end.
            if (sx >= srcW) sx = srcW - 1;
            xMap[x] = sx;
        }

        /* ===== source row offset for each destination row ===== */
        int[] yMap = new int[dstH];

        for (int y = 0; y < dstH; y++) {
            int sy = (int) ((((long) y) * 2 + 1) * srcH / ((long) dstH * 2));
            if (sy >= srcH) sy = srcH - 1;
            // Row maps store the row's starting offset (sy*srcW), so the inner loop only adds the
            // column.
            yMap[y] = sy * srcW;
        }

        int i = 0;

        for (int y = 0; y < dstH; y++) {
            int row = yMap[y];

            for (int x = 0; x < dstW; x++) {
                // dst is filled row by row and is assumed to be tightly packed at dstW bytes per
                // row.
                dst[i++] = src[xMap[x] + row];
            }
        }
    }



}
