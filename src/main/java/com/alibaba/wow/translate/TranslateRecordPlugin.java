/*
 * Exposes a translate recording as a listener-style service. startTranslateRecord reuses one
 * callback for a start reply, a listener registration and every later recorder event, while stop
 * and cancel each send a single reply. Each start gets a listener id from a per-instance counter.
 * Events from that recording are tagged with the id under "event_key", so a caller can tell which
 * start an event belongs to. Messages are wrapped under the top-level keys "onReturn", "onAdd" and
 * "onEvent".
 */
package com.alibaba.wow.translate;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(group = "OneService", name = "TranslateRecord")
public class TranslateRecordPlugin extends BaseOneServicePlugin {

    private static final String TAG = "TranslateRecordPlugin";
    private static final String PLUGIN_NAME = "TranslateRecord";

    /**
     * 自增的 listenerId
     */
    private final AtomicInteger incrementalListenerId = new AtomicInteger(0);

    /**
     * 生成新的 listenerId
     */
    private String generateListenerId() {
        // The counter starts at 0 and is incremented before use, so the first id is
        // "listener_id#TranslateRecord1" and the next "listener_id#TranslateRecord2". The atomic
        // increment keeps ids distinct across threads.
        return "listener_id#" + PLUGIN_NAME + incrementalListenerId.incrementAndGet();
    }

    /**
     * 包装 onAdd
     */
    private void onAdd(String listenerId, OneServiceCallback callback) {
        try {
            // The envelope wraps only the listener id, e.g.
            // {"onAdd":{"listenerId":"listener_id#TranslateRecord1"}}.
            JSONObject value = new JSONObject();
            JSONObject onAdd = new JSONObject();
            onAdd.put("listenerId", listenerId);
            value.put("onAdd", onAdd);
            callback.success(value);
        } catch (JSONException e) {
            LogUtils.e(TAG, "onAdd: " + e.getMessage());
        }
    }

    /**
     * 包装 onEvent
     */
    private void onEvent(String eventKey, JSONObject data, OneServiceCallback callback) {
        try {
            JSONObject value = new JSONObject();
            value.put("onEvent", data);
            value.put("event_key", eventKey);
            callback.success(value);
            LogUtils.e(TAG, "UtilOnEvent，eventKey：" + eventKey + ", data：" + data.toString());
        } catch (Throwable e) {
            LogUtils.e(TAG, "UtilOnEvent: " + e.getMessage());
        }
    }

    @OneServiceMethod
    public void cancelTranslateRecord(@NonNull OneServiceCallback callback) {
        LogUtils.d(TAG, "cancelTranslateRecord");
        // There is no try block here, so an exception from cancelRecording propagates and no reply
        // is sent. Otherwise success is sent without checking whether anything was recording.
        TranslateAudioRecord.getInstance().cancelRecording();
        callback.success();
    }

    @OneServiceMethod
    public void startTranslateRecord(@NonNull OneServiceCallback callback) {
        LogUtils.d(TAG, "startTranslateRecord");
        TranslateAudioRecord recorder = TranslateAudioRecord.getInstance();
        final String listenerId = generateListenerId();
        // The handlers capture listenerId and callback, so every recorder event is sent through
        // the same callback as the start reply.
        String filePath = recorder.startRecording(new AudioRecordCallback() {
            @Override
            public void onRecordCancel(String filePath) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("eventName", "onRecordCancel");
                    data.put("filePath", filePath);
                    onEvent(listenerId, data, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRecordStart(String filePath) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("eventName", "onRecordStart");
                    data.put("filePath", filePath);
                    onEvent(listenerId, data, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRecordComplete(String filePath) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("eventName", "onRecordComplete");
                    data.put("filePath", filePath);
                    onEvent(listenerId, data, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRecordError(String filePath,String errorMsg) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("eventName", "onRecordError");
                    // Error events carry the path under "fileName" and add "errorMsg", while the
                    // other three events use "filePath".
                    data.put("fileName", filePath);
                    data.put("errorMsg", errorMsg);
                    onEvent(listenerId, data, callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // filePath为空，回复失败
        if (TextUtils.isEmpty(filePath)) {
            try {
                JSONObject data = new JSONObject();
                JSONObject value = new JSONObject();
                data.put("success", false);
                value.put("onReturn", data);
                callback.success(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning here skips onAdd, so a failed start never registers its listener id with
            // the caller.
            return;
        }

        // The onReturn reply is sent before the onAdd registration, and both go through the same
        // callback.
        try {
            JSONObject data = new JSONObject();
            JSONObject value = new JSONObject();
            data.put("fileName", filePath);
            data.put("success", true);
            value.put("onReturn", data);
            callback.success(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 注册事件
        onAdd(listenerId,callback);
    }

    @OneServiceMethod
    public void stopTranslateRecord(@NonNull OneServiceCallback callback) {
        LogUtils.d(TAG, "stopTranslateRecord");
        // Replies with whatever path the recorder returns, under "fileName". org.json drops a key
        // whose value is null, so a stop without a path yields an empty object.
        String filePath = TranslateAudioRecord.getInstance().stopRecording();
        try {
            JSONObject data = new JSONObject();
            data.put("fileName", filePath);
            callback.success(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
