/*
 * Plays text through the shared VoiceManager and lets a caller follow the playback of the returned
 * ttsId. playTTS answers with that id. registerTTSPlayCompletion wraps the id in a status
 * listener, stores it under a fresh listener id and registers it with RuntimeAPI.
 * unregisterTTSPlayCompletion removes both map entries for that listener id and unregisters the
 * listener. Failures are reported through the callback with code "-1".
 */
package com.alibaba.wow.agentRuntime.plugin;

import com.alibaba.ailabs.geniesdk.tts.VoiceManager;
import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.agentRuntime.listener.OnTtsStatusChangedListener;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(group = "AGUIGroup", name = "AGUIGroupPlugin")
public class AGUIGroupPlugin extends BaseOneServicePlugin {

    private static final String TAG = "AGUIGroupPlugin";
    private static final String PLUGIN_NAME = "AGUIGroupPlugin";

    /**
     * The counter is shared across calls, and incrementAndGet makes the first id end in 1, as in
     * "listener_id#AGUIGroupPlugin1". Ids stay unique even under concurrent registration.
     */
    private final AtomicInteger incrementalListenerId = new AtomicInteger(0);

    private String generateListenerId() {
        return "listener_id#" + PLUGIN_NAME + incrementalListenerId.incrementAndGet();
    }

    /**
     * Both maps are keyed by the same listener id. They are written together on register and
     * removed together on unregister.
     */
    private final ConcurrentHashMap<String, OnTtsStatusChangedListener> mTtsObservers = new ConcurrentHashMap<>();

    private final ConcurrentHashMap<String, Integer> mTtsObserverIds = new ConcurrentHashMap<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OneServiceMethod
    public void playTTS(String text, final OneServiceCallback callback) {
        try {
            // Null is passed as the second argument. The returned id is the value that
            // registerTTSPlayCompletion later expects as ttsId.
            final int ttsId = VoiceManager.getInstance().playVoice(text, null);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ttsId", ttsId);

            callback.success(jsonObject);
            LogUtils.d(TAG, "playTTS" +
                    " text:" + text + " jsonObject:" + jsonObject);
        } catch (Throwable e) {
            LogUtils.e(TAG, "playTTS: " + e.getMessage());
            callback.failed("-1", e.getMessage(), "");
        }
    }

    @OneServiceMethod
    public void registerTTSPlayCompletion(final int ttsId, OneServiceCallback callback) {
        try {
            final String listenerId = generateListenerId();

            OnTtsStatusChangedListener observer = new OnTtsStatusChangedListener() {
                @Override
                public void onStatusChanged(int id, int status) {
                    try {
                        // The listener hears status changes for every playback. Only those whose
                        // id equals the registered ttsId are forwarded, although all of them are
                        // logged.
                        if (ttsId == id) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("playStatus", status);
                            jsonObject.put("sessionId", id);
                            Util.onEvent(listenerId, jsonObject, callback);
                        }
                        LogUtils.d(TAG, "registerTTSPlayCompletion" +
                                " ttsId:" + ttsId + " id:" + id + " status:" + status);
                    } catch (JSONException e) {
                        // A JSON error here is only printed, and the caller receives nothing for
                        // that status change.
                        e.printStackTrace();
                    }
                }
            };

            mTtsObservers.put(listenerId, observer);
            mTtsObserverIds.put(listenerId, ttsId);
            RuntimeAPI.registerOnTtsStatusChangedListener(observer);

            Util.onAdd(listenerId, callback);
            LogUtils.d(TAG, "registerTTSPlayCompletion" +
                    " ttsId:" + ttsId + " listenerId:" + listenerId);
        } catch (Exception e) {
            LogUtils.e(TAG, "registerTTSPlayCompletion: error" + e.getMessage());
            callback.failed("-1", e.getMessage(), "");
        }
    }

    @OneServiceMethod
    public void unregisterTTSPlayCompletion(String listenerId, OneServiceCallback callback) {
        // A null id returns without invoking the callback, so the caller gets neither success nor
        // failure.
        if (listenerId == null) {
            return;
        }

        try {
            // An id that was never registered, or was already removed, yields a null observer and
            // a null ttsId.
            OnTtsStatusChangedListener observer = mTtsObservers.remove(listenerId);
            Integer ttsId = mTtsObserverIds.remove(listenerId);
            RuntimeAPI.unregisterOnTtsStatusChangedListener(observer);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", true);
            jsonObject.put("sessionId", ttsId);
            callback.success(jsonObject);
            LogUtils.d(TAG, "unregisterTTSPlayCompletion" +
                    " listenerId:" + listenerId + " ttsId:" + ttsId);
        } catch (Exception e) {
            LogUtils.e(TAG, "unregisterTTSPlayCompletion: error" + e.getMessage());
            callback.failed("-1", e.getMessage(), "");
        }
    }

}
