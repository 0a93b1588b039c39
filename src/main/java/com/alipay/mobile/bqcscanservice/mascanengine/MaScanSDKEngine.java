/*
 * Adapts the MaDecode barcode SDK to the scanning service's engine interface. init installs a
 * decode callback on MaDecode and reads scene and config strings from the engine parameters. It
 * merges scene-specific default SDK parameters and any override JSON into them, then calls the
 * base init. On success it starts AI model setup through AIBoostManager, and it pushes a filter
 * config when one is set. The Camera2 process path can convert Y/U/V planes to NV21, decodes, and
 * reports per-frame decode info to callbacks that implement IOnMaSDKDecodeInfo. onProcessFinish
 * routes results to maCallback, which may intercept them or receive multi-code results.
 */
package com.alipay.mobile.bqcscanservice.mascanengine;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;

import com.alipay.ma.IMaDecodeCallBack;
import com.alipay.ma.MaLogger;
import com.alipay.ma.decode.DecodeInfo;
import com.alipay.ma.decode.MaDecode;
import com.alipay.ma.decode.MaSdkConfigManager;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.AlipayMaEngineUtils;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaEngineService;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import java.util.HashMap;
import java.util.Map;

public class MaScanSDKEngine extends MaEngineService {

    /**
     * Replaced in init from "ma_sdk_scene". "AI_GLASSES" in any case switches both the default SDK
     * config and the default filter config; it is also read by initSDKDefaultParameters and the
     * logs.
     */
    private String maSdkScene = "MOBILE_PHONE";
    /**
     * Created on the first successful init and reused by later ones; it is null until then, which
     * is why destroy checks it.
     */
    private AIBoostManager aiBoostManager;

    @Override
    public BQCScanResult process(byte[] data, Camera camera, Rect area, Camera.Size previewSize, int previewFormat) {
        // Camera1 path: the single buffer goes straight to the base decoder without the plane
        // conversion used below.
        return doProcess(data, camera, area, previewSize, previewFormat);
    }

    /**
     * 实现了 IOnMaSDKDecodeInfo 的 MaScanCallback 子类，将在此处收到回调，处理MaSDK 识别结果
     */
    @Override
    public BQCScanResult process(byte[] yData, byte[] uData, byte[] vData, int uvPixelStride,
                                   Rect area, Point previewSize, int stride, int previewFormat) {

        // Colour data is marked only when all three planes exist and the U/V pixel stride is 2.
        // Whether conversion happens is then decided by whetherCamera2EngineSupportColorful.
        markCamera2UseColorfulData(yData != null && uData != null && vData != null && uvPixelStride == 2);
        // Without conversion only the Y plane, the grey image, is decoded.
        byte[] colorfulData = yData;
        if(whetherCamera2EngineSupportColorful()) {
        // The preview height sets how many rows of stride bytes the converter reads.
        colorfulData = Utilz.yuv420ToNv21(yData, uData, vData, uvPixelStride, stride,
                com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(previewSize));
        }

        long start = System.currentTimeMillis();
        MultiMaScanResult result = doProcess(colorfulData, area, previewSize, stride, previewFormat);
        long cost = System.currentTimeMillis() - start;
        DecodeInfo decodeInfo = null;
        // Only callbacks implementing IOnMaSDKDecodeInfo get per-frame info. Decode info is
        // fetched from the SDK after each frame, and the code count is 0 when the result or its
        // array is null.
        if (maCallback != null && maCallback instanceof IOnMaSDKDecodeInfo) {
            // 对于统一识别的场景，每一帧都要通知下性能
            decodeInfo = MaDecode.getDecodingInfoJ();
            MaLogger.d("MaEngineService", "minggu_tag,maTrack:" + decodeInfo.maTrack);
            ((IOnMaSDKDecodeInfo) maCallback).onFrameRecognizedInfo(colorfulData, (result != null && result.maScanResults != null) ? result.maScanResults.length : 0,
                    com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(previewSize),
                    com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(previewSize), decodeInfo);
        }

        MaLogger.d("MaEngineService", "minggu_tag,process finish duration=" + cost + ",scene=" + maSdkScene + ",result size=" + ((result != null && result.maScanResults != null) ? result.maScanResults.length : 0) + ",info=" + (decodeInfo != null ? decodeInfo.toString() : "null"));
        return result;
    }

    @Override
    public void destroy() {
        super.destroy();

        if(aiBoostManager != null) {
            aiBoostManager.destroy();
        }
    }

