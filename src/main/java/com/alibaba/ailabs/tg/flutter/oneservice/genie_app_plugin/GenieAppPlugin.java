/*
 * Serves a Flutter method channel named genie_app_plugin that answers two calls: the platform
 * version, and the raw bytes of an asset packaged with the app. onAttachedToEngine stores the
 * plugin binding and installs this object as the handler. onMethodCall later reads the application
 * context from that binding, so attaching has to come first.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.genie_app_plugin;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.flutter.oneservice.utils.PlatformUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Flutter Android 平台的消息通道。
 * <p>
 * 用于处理Flutter到Android平台的方法调用消息。
 */
public class GenieAppPlugin implements MethodChannel.MethodCallHandler {
    /**
     * 平台方法调用格式。
     */
    private MethodChannel channel;
    private FlutterPlugin.FlutterPluginBinding binding;

    /**
     * Copies the whole stream into memory, at most 1024 bytes per read, until read returns -1; a
     * 2500-byte asset takes at least three reads.
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        return outputStream.toByteArray();
    }

    /**
     * Flutter调用Android平台原生方法的消息通道初始化。
     */
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        binding = flutterPluginBinding;
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "genie_app_plugin");
        channel.setMethodCallHandler(this);
    }

    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = null;
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success(PlatformUtils.getPlatformVersion());
        } else if (call.method.equals("getNativeAsset")) {
            // Any failure ends in the catch and replies with error code failed and the exception
            // message. That includes a missing path argument, an asset that cannot be opened, or a
            // binding cleared by onDetachedFromEngine.
            try {
                AssetManager assetManager =  binding.getApplicationContext().getAssets();
                String path = call.argument("path");
                byte[] bytes = readStream(assetManager.open(path));
                result.success(bytes);
            } catch (Exception e) {
                result.error("failed", e.getMessage(), "");
            }
        } else {
            result.notImplemented();
        }
    }
}
