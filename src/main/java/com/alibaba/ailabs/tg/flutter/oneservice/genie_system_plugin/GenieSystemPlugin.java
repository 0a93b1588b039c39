/*
 * Gives Flutter access to system features on the genie_system_plugin method channel: permission
 * checks and requests, settings pages, network reachability, the debug flag, app install and app
 * exit. Network state changes are streamed on the genie_system_event event channel. Method calls
 * are answered through the system service protocol, while reachability queries and the event
 * stream use a NetworkStateMonitor owned by the plugin. onListen registers a monitor listener that
 * pushes a state code to Flutter, and onCancel unregisters it. Flutter permission names such as
 * Permission_Camera become Android permission strings through permissionMap for requests and the
 * Bluetooth check, and through literals for the other checks.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.genie_system_plugin;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.tg.flutter.oneservice.utils.PlatformUtils;
import com.alibaba.wow.baseutil.utils.ListUtils;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.utils.NetworkStateMonitor;
import com.alibaba.wow.oneservice.core.utils.NetworkUtil;
import com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;
import com.alibaba.wow.oneservice.protocol.system.WowSystemServiceProtocol;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenieSystemPlugin implements FlutterPlugin, EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
    /**
     * Maps each Flutter permission name to the Android permissions it stands for; filled once in
     * the static block and only read afterwards. Bluetooth expands to three permissions, and
     * Storage and Media share READ_EXTERNAL_STORAGE.
     */
    private final static HashMap<String, List<String>> permissionMap = new HashMap<>();

    static {
        permissionMap.put("Permission_Camera", Collections.singletonList("android.permission.CAMERA"));
        permissionMap.put("Permission_Contact", Collections.singletonList("android.permission.READ_CONTACTS"));
        permissionMap.put("Permission_Location", Collections.singletonList("android.permission.ACCESS_FINE_LOCATION"));
        permissionMap.put("Permission_Microphone", Collections.singletonList("android.permission.RECORD_AUDIO"));
        permissionMap.put("Permission_Storage", Collections.singletonList("android.permission.READ_EXTERNAL_STORAGE"));
        permissionMap.put("Permission_Media", Collections.singletonList("android.permission.READ_EXTERNAL_STORAGE"));
        permissionMap.put("Permission_Bluetooth", Arrays.asList("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE"));
        permissionMap.put("Permission_InstallPackages", Collections.singletonList("android.permission.REQUEST_INSTALL_PACKAGES"));
        permissionMap.put("Permission_Calendar", Collections.singletonList("android.permission.READ_CALENDAR"));
        permissionMap.put("Permission_NearbyDevice", Collections.singletonList("android.permission.NEARBY_WIFI_DEVICES"));
    }

    /**
     * Converts a network type to the code Flutter expects: 0 for null or any type not listed, 1
     * for Wi-Fi, and 2 for 2G, 3G and 4G, so NET_TYPE_3G gives 2. sendNetworkState uses the same
     * 0/1/2 meaning.
     */
    private static int toNetworkCode(@Nullable NetworkUtil.NetworkType type) {
        final int code;

        if (type == null) {
            return 0;
        } else {
            switch (type) {
                case NET_TYPE_WIFI:
                    code = 1;
                    break;

                case NET_TYPE_2G:
                case NET_TYPE_3G:
                case NET_TYPE_4G:
                    code = 2;
                    break;

                default:
                    return 0;
            }
        }

        return code;
    }

    /**
     * Builds a {state: code} event and checks availability before Wi-Fi, so no network gives 0 and
     * a connection that is up but not Wi-Fi gives 2.
     */
    private static void sendNetworkState(@NonNull EventChannel.EventSink sink,
                                         @NonNull NetworkStateMonitor monitor) {
        final Map<String, Object> message = new HashMap<>();

        if (!monitor.isNetworkAvailable()) {
            message.put("state", 0);
        } else if (monitor.isWifiAvailable()) {
            message.put("state", 1);
        } else {
            message.put("state", 2);
        }

        sink.success(message);
    }

    /**
     * Only the success flag of the service response reaches Flutter, as a boolean.
     */
    private static void replyWithResponse(@NonNull MethodChannel.Result result,
                                          @NonNull WowServiceResponse resp) {
        result.success(resp.isSuccess());
    }

    private MethodChannel methodChannel;
    private EventChannel eventChannel;

    /**
     * One monitor per plugin, shared by the reachability queries and the event stream listener.
     */
    private final NetworkStateMonitor networkMonitor = new NetworkStateMonitor();

    /**
     * Resolved once when the plugin is created, whereas the app service is looked up again on
     * every method call.
     */
    private final WowSystemServiceProtocol systemService = ProtocolManager.getProtocolProxy(WowSystemServiceProtocol.class);

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        final BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();

        methodChannel = new MethodChannel(messenger, "genie_system_plugin");
        eventChannel = new EventChannel(messenger, "genie_system_event");

        methodChannel.setMethodCallHandler(this);
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onCancel(Object arg) {
        // Undoes the registration made in onListen, so no more events go to the sink handed out
        // there.
        networkMonitor.unregisterListener();
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
    }

    @Override
    public void onListen(Object arguments, @NonNull EventChannel.EventSink events) {
        // Each monitor callback sends the current state to this sink, which the listener keeps
        // until onCancel unregisters it.
        networkMonitor.registerListener(monitor -> sendNetworkState(events, monitor));
    }

    @Override
    public void onMethodCall(MethodCall call, @NonNull MethodChannel.Result result) {
        // The current activity is read on every call, even for methods that do not use it; several
        // branches reply false when it is null.
        final WowAppServiceProtocol appService = ProtocolManager.getProtocolProxy(WowAppServiceProtocol.class);
        final Activity currentActivity = appService.getCurrentActivity();

        final String method = call.method;

        if ("getPlatformVersion".equals(method)) {
            result.success(PlatformUtils.getPlatformVersion());
        } else if ("isAuthorized".equals(method)) {
            final String type = call.argument("type");

            // Without an activity or a type, isAuthorized replies false before any check runs.
            if (currentActivity == null || type == null) {
                result.success(false);
                return;
            }


            // Video, Audio, Asset, Location and Notification use dedicated service checks. The
            // Permission_ names check the matching Android permission, and an unknown type replies
            // false.
            if (type.equals("Video")) {
                result.success(systemService.isCameraAuthorized());
            } else if (type.equals("Audio")) {
                result.success(systemService.isMicrophoneAuthorized());
            } else if (type.equals("Asset")) {
                result.success(systemService.isAssetAuthorized());
            } else if (type.equals("Location")) {
                result.success(systemService.isLocationAuthorized());
            } else if (type.equals("Notification")) {
                result.success(systemService.isNotificationEnabled());
            } else if (type.equals("Permission_Camera")) {
                result.success(systemService.hasPermissions("android.permission.CAMERA"));
            } else if (type.equals("Permission_Contact")) {
                result.success(systemService.hasPermissions("android.permission.READ_CONTACTS"));
            } else if (type.equals("Permission_Location")) {
                result.success(systemService.hasPermissions("android.permission.ACCESS_FINE_LOCATION"));
            } else if (type.equals("Permission_Microphone")) {
                result.success(systemService.hasPermissions("android.permission.RECORD_AUDIO"));
            } else if (type.equals("Permission_Storage")) {
                result.success(systemService.hasPermissions("android.permission.READ_EXTERNAL_STORAGE"));
            } else if (type.equals("Permission_Media")) {
                result.success(systemService.hasPermissions("android.permission.READ_EXTERNAL_STORAGE"));
            } else if (type.equals("Permission_Bluetooth")) {
                // Bluetooth is the only check here that reads permissionMap, and it passes all
                // three permissions in one hasPermissions call; an absent or empty entry gives
                // false.
                List<String> permissions = permissionMap.get(type);
                boolean granted = false;
                if (!ListUtils.isEmpty(permissions)) {
                    granted = systemService.hasPermissions(permissions.toArray(new String[0]));
                }

                result.success(granted);
            } else if (type.equals("Permission_InstallPackages")) {
                result.success(systemService.hasPermissions("android.permission.REQUEST_INSTALL_PACKAGES"));
            } else if (type.equals("Permission_Calendar")) {
                result.success(systemService.hasPermissions("android.permission.READ_CALENDAR"));
            } else if (type.equals("Permission_NearbyDevice")) {
                result.success(systemService.hasPermissions("android.permission.NEARBY_WIFI_DEVICES"));
            } else {
                result.success(false);
            }
        } else if ("gotoSystemSetting".equals(method)) {
            String type = call.argument("type");

            // A missing type becomes an empty string, so the chain below falls to its last branch
            // and opens the app's own settings page.
            if (type == null) {
                type = "";
            }

            if (currentActivity == null) {
                result.success(false);
                return;
            }

            if (type.equals("Video")) {
                systemService.gotoCameraSetting();
            } else if (type.equals("Audio")) {
                systemService.gotoMicrophoneSetting();
            } else if (type.equals("Asset")) {
                systemService.gotoAssetSetting();
            } else if (type.equals("Location")) {
                systemService.gotoLocationSetting();
            } else if (type.equals("Notification")) {
                systemService.gotoNotificationSetting();
            } else if (type.equals("Network")) {
                systemService.gotoNetworkSetting();
            } else {
                systemService.gotoAppSetting();
            }

            // Replies true once a settings page has been requested, whatever the type.
            result.success(true);
        } else if ("isReachable".equals(method)) {
            result.success(networkMonitor.isNetworkAvailable());
        } else if ("isReachableWiFi".equals(method)) {
            result.success(networkMonitor.isWifiAvailable());
        } else if ("isReachableWWAN".equals(method)) {
            result.success(networkMonitor.isNonWifiNetworkAvailable());
        } else if ("currentNetwork".equals(method)) {
            // With no activity to pass to NetworkUtil, the reply is false instead of a numeric
            // code.
            if (currentActivity == null) {
                result.success(false);
                return;
            }

            result.success(GenieSystemPlugin.toNetworkCode(NetworkUtil.getNetworkType(currentActivity)));
        } else if ("isDebug".equals(method)) {
            result.success(systemService.isDebug());
        } else if ("requestPermission".equals(method)) {
            List<String> permissions = call.argument("permissions");
            // A missing or empty list replies false and requests nothing.
            if (null == permissions || permissions.isEmpty()) {
                result.success(false);
                return;
            }

            // Each Flutter name expands to its mapped permissions in order, and duplicates are
            // kept. [Permission_Camera, Permission_Bluetooth] gives four entries, and asking for
            // both Storage and Media adds READ_EXTERNAL_STORAGE twice.
            ArrayList<String> requestList = new ArrayList<>(permissions.size());
            for (String permission : permissions) {
                List<String> mapped = permissionMap.get(permission);
                // names without a known permission group are skipped
                if (mapped != null) {
                    requestList.addAll(mapped);
                }
            }

            // The reply is sent from the service callback, carrying only whether the request
            // succeeded.
            systemService.requestPermissions(requestList, resp ->
                    GenieSystemPlugin.replyWithResponse(result, resp));
        } else if ("installApp".equals(method)) {
            String path = call.argument("path");
            systemService.installApp(path);
            // Replies true as soon as installApp returns, whatever the outcome of the install
            // itself.
            result.success(true);
        } else if ("exitApp".equals(method)) {
            systemService.exitApp();
        } else {
            result.notImplemented();
        }
    }
}
