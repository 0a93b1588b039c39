/*
 * Keeps two session ids for one verification run: a random UUID made once per wrapper, and an
 * outside id that the host may set. getSessionId prefers the outside id and otherwise gives the
 * UUID. viDestroyWrapper clears the outside id, so later calls give the UUID again, and
 * getLongSessionId always gives the UUID.
 */
package com.alipay.glass.apse;

import android.content.Context;

import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the identity verification engine (voiceprint/iris checks done with its server). That
 * engine does not exist here: every verification and binding answers failed, no data is taken, and
 * the session ids are this wrapper's own.
 */
public class VerifyIdentityInnerWrapper {
    private static final String TAG = "VerifyIdentityInner";
    private volatile String externSessionId;
    private final String sessionId = UUID.randomUUID().toString();

    public void setExternSessionId(String externSessionId) {
        this.externSessionId = externSessionId;
    }

    public String getSessionId() {
        return externSessionId != null ? externSessionId : sessionId;
    }

    public String getLongSessionId() {
        return sessionId;
    }

    public void viInitWrapperviInit(Context context, GlassMetaInfo info, String configJson, GlassSDKCallback callback) {
        Log.w(TAG, "viInit: no identity verification engine, config=" + configJson);
    }

    public void startBindingProcess(String json, VerifyIdentityWrapper.ViBindCallbackWrapper callback) {
        Log.w(TAG, "startBindingProcess: no identity verification engine");
        if (callback != null) {
            callback.onViResult(false, "identity verification unavailable");
        }
    }

    public void startVerifyByVerifyId(String verifyId, String verifyScene, String step,
                                      VerifyIdentityWrapper.ViWrapVIListenerByVerifyId callback) {
        Log.w(TAG, "startVerifyByVerifyId " + verifyId + ": no identity verification engine");
        if (callback != null) {
            VerifyIdentityWrapper.VerifyIdentityResultWrap result = new VerifyIdentityWrapper.VerifyIdentityResultWrap();
            result.mCode = VerifyIdentityWrapper.VerifyIdentityResultWrap.FAIL;
            result.mMessage = "identity verification unavailable";
            result.mExtInfo = new HashMap<>();
            callback.onVerifyResult(result.mCode, result.mMessage, result);
        }
    }

    public void startIrisVerification(String clientId, Map<String, Object> loginReturnMap) {
        Log.w(TAG, "startIrisVerification: no identity verification engine");
    }

    /** False: no engine takes the data. */
    public boolean handleViData(String data, String sessionId, Map<String, String> ext) {
        return false;
    }

    public String viOnGateDataReceived(String metaInfo) {
        return "";
    }

    public String getEnvData() {
        return "";
    }

    public void viReceiveAudioData(byte[] data, String type, int sampleFormat, int sampleRate, int channelLayout) {
        // no engine to feed
    }

    public void viGlassesWearing(boolean isWearing) {
        Log.i(TAG, "viGlassesWearing " + isWearing);
    }

    public void playUltraSound() {
        Log.w(TAG, "playUltraSound: no identity verification engine");
    }

    public void interruptUltraSound() {
        // nothing is playing
    }

    public void viDestroyWrapper() {
        externSessionId = null;
    }
}
