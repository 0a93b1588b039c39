/*
 * Routes OneService calls to the four GMAServicePlugin methods, mtopRequest, httpRequest,
 * commitEvent and downloadFile, by case-insensitive method name. Arguments arrive either as a JSON
 * array read by position or as a JSON object read by key. onCall prefers the object form when both
 * are set. The plugin instance made in the constructor also receives onInitialize and
 * onServiceDestroy.
 */
package com.alibaba.wow.oneservice.core.plugins.gma;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GMAServicePlugin$$_Proxy extends AbsOneServiceProxy {
  private GMAServicePlugin oneServicePlugin;

  @Override
  public GMAServicePlugin getPlugin() {
    return oneServicePlugin;
  }

  public GMAServicePlugin$$_Proxy() {
    super();
    oneServicePlugin = new GMAServicePlugin();
  }

  /**
   * Positional layout: mtopRequest reads apiName, apiVer, params and options from indices 0 to 3,
   * while httpRequest and downloadFile read one object at index 0. optJSONObject returns null for
   * a missing or non-object entry, and httpRequest and downloadFile then report that as bad
   * params.
   */
  private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback callback) {
    JSONArray args = call.args;
    if ("mtopRequest".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.mtopRequest(args.optString(0), args.optString(1), args.optJSONObject(2), args.optJSONObject(3), callback);
      return true;
    }
    if ("httpRequest".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.httpRequest(args.optJSONObject(0), callback);
      return true;
    }
    if ("commitEvent".equalsIgnoreCase(call.methodName)) {
      // Takes seven positional values. Index 1 goes through optInt, so a missing or unconvertible
      // entry becomes 0; a missing string entry becomes empty.
      oneServicePlugin.commitEvent(args.optString(0), args.optInt(1), args.optString(2), args.optString(3), args.optString(4), args.optJSONObject(5), args.optString(6), callback);
      return true;
    }
    if ("downloadFile".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.downloadFile(args.optJSONObject(0), callback);
      return true;
    }
    return false;
  }

  private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback callback) {
    JSONObject args2 = call.args2;
    if ("mtopRequest".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.mtopRequest(args2.optString("apiName"), args2.optString("apiVer"), args2.optJSONObject("params"), args2.optJSONObject("options"), callback);
      return true;
    }
    if ("httpRequest".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.httpRequest(args2.optJSONObject("params"), callback);
      return true;
    }
    if ("commitEvent".equalsIgnoreCase(call.methodName)) {
      // Keys map to commitEvent parameters in order: pageName to eventId, eventID (optInt, default
      // 0) to eventType, arg1 to arg3 to componentName, spmAB and spmC, properties to params, and
      // spm to spmD.
      oneServicePlugin.commitEvent(args2.optString("pageName"), args2.optInt("eventID"), args2.optString("arg1"), args2.optString("arg2"), args2.optString("arg3"), args2.optJSONObject("properties"), args2.optString("spm"), callback);
      return true;
    }
    if ("downloadFile".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.downloadFile(args2.optJSONObject("params"), callback);
      return true;
    }
    return false;
  }

  @Override
  public boolean onCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback callback) {
    // The object form wins when both forms are present. With neither present, the call is reported
    // as unhandled.
    if (call.args2 != null) {
      return onJSONObjectCall(context, call, callback);
    }
    if (call.args != null) {
      return onJSONArrayCall(context, call, callback);
    }
    return false;
  }

  @Override
  public void onInitialize(OneServiceContext oneServiceContext) {
    this.oneServicePlugin.onInitialize(oneServiceContext);
  }

  @Override
  public void onServiceDestroy() {
    this.oneServicePlugin.onServiceDestroy();
  }
}
