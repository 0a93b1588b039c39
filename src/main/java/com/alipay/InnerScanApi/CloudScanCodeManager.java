/*
 * Sends scan frames that are already JPEG-encoded to a remote image-parse operation on one
 * background thread, and passes any decoded code string to a registered callback. startScanPay
 * opens a session: it takes a session id, reads tuning values from GlobalConfig and stores the
 * callback; stopScanPay ends the session and drops the callback. requestCloudScanCode drops a
 * frame when no session is active, when a request is already running, or when the data is null;
 * otherwise it posts work that sends the frame, parses the reply and logs a behavior event.
 * updateSimStatus can mark the frame as changed, and with the configured maximum delay this
 * decides whether a late result still reaches the callback.
 */
package com.alipay.InnerScanApi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayGeneralProcessReq;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayGeneralProcessRes;
import com.alipay.api.JNIInterface;
import com.alipay.api.JNIInterfaceImpl;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.glass.log.Log;
import com.alipay.log.AlipayLoggerFactory;
import com.alipay.log.BizLogUtil;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.zoloz.common.app.AppInfo;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudScanCodeManager {
    private final String TAG = "CloudScanCodeManager";
    private static CloudScanCodeManager m_instance = null;
    private final int CLOUD_SCAN_IDLE = 0;
    private final int CLOUD_SCAN_RUNNING = 1;
    /**
     * Holds CLOUD_SCAN_IDLE or CLOUD_SCAN_RUNNING; the posted task sets it to running and puts it
     * back to idle when it finishes.
     */
    private AtomicInteger mStatus = new AtomicInteger(CLOUD_SCAN_IDLE);
    /**
     * Session flag, checked three times: when a frame is offered, when its task starts, and again
     * after the response arrives.
     */
    private AtomicBoolean mStartScan = new AtomicBoolean(false);
    /**
     * Cleared when a request starts; set by startScanPay, by stopScanPay and by updateSimStatus(0)
     * while a request runs.
     */
    private AtomicBoolean mFrameChanged = new AtomicBoolean(false);
    private byte[] mImageData = null;
    /**
     * Wall-clock milliseconds at the start of the latest request, sent as frameTimestamp; reset to
     * -1 by stopScanPay.
     */
    private long    mLastRequestTime = -1;

    /**
     * One handler thread, so queued requests run one at a time in the order they were posted.
     */
    private HandlerThread   mHandlerThread;
    private Handler         mHandler;
    private String mSessionId = "";
    /**
     * These defaults hold until startScanPay loads them from the "scan_backflow" config section;
     * while mUseCloudDecodeResult is false, results are fetched and logged but never handed to the
     * callback.
     */
    private boolean mUseCloudDecodeResult = false;
    private int   mCloudScanInterval = 5;
    private int   mCloudScanMaxDelay = 1000;
    private int   mCloudScanJpegQuality = 30;

    private CloudScanCodeManager() {
        Log.i(TAG, "CloudScanCodeManager create");
        mHandlerThread = new HandlerThread("cloudScanCode");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Creates the instance lazily under the class lock, with a second null check inside; the first
     * call also starts the handler thread.
     */
    public static CloudScanCodeManager getInstance() {
        if (m_instance == null) {
            synchronized (CloudScanCodeManager.class) {
                if (m_instance == null) {
                    m_instance = new CloudScanCodeManager();
                }
            }
        }
        return m_instance;
    }

    /**
     * Expects one byte per pixel, row-major with no row padding, and at least width*height bytes.
     * Masking with 0xFF turns a byte of -1 into gray 255, not a negative value. Returns null if
     * compression fails.
     */
    private byte[] grayToJpeg(byte[] grayData, int width, int height, int quality) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int gray = grayData[i] & 0xFF;
            pixels[i] = Color.argb(0xFF, gray, gray, gray);
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        // 及时释放 Bitmap 内存
        bitmap.recycle();

        if (success) {
            return baos.toByteArray();
        }
        return null;
    }

    /**
     * Written by startScanPay and stopScanPay, read on the handler thread.
     */
    private CloudScanCallback m_callback = null;

    private byte[] grayToJpegOptimized(byte[] grayData, int width, int height, int quality) {
        return null;
    }

    /**
     * 请求云端扫码
     */
    public void requestCloudScanCode(int frameId,int regionId, int regionScore, byte []jpegData, int width, int height,Rect rectPos)
    {
        // frameId, regionId and regionScore go into the request payload; rectPos is not sent and
        // is only passed back to the callback with a result.
        Log.i(TAG, "requestCloudScanCode enter,frameid = " + frameId + ",width = " + width + ",height = " + height + ",jpeg size = " + (jpegData != null ? jpegData.length: 0));
        if (!mStartScan.get()) {
            Log.i(TAG, "scan pay stop,ignore");
            return;
        }
        if (mStatus.get() == CLOUD_SCAN_RUNNING) {
            Log.i(TAG, "cloud scan running,ignore");
            return;
        }
        if (jpegData == null)
        {
            Log.i(TAG, "jpegData is null,ignore");
            return;
        }
        // Captured now, so the request and its log event carry the session that was current when
        // the frame was offered.
        final String sessionId = mSessionId;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "requestCloudScanCode execute");
                // The session may have stopped while this task waited in the queue.
                if (!mStartScan.get()) {
                    Log.i(TAG, "scan pay stop,ignore");
                    return;
                }
                // Cleared before the request starts, so only a change reported during this request
                // counts against a late result.
                mFrameChanged.set(false);
                mStatus.set(CLOUD_SCAN_RUNNING);
                boolean isCloudScanSuccess = false;
                boolean useCloudScanResult = false;
                String regExVal = "";
                int totalCost = -1;
                // The start time, used both for the max-delay check and for the elapsed time in
                // the log event.
                long cost = System.currentTimeMillis();
                mLastRequestTime = System.currentTimeMillis();
                try {
                    JSONObject frameInfo = new JSONObject();

                    frameInfo.put("frameTimestamp",mLastRequestTime);
                    frameInfo.put("deviceModel", AndroidCameraUtil.getGlassManufacturer());
                    frameInfo.put("frameId",frameId);
                    frameInfo.put("width",width);
                    frameInfo.put("height",height);
                    frameInfo.put("regionId",regionId);
                    frameInfo.put("regionScore",regionScore);
                    frameInfo.put("userId", JNIInterface.getAlipayItemUid());
                    frameInfo.put("sessionId",sessionId);
                    long costjpeg = System.currentTimeMillis();
                    // Base64 grows the data by about a third; for example, a 30,000-byte JPEG
                    // becomes 40,000 characters.
                    String base64String = Base64.getEncoder().encodeToString(jpegData);
                    Log.i(TAG, "jpegAndBase64 cost = " + (System.currentTimeMillis() - costjpeg) + ",size = " + base64String.length() + ",jpeg size = " + jpegData.length);

                    frameInfo.put("imageData", base64String);

                    GlassPayGeneralProcessReq request = new GlassPayGeneralProcessReq();
                    request.operationType = "cloudImageParse";
                    // The frame JSON is stored as a string in bizContent, and the whole request is
                    // then stored as a string in "payload", so the image is nested inside two
                    // layers of JSON text.
                    request.bizContent = JSON.toJSONString(frameInfo);
                    request.appVersion = AppInfo.getInstance().getVersionName();
                    request.appVersionCode = AppInfo.getInstance().getVersionCode();

                    Map<String, String> map = new HashMap<>();
                    map.put("command", "com.alideviceinfo.glasspay.generalProcess");
                    map.put("payload", JSON.toJSONString(request));
                    String parameterString = JSON.toJSONString(map);

                    Log.i(TAG, "COMMAND_CLOUD_IMAGE_PARSE request = " + parameterString);

                    // A blocking call on the handler thread; a null response skips parsing but the
                    // behavior event is still logged with isCloudScanSuccess false.
                    byte[] responseContent = JNIInterfaceImpl.sendRpcRequestByMgw(parameterString);

                    if(responseContent != null){
                        String responseStr = new String(responseContent);
                        Log.i(TAG, "COMMAND_CLOUD_IMAGE_PARSE resp=" + responseStr);
                        GlassPayGeneralProcessRes generalProcessRes = JSON.parseObject(responseStr, GlassPayGeneralProcessRes.class);
                        // A stop that happens while the request is in flight turns the reply into
                        // a failure, so nothing is delivered after stopScanPay.
                        if (!generalProcessRes.success || !mStartScan.get()) {
                            Log.i(TAG, "COMMAND_CLOUD_IMAGE_PARSE response failed");
                        } else {
                            // This marks only that the call succeeded; a regionString of "failed",
                            // in any letter case, means no code was found.
                            isCloudScanSuccess = true;
                            JSONObject responseJson = JSON.parseObject(generalProcessRes.operationResult);
                            regExVal = responseJson.getString("regionString");
                            totalCost = responseJson.getIntValue("totalCost");
                            if (!regExVal.equalsIgnoreCase("failed") && m_callback != null)
                            {
                                Map<String, String> resultMap = new HashMap<>();
                                resultMap.put("codeVal", regExVal);
                                if (mUseCloudDecodeResult) {
                                    long diff = System.currentTimeMillis() - cost;
                                    // With a max delay of 1000, a result that took 800 ms is
                                    // delivered; one that took 1500 ms is delivered only if no
                                    // frame change was reported since the request began.
                                    if (diff < mCloudScanMaxDelay || !mFrameChanged.get()) {
                                        useCloudScanResult = true;
                                        m_callback.onCloudScanSuccess(resultMap,rectPos);
                                    }
                                    else
                                    {
                                        Log.i(TAG,"useCloudScanResult is false,diff = " + diff + ",mFrameChanged = " + mFrameChanged.get());
                                    }
                                }
                            }
                        }
                    }
                    long elapsed = System.currentTimeMillis() - cost;
                    Log.i(TAG, "totalCost cost = " + elapsed);
                    // Logged for each attempt that does not throw, whether or not a code was found
                    // or delivered.
                    AlipayLoggerFactory.getBehaviorLogger().add("cloud_scan_result").param("param1", String.valueOf(isCloudScanSuccess)).param("param2", sessionId).param("param3", String.valueOf(frameId)).param("param4", regExVal).param("param5", String.valueOf(totalCost)).param("param6", String.valueOf(useCloudScanResult)).param("param7",String.valueOf(elapsed)).submit();
                }
                catch (Exception e)
                {
                    // The exception is only logged, so control falls through and the status below
                    // is still reset.
                    Log.i(TAG, "requestCloudScanCode execute Exception:" + e.getMessage());
                }
                // Returns to idle so the next offered frame is accepted.
                mStatus.set(CLOUD_SCAN_IDLE);
            }
        });
    }

    /**
     * Called on the handler thread, not on the thread that offered the frame.
     */
    public interface CloudScanCallback{
        void onCloudScanSuccess(Map<String, String> resultMap, Rect rectPos);
    }

    /**
     * Config is read again at each start, so changes take effect per session; the frame-changed
     * flag set here is cleared when the next request begins.
     */
    public void startScanPay(CloudScanCallback callback)
    {
        Log.i(TAG, "startScanPay");
        mSessionId = BizLogUtil.getSessionId();
        mStartScan.set(true);
        mFrameChanged.set(true);
        GlobalConfig config = GlobalConfig.getInstance();
        mUseCloudDecodeResult = config.getConfig("scan_backflow","useCloudDecodeResult",Boolean.FALSE);
        mCloudScanInterval = config.getConfig("scan_backflow","cloudScanInterval",5);
        mCloudScanMaxDelay = config.getConfig("scan_backflow","cloudScanMaxDelay",1000);
        mCloudScanJpegQuality = config.getConfig("scan_backflow","cloudScanJpegQuality",30);
        m_callback = callback;
    }

    /**
     * Queued tasks exit at their own session check, and a request already in flight drops its
     * result once the response arrives.
     */
    public void stopScanPay()
    {
        Log.i(TAG,"stopScanPay");
        mLastRequestTime = -1;
        mStartScan.set(false);
        mFrameChanged.set(true);
        m_callback = null;
    }

    /**
     * Only a status of 0 while a request is running marks the frame as changed; other values, or
     * an idle state, are ignored.
     */
    public void updateSimStatus(int simStatus)
    {
        if (mStatus.get() == CLOUD_SCAN_RUNNING && simStatus == 0) {
            mFrameChanged.set(true);
        }
    }
}
