/*
 * Adapts generic OneService calls to FileGroupOneServicePlugin. onCall picks named or positional
 * argument handling, matches the method name case-insensitively, and reads the arguments out of
 * the JSON. It then invokes the matching plugin method with the caller's callback. onInitialize
 * and onServiceDestroy are forwarded unchanged to the single plugin instance created in the
 * constructor.
 */
package com.alibaba.wow.oneservice.core.plugins.file;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FileGroupOneServicePlugin$$_Proxy extends AbsOneServiceProxy {
  private FileGroupOneServicePlugin oneServicePlugin;

  @Override
  public FileGroupOneServicePlugin getPlugin() {
    return oneServicePlugin;
  }

  public FileGroupOneServicePlugin$$_Proxy() {
    super();
    oneServicePlugin = new FileGroupOneServicePlugin();
  }

  /**
   * Positional form: readAsString takes index 0 as the file id and index 1 as the encoding, and
   * getMegaRealPath takes index 0. optString yields an empty string for a missing index instead of
   * throwing. Returns false when the name matches neither method, so the call is reported as
   * unhandled.
   */
  private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback callback) {
    JSONArray args = call.args;
    if ("readAsString".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.readAsString(args.optString(0), args.optString(1), callback);
      return true;
    }
    if ("getMegaRealPath".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.getMegaRealPath(args.optString(0), callback);
      return true;
    }
    return false;
  }

  /**
   * Named form: readAsString uses the keys path and encoding, and getMegaRealPath uses
   * virtualPath. A missing key arrives as an empty string.
   */
  private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback callback) {
    JSONObject args2 = call.args2;
    if ("readAsString".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.readAsString(args2.optString("path"), args2.optString("encoding"), callback);
      return true;
    }
    if ("getMegaRealPath".equalsIgnoreCase(call.methodName)) {
      oneServicePlugin.getMegaRealPath(args2.optString("virtualPath"), callback);
      return true;
    }
    return false;
  }

  @Override
  public boolean onCall(OneServiceContext context, OneServiceCall call,
      OneServiceCallback callback) {
    // args2 is checked first, so a call carrying both forms is read only by key. For example, args
    // ["a"] together with args2 {"path":"b"} reads b. With neither form present, false is
    // returned.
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
