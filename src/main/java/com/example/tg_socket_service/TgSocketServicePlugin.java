package com.example.tg_socket_service;

import androidx.annotation.NonNull;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

/** TgSocketServicePlugin */
public class TgSocketServicePlugin implements FlutterPlugin, MethodCallHandler {
  /// The MethodChannel used for communication between Flutter and native Android.
  ///
  /// Its handler is set when attached to the Flutter Engine and cleared when detached.
  private MethodChannel channel;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // This channel name must match the one used on the Dart side.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "tg_socket_service");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    if (call.a.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.getRELEASE());
    } else {
      // Unknown methods reply notImplemented, which the Dart caller sees as a
      // MissingPluginException.
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Clearing the handler stops calls reaching this instance after detach.
    channel.setMethodCallHandler(null);
  }
}
