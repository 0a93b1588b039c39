/*
 * Routes voice prompts for the glasses payment flow. Spoken text goes to a host-supplied
 * GlassSDKCallback. Short sound resources are either played through SoundManager or sent to the
 * phone as a device-link JSON request. initVoiceMgr must run first: it fills the static context,
 * callback and meta-info fields that the other methods read, and it preloads four sounds. Both
 * playTTSSession variants share mLastTTS, which drops repeated or lower-priority prompts inside a
 * three-second window. The resource variant plays the sound, then posts the speech to a background
 * handler after a short delay.
 */
package com.alipay.glass.ui.voice;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.android.glasspay.R;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.GlassSceneData;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.globalstate.model.GlobalState;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;
import com.alipay.log.BizLogUtil;
import com.alipay.util.AndroidCameraUtil;
import com.alipay.zoloz.common.utils.ThreadUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GlassVoiceMgr {

    private static final String TAG = "GlassVoiceMgr";

    /**
     * Window in milliseconds during which mLastTTS suppresses a repeated or lower-priority prompt.
     */
    private static final long MAX_DIFF_LASTTTS_TIME = 3000;
    /**
     * These three fields are overwritten on every initVoiceMgr call, even when setup is skipped;
     * sGlassSdkCallbak being null makes the play methods return -1.
     */
    private static Context sContext;
    private static GlassSDKCallback sGlassSdkCallbak;
    private static GlassMetaInfo sGlassMetaInfo;
    /**
     * Set only when the meta info reports a glass device, so on other devices the handler, enum
     * setup and sound preloading never happen.
     */
    private static boolean sHasInit = false;

    /**
     * Runs the delayed speech after a ring sound; playTTSSession(int, ...) creates it lazily if
     * setup was skipped.
     */
    private static Handler sHandler;
    /**
     * Last prompt that passed the throttling checks, shared by both playTTSSession variants
     * without synchronization.
     */
    private static SVoiceData mLastTTS;

    /**
     * Snapshot of an accepted prompt: its text, the creation time in milliseconds, and a priority
     * where the larger number wins.
     */
    public static class SVoiceData {
        SVoiceData(String _text, int p) {
            ttsText = _text;
            timeStamp = System.currentTimeMillis();
            priority = p;
        }
        public String ttsText;
        public long timeStamp;
        public int priority;

        @Override
        public String toString() {
            return "SVoiceData{" +
                    "ttsText=" + ttsText +
                    ", timeStamp=" + timeStamp +
                    ", priority=" + priority +
                    '}';
        }
    }

    /**
     * Manufacturers whose ring sounds are forwarded to the phone; consulted only for glasses that
     * report no network support.
     */
    private static Set<String> ringSoundOnPhoneWhiteList = new HashSet(Arrays.asList(
            "" //添加需要支持的眼镜品牌
    ));

    public static void initVoiceMgr(Context _context, GlassSDKCallback callback) {
        sContext = _context;
        sGlassSdkCallbak = callback;
        // Fetched before the sHasInit check, so repeated calls still refresh the meta info along
        // with the context and callback.
        sGlassMetaInfo = AlipayGlassSdk.getInstance(_context).getGlassSDKImpl().getMetaInfo();

        Log.d(TAG, "initVoiceMgr begin, sHasInit=" + sHasInit + ",sIsSupportNetwork="
                + sGlassMetaInfo.isGlassSupportNetwork());

        // Repeat calls and non-glass devices stop here; only the first qualifying call does the
        // one-time setup below.
        if (sHasInit || !sGlassMetaInfo.isGlass()) {
            return;
        }

        sHasInit = true;

        sHandler = ThreadUtils.getBackgroundHandler();

        GlassVoiceEnum.initVoiceEnum();

        // Preloads the four prompts through SoundManager, whose device-specific paths may load
        // nothing.
        SoundManager.getInstance(sContext).loadSound(R.raw.common_success);
        SoundManager.getInstance(sContext).loadSound(R.raw.exception_error);
        SoundManager.getInstance(sContext).loadSound(R.raw.pay_success);
        SoundManager.getInstance(sContext).loadSound(R.raw.scan_input_wait);
    }

    public static void clearVoiceMgr() {
        // Only the callback is dropped; sHasInit stays true, so a later initVoiceMgr restores the
        // callback without redoing the setup.
        sGlassSdkCallbak = null;
    }

    public static long playVoiceEnum(GlassVoiceEnum voiceEnum, int priority, boolean _openMic,
                                     Object... _args) {
        // Returns 0 whatever playTTSSession decides; only a missing callback is reported, as -1.
        if (sGlassSdkCallbak == null) {
            return -1;
        }
        playTTSSession(voiceEnum.getVoiceMessage(_args), priority, _openMic, voiceEnum.getVoiceId());
        return 0;
    }

    public static long playVoiceEnum(int voiceResId, GlassVoiceEnum voiceEnum,
                                     boolean _openMic, Object... _args) {
        // Uses the ring-first path, which always applies the fixed priority 2.
        if (sGlassSdkCallbak == null) {
            return -1;
        }
        playTTSSession(voiceResId, voiceEnum.getVoiceMessage(_args), _openMic, voiceEnum.getVoiceId());
        return 0;
    }

    private static boolean isScenePlayTTS() {
        AlipayGlassSdk sdk = AlipayGlassSdk.getInstance(sContext);
        //单车/停车走gpaas里面的语音播报
        GlassSceneData sceneData = sdk.getSceneData();
        // False for bicycle and car-parking scenes, which makes both playTTSSession variants
        // return -4.
        return !sceneData.isBicycle() && !sceneData.isCarParking();
    }

    public static long playTTSSession(String speechText, int priority, boolean _openMic,
                                      int _voiceId) {
        // Return codes: -1 for no callback or empty text, -2 for same text within 3 s, -3 for
        // lower priority within 3 s, -4 for an excluded scene, 0 once handed to the callback.
        if (sGlassSdkCallbak == null || TextUtils.isEmpty(speechText)) {
            return -1;
        }

        if (mLastTTS != null) {
            long curTime = System.currentTimeMillis();
            long diffLast = curTime - mLastTTS.timeStamp;
            // A zero or negative difference, meaning the same millisecond or a clock moved back,
            // skips both checks. Example: "A" at priority 3 is played, then "B" at priority 2
            // arrives 1000 ms later and returns -3; at 3000 ms the window has passed and "B"
            // plays.
            if (diffLast > 0 && diffLast < MAX_DIFF_LASTTTS_TIME) {
                //太短时间内,相同的tts不播放
                if (TextUtils.equals(mLastTTS.ttsText, speechText)) {
                    Log.i(TAG, "playTTSSession speechText=" + speechText
                            + ",but last same tts-diffLast=" + diffLast);
                    return -2;
                }

                //优先级比上一次小(数值小)的不播放
                if (priority < mLastTTS.priority) {
                    Log.i(TAG, "playTTSSession speechText=" + speechText + ",but priority="
                            + priority + "<" + mLastTTS);
                    return -3;
                }
            }
        }

        Log.i(TAG, "playTTSSession speechText=" + speechText + ", priority=" + priority);

        // Recorded before the scene check, so a prompt rejected with -4 still throttles the next
        // one.
        mLastTTS = new SVoiceData(speechText, priority);

        // Any looping ring is stopped before speech, except during SDK_SCANNING, where it is left
        // running.
        if (GlassStateMachine.getState() != GlobalState.SDK_SCANNING) {
            SoundManager.getInstance(sContext).stopLooping();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("openMic", _openMic);
        params.put("voiceId", _voiceId);

        AlipayGlassSdk sdk = AlipayGlassSdk.getInstance(sContext);
        GlassSceneData sceneData = sdk.getSceneData();
        params.put("scene", sceneData.getScene().name());

        if (!isScenePlayTTS()) {
            Log.d(TAG, "curSceneData=" + sceneData.getScene() + " not playTTS, for gpaas play to isv!");
            return -4;
        }

        if (sGlassMetaInfo != null && !sGlassMetaInfo.isXiaomi()
                && (sceneData.isBicycle() || sceneData.isCarParking())) {
            Log.i(TAG, "bicycle and carParking not playTTS, for gpaas play to isv!");
            return -4;
        }

        // The callback receives the text plus openMic, voiceId and the scene name.
        sGlassSdkCallbak.onStartPlayback(speechText, params);
        BizLogUtil.reportTTS(speechText);
        return 0;
    }

    public static long playTTSSession(int resId, String speechText, boolean _openMic,
                                      int _voiceId) {
        if (sGlassSdkCallbak == null || TextUtils.isEmpty(speechText)) {
            return -1;
        }

        //优先级更低,且短时间内,不播放
        if (mLastTTS != null) {
            // Fixed priority 2: the prompt is dropped only when the last prompt has a higher
            // priority and is under 3 s old. Identical text is not suppressed here, and a negative
            // time difference also counts as recent.
            int priority = 2;
            if (priority < mLastTTS.priority) {
                long curTime = System.currentTimeMillis();
                long diffLast = curTime - mLastTTS.timeStamp;
                if (diffLast < MAX_DIFF_LASTTTS_TIME) {
                    Log.i(TAG, "playTTSSession speechText=" + speechText
                            + ",but last tts-diffLast=" + diffLast);
                    return -2;
                }
            }
        }

        // Captured now and reused in the runnable, so the delayed check sees the scene at call
        // time.
        final GlassSceneData curSceneData = AlipayGlassSdk.getInstance(sContext).getSceneData();
        Log.i(TAG, "playTTSSession resId=" + resId + ", speechText=" + speechText + ",scene="
                + curSceneData.getScene().name());

        if (!isScenePlayTTS()) {
            Log.d(TAG, "curSceneData=" + curSceneData.getScene() + " not playTTS, "
                    + "for gpaas play to isv!");
            return -4;
        }

        mLastTTS = new SVoiceData(speechText, 2);

        //先预估音频时长,然后播放音频,然后延时通知其他播报
        final String triggerTts = speechText;
        // The delay is clamped to 1..200 ms. SoundPool mode reports 0 and gives 1 ms; a 1500 ms
        // MediaPlayer clip gives 200 ms, so the speech starts while the ring is still sounding.
        int delayMs = SoundManager.getInstance(sContext).getSoundDuration(resId);
        if (delayMs <= 0) {
            delayMs = 1;
        } else if (delayMs >= 200) {
            delayMs = 200;
        }

        final int finalDelayMs = delayMs;
        final boolean openMic = _openMic;
        final int voiceId = _voiceId;

        playRingSound(resId, false);

        if (sHandler == null) {
            sHandler = ThreadUtils.getBackgroundHandler();
        }

        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("openMic", openMic);
                params.put("voiceId", voiceId);
                params.put("scene", curSceneData.getScene().name());

                if (sGlassMetaInfo != null && !sGlassMetaInfo.isXiaomi()
                        && (curSceneData.isBicycle() || curSceneData.isCarParking())) {
                    Log.i(TAG, "bicycle and carParking not playTTS, for gpaas play to isv!");
                    return;
                }

                // Read again at run time, so a clearVoiceMgr call during the delay cancels the
                // speech.
                GlassSDKCallback callback = sGlassSdkCallbak;
                if (callback == null) {
                    return;
                }
                callback.onStartPlayback(triggerTts, params);
                BizLogUtil.reportTTS(triggerTts);
            }
        }, finalDelayMs);
        return 0;
    }

    //播放铃声
    public static void playRingSound(int resId, boolean loop) {
        // Reads sGlassMetaInfo directly, so initVoiceMgr must have run before any ring is played.
        Log.i(TAG, "playRingSound resId=" + resId);

        //白名单内的眼镜特殊处理走手机播放
        if (sGlassMetaInfo.isGlass() && !sGlassMetaInfo.isGlassSupportNetwork()
                && ringSoundOnPhoneWhiteList.contains(AndroidCameraUtil.getGlassManufacturer())) {
            //转成 jsonParams
            int ringIndex = SoundManager.getSoundIndex(resId);
            // Builds {"action":"playRingSound","params":{"ringIndex":n,"isLoop":b}}; getSoundIndex
            // gives 0 for a resource outside the four known ones.
            com.alibaba.fastjson.JSONObject params = new JSONObject();
            params.put("ringIndex", ringIndex);
            params.put("isLoop", loop);

            JSONObject sendToServer = new JSONObject();
            sendToServer.put("action", "playRingSound");
            sendToServer.put("params", params);
            String jsonParams = sendToServer.toJSONString();

            DeviceRequireData deviceRequireData = new DeviceRequireData("PaySDK", jsonParams);
            sGlassSdkCallbak.sendDeviceLink(deviceRequireData);
        } else {
            SoundManager.getInstance(sContext).playSound(resId, loop);
        }

    }

    public static void postPlayTTSSession(final String _text, final long postTime, final int _voiceId) {
        if (sGlassSdkCallbak == null) {
            return;
        }

        // Runs after postTime ms; the callback is checked now and checked again inside
        // playTTSSession when the task runs.
        ThreadUtils.executeDelayed(new Runnable() {
            @Override
            public void run() {
                playTTSSession(0, _text, false, _voiceId);
            }
        }, TAG, postTime);
    }

    //停止播放铃声
    public static void stopRingSound(){
        //白名单内的眼镜特殊处理走手机播放
        if (sGlassMetaInfo.isGlass() && !sGlassMetaInfo.isGlassSupportNetwork()
                && ringSoundOnPhoneWhiteList.contains(AndroidCameraUtil.getGlassManufacturer())) {
            // The stop request carries only the action, with no params object.
            com.alibaba.fastjson.JSONObject sendToServer = new JSONObject();
            sendToServer.put("action", "stopRingSound");
            String jsonParams = sendToServer.toJSONString();

            DeviceRequireData deviceRequireData = new DeviceRequireData("PaySDK", jsonParams);
            sGlassSdkCallbak.sendDeviceLink(deviceRequireData);
        } else {
            // On the local path this stops just the tracked loop, not one-shot sounds.
            SoundManager.getInstance(sContext).stopLooping();
        }

    }
}
