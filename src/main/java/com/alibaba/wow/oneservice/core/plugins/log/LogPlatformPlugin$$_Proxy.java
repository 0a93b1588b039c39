/*
 * Adapts generic service calls to the logging plugin it owns. onCall chooses named or positional
 * arguments. The matching helper maps the method name, ignoring case, to one of seven plugin
 * methods. The log-level and enable methods never receive the callback, so only upload reports
 * back to the caller. Initialize and destroy events are forwarded to the same plugin instance.
 */
package com.alibaba.wow.oneservice.core.plugins.log;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogPlatformPlugin$$_Proxy extends AbsOneServiceProxy {
  /**
   * One plugin per proxy. It receives every dispatched call and both lifecycle events.
   */
  private LogPlatformPlugin oneServicePlugin = new LogPlatformPlugin();

  @Override
  public LogPlatformPlugin getPlugin() {
    return oneServicePlugin;
  }

  private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall oneServiceCall,
      OneServiceCallback oneServiceCallback) {
    JSONArray args=oneServiceCall.args;
    if ("enableLog".equalsIgnoreCase(oneServiceCall.methodName)) {
      // optBoolean(0) yields false when the first element is missing or not boolean, so a call
      // with no arguments turns logging off.
      this.oneServicePlugin.enableLog(args.optBoolean(0));
      return true;
    }
    if ("logI".equalsIgnoreCase(oneServiceCall.methodName)) {
      // Tag comes first and message second. optString gives an empty string for a missing position
      // instead of failing.
      this.oneServicePlugin.logI(args.optString(0),args.optString(1));
      return true;
    }
    if ("logV".equalsIgnoreCase(oneServiceCall.methodName)) {
      this.oneServicePlugin.logV(args.optString(0),args.optString(1));
      return true;
    }
    if ("logW".equalsIgnoreCase(oneServiceCall.methodName)) {
      this.oneServicePlugin.logW(args.optString(0),args.optString(1));
      return true;
    }
    if ("logD".equalsIgnoreCase(oneServiceCall.methodName)) {
      this.oneServicePlugin.logD(args.optString(0),args.optString(1));
      return true;
    }
    if ("logE".equalsIgnoreCase(oneServiceCall.methodName)) {
      this.oneServicePlugin.logE(args.optString(0),args.optString(1));
      return true;
    }
    if ("upload".equalsIgnoreCase(oneServiceCall.methodName)) {
      // Upload is the only positional call that passes the callback along. The title comes first
      // and the content second.
      this.oneServicePlugin.upload(args.optString(0),args.optString(1),oneServiceCallback);
      return true;
    }
    return false;
  }

  private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall oneServiceCall,
      OneServiceCallback oneServiceCallback) {
    JSONObject args2=oneServiceCall.args2;
    if ("enableLog".equalsIgnoreCase(oneServiceCall.methodName)) {
      // The named form reads the key "flag". A missing key gives false, as in the positional
      // branch.
      this.oneServicePlugin.enableLog(args2.optBoolean("flag"));
      return true;
    }
    if ("logI".equalsIgnoreCase(oneServiceCall.methodName)) {
      // The log-level calls use the keys "tag" and "message". A missing key gives an empty string.
      this.oneServicePlugin.logI(args2.optString("tag"),args2.optString("message"));
      return true;
    }
    if ("logV".equalsIgnoreCase(oneServiceCall.methodName)) {
      this.oneServicePlugin.logV(args2.optString("tag"),args2.optString("message"));
      return true;
    }
    if ("logW".equalsIgnoreCase(oneServiceCall.methodName)) {
      this.oneServicePlugin.logW(args2.optString("tag"),args2.optString("message"));
      return true;
    }
    if ("logD".equalsIgnoreCase(oneServiceCall.methodName)) {
      this.oneServicePlugin.logD(args2.optString("tag"),args2.optString("message"));
      return true;
    }
    if ("logE".equalsIgnoreCase(oneServiceCall.methodName)) {
      this.oneServicePlugin.logE(args2.optString("tag"),args2.optString("message"));
      return true;
    }
    if ("upload".equalsIgnoreCase(oneServiceCall.methodName)) {
      // Upload reads the keys "title" and "content" and is again the only method given the
      // callback.
      this.oneServicePlugin.upload(args2.optString("title"),args2.optString("content"),oneServiceCallback);
      return true;
    }
    return false;
  }

  @Override
  public boolean onCall(OneServiceContext context, OneServiceCall oneServiceCall,
      OneServiceCallback oneServiceCallback) {
    // Named arguments take precedence over positional ones
    if (oneServiceCall.args2 != null) {
      return this.onJSONObjectCall(context,oneServiceCall,oneServiceCallback);
    }
    if (oneServiceCall.args != null) {
      return this.onJSONArrayCall(context,oneServiceCall,oneServiceCallback);
    }
    // With no arguments of either kind, no method runs and the call counts as unhandled.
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
}
