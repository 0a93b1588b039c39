/*
 * Serves the genie_device_plugin method channel and gives Flutter the platform version and a map
 * of device and app details. The map is built on the first getAndroidDeviceInfo call from
 * android.os.Build fields, replacement Build getters and the app info protocol. It is then kept in
 * deviceInfo and returned unchanged on later calls.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.genie_device_plugin;

import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.flutter.oneservice.utils.PlatformUtils;
import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class GenieDeviceInfoPlugin implements MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    /**
     * Cache for the details reply, null until the first getAndroidDeviceInfo call. Because the
     * field is public, a map set from outside is returned as it is and never rebuilt.
     */
    public Map<String, String> deviceInfo;

    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(
                flutterPluginBinding.getBinaryMessenger(),
                "genie_device_plugin"
        );

        channel.setMethodCallHandler(this);
    }

    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success(PlatformUtils.getPlatformVersion());
        } else if (call.method.equals("getAndroidDeviceInfo")) {
            if (deviceInfo == null) {
                // The app info is fetched before the map is created, so if this lookup throws,
                // deviceInfo stays null and the next call tries again.
                IAppInfo appInfo = ProtocolManager.getProtocolProxy(WowAppServiceProtocol.class).getAppInfo();
                deviceInfo = new HashMap();
                deviceInfo.put("board", Build.BOARD);
                deviceInfo.put("brand", com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getBRAND());
                deviceInfo.put("device", Build.DEVICE);
                deviceInfo.put("hardware", Build.HARDWARE);
                deviceInfo.put("manufacturer",
                        com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMANUFACTURER());
                deviceInfo.put("model", com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL());
                deviceInfo.put("bootloader", Build.BOOTLOADER);
                deviceInfo.put("release",
                        com.alibaba.wireless.security.aopsdk.replace.android.os.Build.VERSION.getRELEASE());
                // Every value in the map is a String, so the SDK level is converted; for example
                // 33 becomes "33".
                deviceInfo.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
                deviceInfo.put("ttid", appInfo.getTtid());
                deviceInfo.put("appVersion", appInfo.getVersionCode());
            }
            result.success(deviceInfo);
        } else {
            result.notImplemented();
        }
    }
}
