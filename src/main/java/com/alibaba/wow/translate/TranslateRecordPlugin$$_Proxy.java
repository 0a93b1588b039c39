/*
 * Dispatches service calls to a TranslateRecordPlugin instance it creates and owns, matching
 * start, stop and cancel of a translate recording by name regardless of case. None of the three
 * methods takes arguments, so the object and array forms route identically. args and args2 only
 * decide which decoder runs, with args2 preferred. Unknown names, or a call with neither argument
 * form, return false. Initialize and destroy are forwarded unchanged.
 */
package com.alibaba.wow.translate;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TranslateRecordPlugin$$_Proxy extends AbsOneServiceProxy {
  private TranslateRecordPlugin oneServicePlugin;

  public TranslateRecordPlugin$$_Proxy() {
    oneServicePlugin = new TranslateRecordPlugin();
  }

  @Override
  public TranslateRecordPlugin getPlugin() {
    return this.oneServicePlugin;
  }

  private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback $callback) {
    final JSONArray $args = call.args;
    if ("startTranslateRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.startTranslateRecord($callback);
      return true;

    }
    if ("stopTranslateRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.stopTranslateRecord($callback);
      return true;

    }
    if ("cancelTranslateRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.cancelTranslateRecord($callback);
      return true;

    }
    return false;
  }

  private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback $callback) {
    final JSONObject $args2 = call.args2;
    if ("startTranslateRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.startTranslateRecord($callback);
      return true;

    }
    if ("stopTranslateRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.stopTranslateRecord($callback);
      return true;

    }
    if ("cancelTranslateRecord".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.cancelTranslateRecord($callback);
      return true;

    }
    return false;
  }

  @Override
  public boolean onCall(OneServiceContext serviceContext, OneServiceCall call,
      OneServiceCallback callback) {
    // A call with neither args2 nor args is not dispatched at all, even if its name matches,
    // because the decoders are reached only through these null checks.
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
