/*
 * Adapts generic service calls to the device-info plugin it owns. onCall picks the argument form,
 * and onJSONObjectCall or onJSONArrayCall matches the method name and forwards the call with the
 * caller's callback. Lifecycle events are passed straight to the same plugin instance.
 */
package com.alibaba.wow.oneservice.core.plugins.iot;

import com.alibaba.wow.oneservice.core.base.AbsOneServiceProxy;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceInfoPlatformPlugin$$_Proxy extends AbsOneServiceProxy {
  /**
   * Created with the proxy, so each proxy has its own plugin, and every call and lifecycle event
   * goes to this one object.
   */
  private DeviceInfoPlatformPlugin oneServicePlugin = new DeviceInfoPlatformPlugin();

  @Override
  public DeviceInfoPlatformPlugin getPlugin() {
    return oneServicePlugin;
  }

  /**
   * Returns false when the method name is unknown. Names are matched ignoring case, so
   * "GETACTIVEDEVICEINFO" also matches.
   */
  private boolean onJSONArrayCall(OneServiceContext context, OneServiceCall oneServiceCall,
      OneServiceCallback oneServiceCallback) {
    JSONArray args=oneServiceCall.args;
    if ("getActiveDeviceInfo".equalsIgnoreCase(oneServiceCall.methodName)) {
      // optJSONObject(0) gives null when the array is empty or its first element is not an object,
      // and the plugin receives that null.
      this.oneServicePlugin.getActiveDeviceInfo(context,args.optJSONObject(0),oneServiceCallback);
      return true;
    }
    if ("updateDeviceList".equalsIgnoreCase(oneServiceCall.methodName)) {
      this.oneServicePlugin.updateDeviceList(context,args.optJSONObject(0),oneServiceCallback);
      return true;
    }
    return false;
  }

  private boolean onJSONObjectCall(OneServiceContext context, OneServiceCall oneServiceCall,
      OneServiceCallback oneServiceCallback) {
    JSONObject args2=oneServiceCall.args2;
    if ("getActiveDeviceInfo".equalsIgnoreCase(oneServiceCall.methodName)) {
      // Named form reads the object stored under the key "args". A missing key passes null to the
      // plugin.
      this.oneServicePlugin.getActiveDeviceInfo(context,args2.optJSONObject("args"),oneServiceCallback);
      return true;
    }
    if ("updateDeviceList".equalsIgnoreCase(oneServiceCall.methodName)) {
      this.oneServicePlugin.updateDeviceList(context,args2.optJSONObject("args"),oneServiceCallback);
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
    // Neither argument form was present, so the call is reported as unhandled.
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
