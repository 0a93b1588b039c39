/*
 * Routes calls to one RecordSoundService created in the constructor, matching method names
 * case-insensitively. Each of the three recording methods takes only the callback, so the object
 * and array branches dispatch identically and differ only in which argument form selected them.
 * Unknown names, or calls with neither argument form, return false. Lifecycle events pass straight
 * to the plugin.
 */
package com.alibaba.wow.record.api.service;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecordSoundService$$_Proxy extends AbsOneServiceProxy {
  /**
   * The single plugin instance; it is set only in the constructor.
   */
  private RecordSoundService oneServicePlugin;

  @Override
  public RecordSoundService getPlugin() {
    return oneServicePlugin;
  }

  /**
   * Array form: each dispatched method receives only the callback.
   */
  private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback callback) {
    JSONArray args = call.args;
    if ("canStartRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.canStartRecord(callback);
      return true;
    }
    if ("startRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.startRecord(callback);
      return true;
    }
    if ("stopRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.stopRecord(callback);
      return true;
    }
    return false;
  }

  private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback callback) {
    JSONObject args2 = call.args2;
    if ("canStartRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.canStartRecord(callback);
      return true;
    }
    if ("startRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.startRecord(callback);
      return true;
    }
    if ("stopRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.stopRecord(callback);
      return true;
    }
    return false;
  }

  @Override
  public boolean onCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback callback) {
    // When both forms are present, the object form wins.
    if (call.args2 != null) return onJSONObjectCall(context, call, callback);
    if (call.args != null) return onJSONArrayCall(context, call, callback);
    return false;
  }

  @Override
  public void onInitialize(OneServiceContext context) {
    this.oneServicePlugin.onInitialize(context);
  }

  @Override
  public void onServiceDestroy() {
    this.oneServicePlugin.onServiceDestroy();
  }

  public RecordSoundService$$_Proxy() {
    this.oneServicePlugin = new RecordSoundService();
  }
}
