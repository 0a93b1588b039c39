/*
 * Provides one shared entry point over VerifyIdentityInnerWrapper for identity verification on
 * connected glasses: voice binding and verification, iris verification, forwarding audio and gate
 * data, ultrasound playback and wearing state. Most public methods check that the inner wrapper
 * exists and either return a neutral value ("" or false) or do nothing, then delegate.
 * viInitWrapperviInit builds a JSON init config from the device meta info plus a locally
 * configured override before handing it on. The nested enum, result holders and callback
 * interfaces are the types that callers and the inner wrapper pass between them.
 */
package com.alipay.glass.apse;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.config.BizLocalConfig;
import com.alipay.glass.config.GlobalConfig;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.util.ReflectUtil;

import java.util.HashMap;
import java.util.Map;

public class VerifyIdentityWrapper {
    /**
     * Shared instance, created by the first getInstance call.
     */
    private static VerifyIdentityWrapper manager;
    public static final String BIZ_TYPE_VI = "verifyiotidentity";
    public static final String BIND_SKIPVICE = "bindSkipVoice";
    public static final String PAY_SKIPVICE = "paySkipVoice";
    public static final String VERIFY_USE_PREFIX = "verifyUse"; // verify支付声纹结果的字段名 前缀
    // verifyUsePENDING verifyUseAROUSE
    public static final String VERIFY_USEPENDING = VERIFY_USE_PREFIX + "PENDING";
    public static final String VERIFY_USEAROUSE = VERIFY_USE_PREFIX + "AROUSE";
    /**
     * Marker looked for in the local skip-voice config; when it is present, getHeshenSessionId
     * returns an empty session id.
     */
    public static final String PAY_SKIPVERIFYID = "paySkipVerifyId";
    /**
     * Starts true, so viGetGlassesWearing reports the glasses as worn until viGlassesWearing is
     * first called.
     */
    private boolean mIsWearing = true;
    private VerifyIdentityInnerWrapper mInnerVerifyWrap;
    // 声纹
    public static final String VerifyResultEnum_TRUE = "TRUE";
    public static final String VerifyResultEnum_FALSE = "FALSE";
    public static final String VerifyResultEnum_PENDING = "PENDING";
    public static final String VerifyResultEnum_SERVERERROR = "SERVERERROR";
    private static final String TAG="VerifyIdentityWrapper";

    /**
     * Creates the inner wrapper that the delegating methods below forward to.
     */
    public VerifyIdentityWrapper() {
        if (mInnerVerifyWrap == null)mInnerVerifyWrap = new VerifyIdentityInnerWrapper();
    }

    /**
     * Double-checked creation: the unlocked check avoids taking the class lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * building an instance.
     */
    public static VerifyIdentityWrapper getInstance(){
        if (manager == null){
            synchronized (VerifyIdentityWrapper.class) {
                if (manager == null){
                    manager = new VerifyIdentityWrapper();
                }
            }
        }
        return manager;
    }

    public void setExternSessionId(String externSessionId) {
        Log.i(TAG, "setExternSessionId=" + externSessionId);
        if (null != mInnerVerifyWrap) {
            mInnerVerifyWrap.setExternSessionId(externSessionId);
        }
    }

    /**
     * 声纹绑定
     * @param json
     * @param iVerifyIdentityCallback
     */
    public void startBindingProcess(String json,ViBindCallbackWrapper iVerifyIdentityCallback) {
        if (null == mInnerVerifyWrap) {
            return;
        }
        mInnerVerifyWrap.startBindingProcess(json,iVerifyIdentityCallback);
    }

    /**
     * 获取session
     * @return
     */
    public String getSessionId() {
        if (null == mInnerVerifyWrap) {
            return "";
        }
        return mInnerVerifyWrap.getSessionId();
    }

    /**
     * 获取声纹SessionId
     */
    public String getHeshenSessionId() {
        // Prefers the inner wrapper's session id; an empty or null value triggers the reflective
        // lookup below.
        String ret = getSessionId();
        if(TextUtils.isEmpty(ret)){//走老逻辑
            try {
                // 声纹
                Object viIntf = ReflectUtil.invokeMethod(ReflectUtil.invokeMethod(Class.forName("com.alipay.verifyiotidentity.api.VerifyIdentityInterface"), "getInstance"), "getSessionId");
                ret = (String) viIntf;
            } catch (Exception e) {
                Log.i(TAG,android.util.Log.getStackTraceString(e));
            }
        }

        // This runs after either source, so the skip marker overrides whatever id was found. For
        // example, a skip list containing paySkipVerifyId yields "" even when the inner wrapper
        // returned a session.
        boolean paySkipV= BizLocalConfig.getInstance().getSkipVoiceIdentityV2().contains(PAY_SKIPVERIFYID);
        if (paySkipV) {
            ret = "";
        }
        Log.i(TAG, "getHeshenSessionId=" + ret +", paySkipVerifyId="+paySkipV);
        return ret;
    }

