/*
 * Routes calls named by a string to the one WowCommonUIPlugin instance it owns, matching method
 * names without regard to case. onCall prefers named arguments (args2) and falls back to
 * positional ones (args); with neither it returns false. Each branch reads its arguments with
 * org.json opt getters, so a missing value becomes 0, "" or false rather than an exception. A
 * false result means no branch matched the name. The lifecycle hooks are passed straight to the
 * plugin.
 */
package com.alibaba.wow.oneservice.core.plugins.ui;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WowCommonUIPlugin$$_Proxy extends AbsOneServiceProxy {
  /**
   * Created with the proxy and reused for every call, so plugin state such as the loading dialog
   * persists between calls.
   */
  private WowCommonUIPlugin oneServicePlugin = new WowCommonUIPlugin();

  @Override
  public WowCommonUIPlugin getPlugin() {
    return oneServicePlugin;
  }

  /**
   * Positional form: array order must match the plugin's parameters, e.g. showToastWithText takes
   * [text, iconBase64] at indexes 0 and 1.
   */
  private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call,
    OneServiceCallback callback) {
    JSONArray args = call.args;
    if ("showIssueToastWithType".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.showIssueToastWithType(args.optInt(0), callback);
      return true;
    }
    if ("showToastWithText".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.showToastWithText(args.optString(0), args.optString(1), callback);
      return true;
    }
    if ("showLoadingView".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.showLoadingView(callback);
      return true;
    }
    if ("dismissLoadingView".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.dismissLoadingView(callback);
      return true;
    }
    if ("showGlobalWave".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.showGlobalWave(args.optBoolean(0), callback);
      return true;
    }
    if ("hideGlobalWave".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.hideGlobalWave(callback);
      return true;
    }
    // Unknown method name: the caller learns the call was not handled.
    return false;
  }

  /**
   * Named form: the keys are "type", "text", "iconBase64" and "loop"; a misspelled key silently
   * yields the default value.
   */
  private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call,
    OneServiceCallback callback) {
    JSONObject objectArgs = call.args2;
    if ("showIssueToastWithType".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.showIssueToastWithType(objectArgs.optInt("type"), callback);
      return true;
    }
    if ("showToastWithText".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.showToastWithText(objectArgs.optString("text"), objectArgs.optString("iconBase64"), callback);
      return true;
    }
    if ("showLoadingView".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.showLoadingView(callback);
      return true;
    }
    if ("dismissLoadingView".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.dismissLoadingView(callback);
      return true;
    }
    if ("showGlobalWave".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.showGlobalWave(objectArgs.optBoolean("loop"), callback);
      return true;
    }
    if ("hideGlobalWave".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.hideGlobalWave(callback);
      return true;
    }
    return false;
  }

  @Override
  public boolean onCall(OneServiceContext context, OneServiceCall call, OneServiceCallback callback) {
    // args2 is checked first, so when both forms are set the positional array is ignored.
    if (call.args2 != null) {
      return onJSONObjectCall(context, call, callback);
    } else if (call.args != null) {
      return onJSONArrayCall(context, call, callback);
    }
    return false;
  }

  @Override
  public void onInitialize(OneServiceContext context) {
    oneServicePlugin.onInitialize(context);
  }

  @Override
  public void onServiceDestroy() {
    oneServicePlugin.onServiceDestroy();
  }
}