    @Override
    public boolean init(Context context, Map<String, Object> engineParameters) {
        // Assigned on the MaDecode class, so the engine that initialises last supplies the
        // callback. Only scanFrameLog forwards anything; getCodeStatus always returns 0 and the
        // other two methods do nothing.
        MaDecode.maDecodeCallBack = new IMaDecodeCallBack() {
            @Override
            public void debugMaSdkImage(byte[] imageData, int imageWidth, int imageHeight, int result, boolean ifDecodeSuccess, String scene) {
            }

            @Override
            public int getCodeStatus(String code) {
                return 0;
            }

            @Override
            public void scanFrameLog(String ScanFrameLog, String Tag) {
                AlipayMaEngineUtils.recordScanLogToWallet(ScanFrameLog, Tag);
            }

            @Override
            public void uploadLog() {
            }
        };
        String maSdkConfigStr = null;
        String maSdkFilterConfigStr = null;
        // Recognised keys are ma_sdk_scene, masdk_filter_config, masdk_config and use_decode_info,
        // and only String values are taken. Null values are skipped, and any other keys stay in
        // the map for super.init.
        if (engineParameters != null) {
            // process some special parameters here
            for (String key : engineParameters.keySet()) {
                Object value = engineParameters.get(key);
                if(value != null) {
                    if (TextUtils.equals(key, "ma_sdk_scene")) {
                        if(value instanceof String) {
                            maSdkScene = (String) value;
                        }
                    } else if (TextUtils.equals(key, "masdk_filter_config")) {
                        if (value instanceof String) {
                            maSdkFilterConfigStr = (String) value;
                        }
                    } else if (TextUtils.equals(key, "masdk_config")) {
                        if (value instanceof String) {
                            maSdkConfigStr = (String) value;
                        }
                    } else if (TextUtils.equals(key, "use_decode_info") && value instanceof String) {
                        setDecodingInfoEnabled((String) value);
                    }
                }
            }

            // Defaults are merged into the caller's map and overwrite keys of the same name, e.g.
            // a caller's "Engine_Support_Colorful" becomes "yes". The map must therefore accept
            // puts.
            Map<String, Object> configs = initSDKDefaultParameters(maSdkConfigStr);
            engineParameters.putAll(configs);
        } else {
            // With no parameters, a fresh map of defaults is built from the scene currently set.
            engineParameters = initSDKDefaultParameters(null);
        }

        boolean result = super.init(context, engineParameters);

        // AI setup is attempted only after the base init succeeds; its model loading continues in
        // the background after init returns.
        if(result) {
            if(aiBoostManager == null) {
                aiBoostManager = new AIBoostManager(context);
            }

            aiBoostManager.init();
        }

        // AI_GLASSES gets a built-in filter config when none was supplied; other scenes get no
        // filter config by default.
        if(TextUtils.isEmpty(maSdkFilterConfigStr) && "AI_GLASSES".equalsIgnoreCase(maSdkScene)) {
            maSdkFilterConfigStr = intSDKFilterDefaultConfig();
        }

        if (!TextUtils.isEmpty(maSdkFilterConfigStr)) {
            MaSdkConfigManager.refreshConfig(maSdkFilterConfigStr);
        }

        //每次启动的时候都需要新建重置一下
        mDecodeInfo = null;
        return result;
    }

    /**
     * Builds parameters in layers, with later layers overriding earlier ones: two colour flags,
     * then the scene's built-in SDK JSON, then maSdkConfigStr. For example, a "kEnableLog" key in
     * maSdkConfigStr replaces the AI_GLASSES default for that key. The scene is read from
     * maSdkScene, so a scene set in init applies here.
     */
    public Map<String, Object> initSDKDefaultParameters(String maSdkConfigStr) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("Engine_Support_Colorful", "yes");
        parameters.put("Camera2_Engine_Support_Colorful", "yes");
        //初始化MaSdk　配置
        String maSdkConfigString = initMobilePhoneProductMaSdkConfig();
        if("AI_GLASSES".equalsIgnoreCase(maSdkScene)) {
            maSdkConfigString = initSytaRaProductMaSdkConfig();
        }

        parameters.putAll(Utilz.jsonStringToMap(maSdkConfigString));

        if(!TextUtils.isEmpty(maSdkConfigStr)) {
            parameters.putAll(Utilz.jsonStringToMap(maSdkConfigStr));
        }