    public String getLongSessionId() {
        if (null == mInnerVerifyWrap) {
            return "";
        }
        return mInnerVerifyWrap.getLongSessionId();
    }

    public boolean handleViData(String data,String sessionId,Map<String, String> ext) {
        if (null == mInnerVerifyWrap) {
            Log.w(TAG, "handleViData mInnerVerifyWrap is null");
            return false;
        }
        // Data is refused while the SDK is initializing, starting a payment, exiting or exited. In
        // those states the caller gets false and the inner wrapper never sees the data.
        GlobalState state = GlassStateMachine.getState();
        Log.i(TAG,"handleViData curState="+state);
        if (state == GlobalState.SDK_EXIT ||
                state == GlobalState.SDK_EXITING ||
                state == GlobalState.SDK_PAY_BEGIN ||
                state == GlobalState.SDK_INIT) {
            return false;
        }
        return mInnerVerifyWrap.handleViData(data,sessionId,ext);
    }


    public String viOnGateDataReceived(String metainfo) {
        if (null == mInnerVerifyWrap) {
            return "";
        }
        return mInnerVerifyWrap.viOnGateDataReceived(metainfo);
    }

    public String getEnvData() {
        if (null == mInnerVerifyWrap) {
            Log.e(TAG, "getEnvData mInnerVerifyWrap is null");
            return "";
        }
        return mInnerVerifyWrap.getEnvData();
    }

    /**
     * @param clientId
     * @param loginReturnMap
     */
    public void startIrisVerification(String clientId, Map<String, Object> loginReturnMap) {
        if (null == mInnerVerifyWrap) {
            return;
        }
        mInnerVerifyWrap.startIrisVerification(clientId, loginReturnMap);
    }

    public void viDestroyWrapper() {
        if (null == mInnerVerifyWrap) {
            return;
        }
        mInnerVerifyWrap.viDestroyWrapper();
    }

    // 仅Quark眼镜支持播放超声
    public void playUltraSound() {
        if (null == mInnerVerifyWrap) {
            return;
        }
        // Playback is only attempted when the glass manufacturer string matches the one checked in
        // enablePlayUltraSound; otherwise the call is only logged.
        if (enablePlayUltraSound()) {
            mInnerVerifyWrap.playUltraSound();
        } else {
            Log.i(TAG, "playUltraSound not support, manufacturer=" + AndroidCameraUtil.getGlassManufacturer());
        }
    }

    public void interruptUltraSound() {
        if (null == mInnerVerifyWrap) {
            return;
        }
        mInnerVerifyWrap.interruptUltraSound();
    }

    public boolean viGetGlassesWearing() {
        return this.mIsWearing;
    }

    /**
     * 传递眼镜是否佩戴信息
     *
     * @param isWearing
     */
    public void viGlassesWearing(boolean isWearing) {
        Log.i(TAG, "viGlassesWearing wearing=" + isWearing);
        // The flag is stored before forwarding, so viGetGlassesWearing returns the new value
        // whatever the inner wrapper does with it.
        this.mIsWearing = isWearing;
        this.mInnerVerifyWrap.viGlassesWearing(isWearing);
    }

    private Context mContext;
    private String mVerifyId;
    private GlassMetaInfo mMetaInfo;
    private GlassSDKCallback mGlassCallback;
    /**
     * info must be non-null, because its getters are called directly. Stores the context, meta
     * info and callback and clears the verify id before building the config.
     */
    public void viInitWrapperviInit(Context context, GlassMetaInfo info, GlassSDKCallback callback) {
        this.mMetaInfo = info;
        this.mGlassCallback = callback;
        this.mContext = context;
        this.mVerifyId = "";


        JSONObject jsonobj = new JSONObject();
        jsonobj.put("deviceModel", this.mMetaInfo.getDeviceModel());
        jsonobj.put("connectDeviceOs", this.mMetaInfo.getPhoneSysType());
        jsonobj.put("isvName", this.mMetaInfo.getIsvName());
        // Uses the same manufacturer check as playUltraSound, so the inner side learns whether
        // ultrasound is available.
        jsonobj.put("glassUltraSound",this.enablePlayUltraSound());
        String localparam = GlobalConfig.getInstance().getConfig("verifyIdentity", "viInitConfigJson","");
        // With no local override, only two defaults are added: raw data off and IMU sampling on.
        if (TextUtils.isEmpty(localparam)) {
            jsonobj.put("glassRawData", false);
            jsonobj.put("glassImu", true); // 是否开启眼镜陀螺仪采样.
        }else {
            JSONObject localjsonobj = JSON.parseObject(localparam);
            // putAll lets the configured JSON replace any key set above, and the two defaults are
            // skipped entirely. For example, a config of {"glassImu":false} gives glassImu false
            // and no glassRawData key, while deviceModel and the other meta keys stay unless the
            // config names them. Malformed config makes parseObject throw out of this method.
            jsonobj.putAll(localjsonobj);
        }
        mInnerVerifyWrap.viInitWrapperviInit(context, info, jsonobj.toJSONString(), callback);
    }

