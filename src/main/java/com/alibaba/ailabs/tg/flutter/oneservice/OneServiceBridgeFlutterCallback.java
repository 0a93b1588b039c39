/*
 * Adapts OneService callbacks to a single Flutter MethodChannel.Result. The first success or
 * failure answers the pending call, and later JSONObject successes or emitter calls are pushed to
 * Flutter as keyed events on the UI handler. Failures are delivered through result.success as a
 * map with success=false, so the Dart side receives them as ordinary values rather than as
 * platform errors.
 */
package com.alibaba.ailabs.tg.flutter.oneservice;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.thread.OneServiceThreadManager;
import com.alibaba.wow.oneservice.core.utils.ConvertUtil;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class OneServiceBridgeFlutterCallback implements OneServiceCallback {
  private static final String TAG = OneServiceBridgeFlutterCallback.class.getSimpleName();
  private static final String EVENT_KEY = "event_key";
  private static final String EVENT_DATA = "onEvent";

  private final MethodChannel.Result mResult;
  /**
   * Set by whichever of success or failed runs first; compareAndSet lets only that first outcome
   * reach mResult, even across threads.
   */
  private final AtomicBoolean isCalled = new AtomicBoolean(false);

  @Override
  public void success() {
    success((JSONObject)null);
  }

  @Override
  public void success(Map<String, Object> map) {
    // A second map success is dropped, unlike the JSONObject overload, which turns later results
    // into events.
    if (isCalled.compareAndSet(false, true)) {
      if (mResult != null) {
        mResult.success(map);
      }
    }
  }

  @Override
  public void success(JSONObject jsonObject) {
    if (isCalled.compareAndSet(false, true)) {
      if (mResult != null) {
        mResult.success(ConvertUtil.jsonObjectToMap(jsonObject));
      }
    } else {
      // after the first result, further successes are forwarded to Flutter as events
      if (jsonObject != null) {
        // optString returns an empty string when event_key is absent, so such a payload is logged
        // and discarded; otherwise the nested onEvent object becomes the event data.
        String eventKey = jsonObject.optString(EVENT_KEY);
        if (!eventKey.isEmpty()) {
          sendEventToFlutter(eventKey, ConvertUtil.jsonObjectToMap(jsonObject.optJSONObject(EVENT_DATA)));
        } else {
          LogUtils.w(TAG, "eventKey is empty");
        }
      } else {
        LogUtils.w(TAG, "jsonObject is null");
      }
    }
  }

  @Override
  public void emitter(String eventKey, Map<String, Object> data) {
    sendEventToFlutter(eventKey, data);
  }

  /**
   * Reuses message as the localized text and attaches no extra data.
   */
  public void failed(String code, String message) {
    failed(code, message, message, null);
  }

  @Override
  public void failed(String code, String message, String localizedMessage) {
    failed(code, message, localizedMessage, null);
  }

  @Override
  public void failed(String code, String message, String localizedMessage, JSONObject data) {
    // Failures after the first outcome are ignored without logging.
    if (isCalled.compareAndSet(false, true)) {
      if (mResult != null) {
        Map<String, Object> errMap = new HashMap<>();
        errMap.put("success", false);
        errMap.put("code", code);
        errMap.put("message", message);
        errMap.put("localizedMsg", localizedMessage);
        errMap.put("extra", ConvertUtil.jsonObjectToMap(data));
        mResult.success(errMap);
      }
    }
  }

  public OneServiceBridgeFlutterCallback(final MethodChannel.Result mResult) {
    this.mResult = mResult;
  }

  private void sendEventToFlutter(String eventKey, Map<String, Object> data) {
    // Posting to the UI handler lets services emit events from any thread.
    OneServiceThreadManager.getUiHandler().post(() -> FlutterBoost.instance().p(eventKey, data));
  }
}
