/*
 * Routes calls for the TaskAction plugin by method name to one WowTaskActionPlatformService
 * instance that the proxy owns, and forwards its lifecycle events to that instance. onCall picks
 * the decoder from the argument shape: named arguments in args2 or positional ones in args. The
 * matching handler reads the task arguments and hands the callback on. The return value tells the
 * caller whether any method matched.
 */
package com.alibaba.wow.agentRuntime.plugin;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WowTaskActionPlatformService$$_Proxy
  extends AbsOneServiceProxy
{
  /**
   * The single plugin instance that every routed call and lifecycle event reaches; it is created
   * with the proxy.
   */
  private  WowTaskActionPlatformService oneServicePlugin = new WowTaskActionPlatformService();
  
  @Override
  public WowTaskActionPlatformService getPlugin() {
    return oneServicePlugin;
  }
  
  /**
   * Positional form: index 0 is taskCode and index 1 is payload; optString yields an empty string
   * instead of throwing when an index is missing.
   */
  private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall onServiceCall, OneServiceCallback callback) {
    JSONArray jsonArgs = onServiceCall.args;
    if ("exitTask".equalsIgnoreCase(onServiceCall.methodName)) {
        oneServicePlugin.exitTask(jsonArgs.optString(0), callback);
        return true;
    }
    if ("exitTask".equalsIgnoreCase(onServiceCall.methodName)) {
        oneServicePlugin.exitTask(jsonArgs.optString(0), jsonArgs.optString(1), callback);
        return true;
    }
    if ("canStartTask".equalsIgnoreCase(onServiceCall.methodName)) {
        oneServicePlugin.canStartTask(jsonArgs.optString(0), callback);
        return true;
    }
    return false;
  }
  
  /**
   * Named form: arguments are read from the keys "taskCode" and "payload", and a missing key also
   * becomes an empty string.
   */
  private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall onServiceCall, OneServiceCallback callback) {
    JSONObject jsonArgs = onServiceCall.args2;
    if ("exitTask".equalsIgnoreCase(onServiceCall.methodName)) {
        oneServicePlugin.exitTask(jsonArgs.optString("taskCode"), callback);
        return true;
    }
    if ("exitTask".equalsIgnoreCase(onServiceCall.methodName)) {
        oneServicePlugin.exitTask(jsonArgs.optString("taskCode"), jsonArgs.optString("payload"), callback);
        return true;
    }
    if ("canStartTask".equalsIgnoreCase(onServiceCall.methodName)) {
        oneServicePlugin.canStartTask(jsonArgs.optString("taskCode"), callback);
        return true;
    }
    return false;
  }
  
  /**
   * args2 is checked first, so when both shapes are present the named arguments win; false means
   * nothing was dispatched, either because no arguments came or because the method name matched
   * nothing.
   */
  @Override
  public boolean onCall(OneServiceContext context, OneServiceCall onServiceCall, OneServiceCallback callback) {
    if (onServiceCall.args2 != null) {
      return onJSONObjectCall(context, onServiceCall, callback);
    }
    if (onServiceCall.args != null) {
      return onJSONArrayCall(context, onServiceCall, callback);
    }
    return false;
  }
  
  @Override
  public void onInitialize(OneServiceContext contextInfo) {
    oneServicePlugin.onInitialize(contextInfo);
  }
  
  @Override
  public void onServiceDestroy() {
    oneServicePlugin.onServiceDestroy();
  }
}
