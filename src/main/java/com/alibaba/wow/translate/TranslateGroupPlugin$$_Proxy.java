/*
 * Routes incoming service calls by method name to one TranslateGroupPlugin instance, which it
 * creates in its constructor and keeps for its lifetime. onCall picks a decoder from the shape of
 * the arguments. Named arguments in a JSON object take precedence over positional arguments in a
 * JSON array, and a call with neither is reported unhandled. Both decoders map the same six names
 * to the same plugin methods. They differ only in where stopRecord and deleteRecordFile find their
 * parameter object. Initialization and destruction are forwarded straight to the plugin.
 */
package com.alibaba.wow.translate;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TranslateGroupPlugin$$_Proxy extends AbsOneServiceProxy {
  private TranslateGroupPlugin oneServicePlugin;

  public TranslateGroupPlugin$$_Proxy() {
    oneServicePlugin = new TranslateGroupPlugin();
  }

  @Override
  public TranslateGroupPlugin getPlugin() {
    return this.oneServicePlugin;
  }

  /**
   * Names are compared ignoring case, so "StartRecord" reaches the same branch as "startRecord".
   * Any name not listed returns false, leaving the call unhandled.
   */
  private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback $callback) {
    // Only index 0 is read. optJSONObject yields null when the array is empty or that slot is not
    // an object, and the plugin method then receives null.
    final JSONArray $args = call.args;
    if ("requestRecordAccess".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.requestRecordAccess($callback);
      return true;

    }
    if ("goToSettings".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.goToSettings($callback);
      return true;

    }
    if ("openCameraScan".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.openCameraScan($callback);
      return true;

    }
    if ("startRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.startRecord($callback);
      return true;

    }
    if ("stopRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.stopRecord($args.optJSONObject(0), $callback);
      return true;

    }
    if ("deleteRecordFile".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.deleteRecordFile($args.optJSONObject(0), $callback);
      return true;

    }
    return false;
  }

  private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback $callback) {
    final JSONObject $args2 = call.args2;
    if ("requestRecordAccess".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.requestRecordAccess($callback);
      return true;

    }
    if ("goToSettings".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.goToSettings($callback);
      return true;

    }
    if ("openCameraScan".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.openCameraScan($callback);
      return true;

    }
    if ("startRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.startRecord($callback);
      return true;

    }
    if ("stopRecord".equalsIgnoreCase(call.methodName)) {
      // The parameter object is read from the "params" key. A missing key or a non-object value
      // passes null to the plugin.
      oneServicePlugin.stopRecord($args2.optJSONObject("params"), $callback);
      return true;

    }
    if ("deleteRecordFile".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.deleteRecordFile($args2.optJSONObject("params"), $callback);
      return true;

    }
    return false;
  }

  @Override
  public boolean onCall(OneServiceContext serviceContext, OneServiceCall call,
      OneServiceCallback callback) {
    // args2 is checked first, so a call carrying both shapes is decoded from the object form and
    // args is ignored.
    if (call.args2 != null) {
      return onJSONObjectCall(serviceContext, call, callback);
    } else if (call.args != null) {
      return onJSONArrayCall(serviceContext, call, callback);
    }
    return false;
  }

  @Override
  public void onInitialize(OneServiceContext initContext) {
    this.oneServicePlugin.onInitialize(initContext);
  }

  @Override
  public void onServiceDestroy() {
    this.oneServicePlugin.onServiceDestroy();
  }
}
