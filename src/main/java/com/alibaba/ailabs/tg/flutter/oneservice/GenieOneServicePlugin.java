/*
 * Registers the "genie_oneservice" method channel when attached to a Flutter engine, attaches
 * seven sub-plugins alongside it, and routes incoming calls either to a platform-version lookup or
 * to a lazily built OneServiceBridgeFlutterPlugin. The bridge needs the context and channel stored
 * by onAttachedToEngine, so it is created only on the first getService, callService or call
 * request after attachment. On detach the handler is removed, the bridge is destroyed and dropped
 * so that a later attach builds a fresh one, and each sub-plugin is detached.
 */
package com.alibaba.ailabs.tg.flutter.oneservice;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.flutter.oneservice.genie_app_plugin.GenieAppPlugin;
import com.alibaba.ailabs.tg.flutter.oneservice.genie_device_plugin.GenieDeviceInfoPlugin;
import com.alibaba.ailabs.tg.flutter.oneservice.genie_log_plugin.GenieLogPlugin;
import com.alibaba.ailabs.tg.flutter.oneservice.genie_message_centre.GenieMessageCentrePlugin;
import com.alibaba.ailabs.tg.flutter.oneservice.genie_system_plugin.GenieSystemPlugin;
import com.alibaba.ailabs.tg.flutter.oneservice.genie_ut_plugin.GenieUtPlugin;
import com.alibaba.ailabs.tg.flutter.oneservice.orientation.OrientationListenerPlugin;
import com.alibaba.ailabs.tg.flutter.oneservice.utils.PlatformUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenieOneServicePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  private static final String TAG = GenieOneServicePlugin.class.getSimpleName();
  private static final String CHANNEL_NAME = "genie_oneservice";
  private static final String METHOD_CALL = "call";
  private MethodChannel channel;
  /**
   * Created on demand by getBridgePlugin and reset to null on detach, so null here means no
   * service request has arrived since the last attach.
   */
  private OneServiceBridgeFlutterPlugin bridgePlugin;

  private Context context;
  private GenieAppPlugin appPlugin;
  private GenieDeviceInfoPlugin deviceInfoPlugin;
  private GenieLogPlugin logPlugin;
  private GenieUtPlugin utPlugin;
  private GenieSystemPlugin systemPlugin;
  private GenieMessageCentrePlugin messageCentrePlugin;
  private OrientationListenerPlugin orientationPlugin;

  @NonNull
  private OneServiceBridgeFlutterPlugin getBridgePlugin() {
    if (bridgePlugin == null) {
      bridgePlugin = new OneServiceBridgeFlutterPlugin(context, channel);
    }
    return bridgePlugin;
  }

  @NonNull
  private JSONArray getArgs(@NonNull MethodCall call) {
    Object arguments = call.arguments;
    JSONArray args = null;
    if (arguments instanceof JSONObject) {
      try {
        args = ((JSONObject) arguments).getJSONArray("args");
      } catch (JSONException e) {
        LogUtils.e(TAG, e.getMessage());
      }
    } else if (arguments instanceof Map) {
      try {
        JSONObject jsonObject = new JSONObject((Map) call.arguments);
        args = jsonObject.getJSONArray("args");
      } catch (JSONException e) {
        LogUtils.e(TAG, e.getMessage());
      }
    }
    return args == null ? new JSONArray() : args;
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // Stores the application context for the bridge that getBridgePlugin creates later.
    this.context = flutterPluginBinding.getApplicationContext();
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_NAME);
    channel.setMethodCallHandler(this);
    // Each sub-plugin gets the same binding and is detached in the same order in
    // onDetachedFromEngine.
    appPlugin = new GenieAppPlugin();
    appPlugin.onAttachedToEngine(flutterPluginBinding);
    deviceInfoPlugin = new GenieDeviceInfoPlugin();
    deviceInfoPlugin.onAttachedToEngine(flutterPluginBinding);
    logPlugin = new GenieLogPlugin();
    logPlugin.onAttachedToEngine(flutterPluginBinding);
    utPlugin = new GenieUtPlugin();
    utPlugin.onAttachedToEngine(flutterPluginBinding);
    systemPlugin = new GenieSystemPlugin();
    systemPlugin.onAttachedToEngine(flutterPluginBinding);
    messageCentrePlugin = new GenieMessageCentrePlugin();
    messageCentrePlugin.onAttachedToEngine(flutterPluginBinding);
    orientationPlugin = new OrientationListenerPlugin();
    orientationPlugin.onAttachedToEngine(flutterPluginBinding);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Clearing the handler before destroying the bridge stops new calls from reaching it during
    // teardown.
    channel.setMethodCallHandler(null);
    if (bridgePlugin != null) {
      bridgePlugin.destroy();
      bridgePlugin = null;
    }
    appPlugin.onDetachedFromEngine(binding);
    deviceInfoPlugin.onDetachedFromEngine(binding);
    logPlugin.onDetachedFromEngine(binding);
    utPlugin.onDetachedFromEngine(binding);
    systemPlugin.onDetachedFromEngine(binding);
    messageCentrePlugin.onDetachedFromEngine(binding);
    orientationPlugin.onDetachedFromEngine(binding);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // Only this method name is matched case-sensitively; the three service routes use
    // equalsIgnoreCase, so "CallService" is accepted as well.
    if (call.method.equals("getPlatformVersion")) {
      result.success(PlatformUtils.getPlatformVersion());
    } else if ("getService".equalsIgnoreCase(call.method)) {
      String sdkName = call.argument("sdkName");
      String serviceName = call.argument("serviceName");
      getBridgePlugin().getService(serviceName, sdkName, result);
    } else if ("callService".equalsIgnoreCase(call.method)) {
      String serviceId = call.argument("serviceId");
      String methodName = call.argument("methodName");
      JSONArray params = getArgs(call);
      getBridgePlugin().callService(serviceId, methodName, params, result);
    } else if (METHOD_CALL.equalsIgnoreCase(call.method)) {
      // For the generic "call" route the method name travels under "bridge" and the sdk group
      // under "group"; params is passed on in whatever shape Flutter sent it.
      String methodName = call.argument("bridge");
      String sdkName = call.argument("group");
      Object params = call.argument("params");
      getBridgePlugin().callMethod(methodName, sdkName, params, result);
    } else {
      result.notImplemented();
    }
  }
}
