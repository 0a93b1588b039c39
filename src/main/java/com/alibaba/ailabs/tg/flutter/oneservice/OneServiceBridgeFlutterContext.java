/*
 * Supplies the OneService core with the host environment for Flutter callers: the current activity
 * comes from the app service protocol, the URL is the fixed "EMPTY_URL" and reload does nothing.
 * Both emitter overloads end by posting the event key and a map to FlutterBoost on the UI handler,
 * and the JSON form is converted to a map first.
 */
package com.alibaba.ailabs.tg.flutter.oneservice;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.AbsOneServiceBaseContext;
import com.alibaba.wow.oneservice.core.thread.OneServiceThreadManager;
import com.alibaba.wow.oneservice.core.utils.ConvertUtil;
import com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.json.JSONObject;

public class OneServiceBridgeFlutterContext extends AbsOneServiceBaseContext {
  private Context context;
  private final MethodChannel channel;

  public OneServiceBridgeFlutterContext(Context context, MethodChannel channel) {
    this.channel = channel;
    this.context = context;
  }


  @Override
  public Activity getCurrentActivity() {
    return ProtocolManager.getProtocolProxy(WowAppServiceProtocol.class).getCurrentActivity();
  }


  @Override
  public void emitter(final String eventKey, final JSONObject eventData) {
    emitter(eventKey, ConvertUtil.jsonObjectToMap(eventData));
  }

  @Override
  public String getCurrentUrl() {
    return "EMPTY_URL";
  }

  @Override
  public void reload() {
  }


  @Override
  public void onDestroy() {
    // Base cleanup runs before the context reference is cleared.
    super.onDestroy();
    context = null;
  }

  @Override
  public void emitter(final String eventKey, final Map<String, Object> eventData) {
    // Errors raised while posting are logged rather than thrown back to the emitting service.
    try {
      OneServiceThreadManager.getUiHandler().post(() -> FlutterBoost.instance().p(eventKey, eventData));
    } catch (Exception e) {
      LogUtils.e(TAG, e.getMessage());
    }

  }
}