        return parameters;
    }

    private String initMobilePhoneProductMaSdkConfig() {
        return "{\"kEnableIotImageEnhance\":\"0::1\",\"kEnableIotEnhanceHighRes\":\"0::1\",\"kEnableIotEnhanceAISample\":\"0::1\",\"enableTemplateRepairFinder\":\"0::1\",\"kEnableRefineGridSampler\":\"0::1\",\"kEnableIotLargeAngleBetter\":\"0::1\",\"kEnableIotEnhanceHighRes\":\"0::1\",\"kEnableIotImageEnhance4sim\":\"0::1\"}";
    }


    private String initSytaRaProductMaSdkConfig() {
        return "{\"enableV2_defaultDecode4NoArea\":\"1000::20\",\"kEnableV2_defaultDecode\":\"1000:0:10\",\"enableRecrop4Area\":\"0::5\",\"kEnableManualFocusAndMetering\":\"0::1\",\"KEnableCheckCodeArea\":\"0::1\",\"KEnableFocusAndMeteringDelay\":\"0::1\",\"enableRecrop4NoArea\":\"500::2\",\"enableReCropImageDetectNoSim\":\"500::5\",\"kEnableOptimalSrTFModel\":\"0::1\",\"kEnableOptimalDetectTFModel\":\"0::1\",\"kEnableIotImageEnhance\":\"2000::1\",\"kEnableIotImageEnhance4sim\":\"2000::1\",\"kEnableIotEnhanceAISample\":\"2000::3\",\"kEnableIotLargeAngleBetter\":\"0::1\",\"kEnableIotEnhanceUndistorted\":\"0:0:1\",\"kEnableIotEnhanceHighRes\":\"0:0:1\",\"kEnableLog\":\"0::1\",\"enableTemplateRepairFinder\":\"0::1\",\"kEnableRefineGridSampler\":\"0::6\"}";
    }

    private String intSDKFilterDefaultConfig() {
        return "{\"enableV2\":1,\"default_timeout2_tag0\":0,\"max_multi_codes\":5,\"limitPeopleLabel\":\"v2_people\",\"timeout2_tag2\":100,\"default_timeout_tag0\":100,\"threshold_low\":150,\"threshold_lowest\":1000,\"threshold_diff\":1000,\"regexp_low\":\"^((https?)|alipays)://((qr\\\\.alipay\\\\.com/(cpx|c1x)+)|(platformapi/startapp\\\\?appid=68687564)|(ur\\\\.alipay\\\\.com/(5qkha|5zii7))).+(\\\\r\\\\n|\\\\n|\\\\r)?.*$\",\"regexp_lowest\":\"^(https?://)?(qm\\\\.qq\\\\.com/|weixin\\\\.qq\\\\.com/|wx\\\\.tenpay\\\\.com/|payapp\\\\.weixin\\\\.qq\\\\.com/|wxp://|weixin://|mp\\\\.weixin\\\\.qq\\\\.com|u\\\\.wechat\\\\.com)+.*(\\\\r\\\\n|\\\\n|\\\\r)?.*$\",\"regexp_high\":\"^([a-zA-Z0-9]{0,5}(11w)[a-zA-Z0-9]+)|(https?://qr\\\\.(alipay|koubei)+\\\\.com/(11w|cpx|c1x|tsx|fk|lp)+([a-z0-9]{0,3}/)?([0-9A-z]{13,22})(\\\\?.+)?(\\\\r\\\\n|\\\\n|\\\\r)?.*$)\",\"regexp_showall\":\"^([a-zA-Z0-9]{0,5}(11w)[a-zA-Z0-9]+)|(https?://qr\\\\.(alipay)+\\\\.com/(11w|cpx|c1x)+([a-z0-9]{0,3}/)?([0-9A-z]{13,22})(\\\\?.+)?(\\\\r\\\\n|\\\\n|\\\\r)?.*$)\"}";
    }

    /**
     * Reports whether the result was taken. For example, with a non-intercepting callback, a null
     * result first triggers onScanResultType(0, null) and then returns false.
     */
    @Override
    public boolean onProcessFinish(BQCScanResult result) {
        if (result == null) {
            //通知给到UI处理
            if (maCallback != null) {
                maCallback.onScanResultType(0, null);
            }
        }

        if (maCallback != null) {
            // The interceptor sees every result, including null; when it returns true, handling
            // stops and false is returned.
            if (maCallback.onMaCodeInterceptor(result)) {
                return false;
            }
        }
        //处理多码场景
        if (maCallback != null && result instanceof MultiMaScanResult) {
            if (maCallback != null) {
                maCallback.onResultMa((MultiMaScanResult) result);
            }
            return true;
        }
        return result != null;
    }
}
