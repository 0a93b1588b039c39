/*
 * Adapts generic service calls to the remote-log plugin it owns. onCall picks named or positional
 * arguments, and the helper forwards "slsLog", matched ignoring case, with the caller's callback.
 * Lifecycle events go to the same plugin instance.
 */
package com.alibaba.wow.oneservice.core.plugins.log;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SlsOneServicePlugin$$_Proxy extends AbsOneServiceProxy {
  /**
   * One plugin per proxy. It receives every dispatched call and both lifecycle events.
   */
  private SlsOneServicePlugin oneServicePlugin = new SlsOneServicePlugin();

  @Override
  public SlsOneServicePlugin getPlugin() {
    return oneServicePlugin;
  }

  private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall oneServiceCall,
      OneServiceCallback oneServiceCallback) {
    JSONArray args=oneServiceCall.args;
    if ("slsLog".equalsIgnoreCase(oneServiceCall.methodName)) {
      // Positional form uses the first element. If that is missing or not an object, slsLog gets
      // null and returns without calling the callback.
      this.oneServicePlugin.slsLog(args.optJSONObject(0),oneServiceCallback);
      return true;
    }
    return false;
  }

  private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall oneServiceCall,
      OneServiceCallback oneServiceCallback) {
    JSONObject args2=oneServiceCall.args2;
    if ("slsLog".equalsIgnoreCase(oneServiceCall.methodName)) {
      // Named form reads the key "params". A missing key likewise leads to a silent return.
      this.oneServicePlugin.slsLog(args2.optJSONObject("params"),oneServiceCallback);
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
    // Neither argument form was present, so nothing is dispatched and false is returned.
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