    public void startVerifyByVerifyId(String verifyId, String verifyScene, String step, ViWrapVIListenerByVerifyId wrapCallback)  {
        if (null == mInnerVerifyWrap) {
            return;
        }
        mInnerVerifyWrap.startVerifyByVerifyId(verifyId,verifyScene,step,wrapCallback);
    }

    public void viReceiveAudioData(byte[] data, String type, int sampleFormat, int sampleRate, int chanelLayout)
    {
        if (null == mInnerVerifyWrap) {
            return;
        }
        mInnerVerifyWrap.viReceiveAudioData(data,type,sampleFormat,sampleRate,chanelLayout);
    }

    private boolean enablePlayUltraSound() {
        String manufacturer = AndroidCameraUtil.getGlassManufacturer();
        // The comparison is exact and case-sensitive; a null manufacturer gives false.
        return TextUtils.equals("Quark", manufacturer);
    }

    /**
     * Maps an audio codec name to an integer id. aac and opus each have their own id, while pcm,
     * s16 and any unrecognised name all fall back to 0x10000. Matching is case-sensitive, so "AAC"
     * gives 0x10000, and a null code throws NullPointerException from the string switch.
     */
    public static int getCodeIdByAudioCode(String code) {
        switch (code) {
            case "aac":
                return 0x15002;
            case "opus":
                return 0x1503C;
            case "pcm":
            case "s16":
                return 0x10000;
        }
        return 0x10000;
    }

    /**
     * Thin pass-through to the SDK enum's fromNative lookup for a native sample-format integer.
     */
    public static AlipayGlassSdk.AVSampleFormat convertAvSampleFormatByInt(int sampleFormat) {
        return AlipayGlassSdk.AVSampleFormat.fromNative(sampleFormat);
    }

    /**
     * Steps of a verification flow. Each stepName equals the constant's own name, and stepTips
     * holds a descriptive label that this enum exposes no getter for.
     */
    public enum EVerifyStep {
        NOT_SPECIFIED("NOT_SPECIFIED", "未指定，支付无关内容"),
        INITIAL("INITIAL", "初始阶段"),
        AROUSE("AROUSE", "唤起"),
        PERSISTENT_INTERACTIONS("PERSISTENT_INTERACTIONS", "持续的交互内容"),
        SPECIFIC_CONTENT("SPECIFIC_CONTENT", "指定内容朗读验证"),
        RECOGNIZE_PAY_MONEY("RECOGNIZE_PAY_MONEY", "识别支付金额"),
        PAY_CONFIRM("PAY_CONFIRM", "支付确认");
        private final String stepName;
        private final String stepTips;
        private EVerifyStep(String stepName, String stepTips) {
            this.stepName = stepName;
            this.stepTips = stepTips;
        }

        public String getStepName() {
            return stepName;
        }
    }

@Keep
public static class ViDataResultWrap {

    public boolean success;
    public String sysErrCode;
    public String sysErrMsg;

    public String verifySId;
    public String verifyText;
    public String broadcastText;    // 喇叭播报内容

    public String verifyResultEnum; // 声纹
}



/**
 * Result object handed to ViWrapVIListenerByVerifyId; SUCESS, FAIL and PENDING are the business
 * codes defined for mCode.
 */
@Keep
public static class VerifyIdentityResultWrap {
    public static final String SUCESS = "1000";//成功
    public static final String FAIL = "1001"; // 失败
    public static final String PENDING = "3001"; // 识别结果为PENDING
    public String mCode;// 业务码
    public String mMessage; // 错误信息
    public HashMap<String, Object> mExtInfo;//扩展信息
    public String bizResponseData;//真正回调数据

    /**
     * Logs under the outer class's private TAG, which this static nested class can read.
     */
    public VerifyIdentityResultWrap(){
        Log.d(TAG, "VerifyIdentityResultWrap constructor");
    }

    @Override
    public String toString() {
        return "VerifyIdentityResultWrap{" +
                "mCode=" + mCode +
                ", mMessage=" + mMessage +
                ", bizResponseData=" + bizResponseData +
                ", mExtInfo=" + mExtInfo +
                "}";
    }
}

/**
 * Callback given to startVerifyByVerifyId; it receives a result code, an error message and the
 * full result object.
 */
public static interface ViWrapVIListenerByVerifyId {
    public void onVerifyResult(String resultcode, String messageerror, VerifyIdentityResultWrap resultobject);
}

/**
 * Callback given to startBindingProcess; it reports only a success flag and a message.
 */
public static interface ViBindCallbackWrapper {
    public void onViResult(boolean success, String message);
}
}
