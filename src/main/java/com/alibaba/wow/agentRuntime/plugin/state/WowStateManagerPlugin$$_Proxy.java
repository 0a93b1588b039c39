/*
 * Routes calls for the StateManager plugin by method name to one WowStateManagerPlugin instance
 * that the proxy owns, and forwards its lifecycle events to that instance. onCall prefers named
 * arguments in args2 and falls back to positional args. getNetworkState and getGMAState take no
 * arguments. checkGlassIssues takes a JSON object found at index 0 or under the key "params".
 */
package com.alibaba.wow.agentRuntime.plugin.state;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WowStateManagerPlugin$$_Proxy
  extends AbsOneServiceProxy
{
  /**
   * The single plugin instance that all routed calls and lifecycle events reach.
   */
  private  WowStateManagerPlugin oneServicePlugin = new WowStateManagerPlugin();
  
  @Override
  public WowStateManagerPlugin getPlugin() {
    return oneServicePlugin;
  }
  
  /**
   * For checkGlassIssues, optJSONObject yields null when index 0 is missing or not an object; the
   * plugin then reports failure from its catch block.
   */
  private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall onServiceCall, OneServiceCallback callback) {
    JSONArray jsonArgs = onServiceCall.args;
    if ("getNetworkState".equalsIgnoreCase(onServiceCall.methodName)) {
        oneServicePlugin.getNetworkState(callback);
        return true;
    }
    if ("getGMAState".equalsIgnoreCase(onServiceCall.methodName)) {
        oneServicePlugin.getGMAState(callback);
        return true;
    }
    if ("checkGlassIssues".equalsIgnoreCase(onServiceCall.methodName)) {
        oneServicePlugin.checkGlassIssues(jsonArgs.optJSONObject(0), callback);
        return true;
    }
    return false;
  }
  
  /**
   * Named form: the checkGlassIssues argument object is read from the key "params".
   */
  private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall onServiceCall, OneServiceCallback callback) {
    JSONObject jsonArgs = onServiceCall.args2;
    if ("getNetworkState".equalsIgnoreCase(onServiceCall.methodName)) {
        oneServicePlugin.getNetworkState(callback);
        return true;
    }
    if ("getGMAState".equalsIgnoreCase(onServiceCall.methodName)) {
        oneServicePlugin.getGMAState(callback);
        return true;
    }
    if ("checkGlassIssues".equalsIgnoreCase(onServiceCall.methodName)) {
        oneServicePlugin.checkGlassIssues(jsonArgs.optJSONObject("params"), callback);
        return true;
    }
    return false;
  }
  
  /**
   * args2 is checked first; false means no arguments came or the method name matched nothing.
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
