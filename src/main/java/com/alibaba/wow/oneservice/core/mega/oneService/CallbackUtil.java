/*
 * Wraps listener notifications into the JSON envelopes that a OneServiceCallback success receives.
 * notifyAdd reports the new listener id, and notifyEvent carries event data together with its key.
 */
package com.alibaba.wow.oneservice.core.mega.oneService;

import android.util.Log;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackUtil {

  private static final String TAG = "CallbackUtil";
  public static final String LISTENER_ID_KEY = "listenerId";
  public static final String EVENT_KEY_NAME = "event_key";

  public static void notifyAdd(String listenerId, OneServiceCallback callback) {
    try {
      JSONObject result = new JSONObject();
      JSONObject data = new JSONObject();
      data.put(LISTENER_ID_KEY, listenerId);
      // For listenerId "a1" the callback gets {"onAdd":{"listenerId":"a1"}}.
      result.put("onAdd", data);
      callback.success(result);
    } catch (JSONException e) {
      // On a JSON error the callback is not called; the failure is only logged.
      Log.e(TAG, "onAdd: " + e.getMessage());
    }
  }

  public static <T> void notifyEvent(String key, JSONObject data, OneServiceCallback callback) {
    try {
      JSONObject result = new JSONObject();
      result.put("onEvent", data);
      // Event "k" with data {"x":1} yields {"onEvent":{"x":1},"event_key":"k"}.
      result.put(EVENT_KEY_NAME, key);
      callback.success(result);
    } catch (JSONException e) {
      Log.e(TAG, "onEvent: " + e.getMessage());
    }
  }
}
