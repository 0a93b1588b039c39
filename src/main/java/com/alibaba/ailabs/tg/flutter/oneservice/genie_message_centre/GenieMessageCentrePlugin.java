/*
 * Bridges the ACCS message service to Flutter through two channels: a method channel for
 * subscribing and unsubscribing by name, and an event channel that streams received messages.
 * onAttachedToEngine sets up both channels and registers a delegate with the ACCS service. Each
 * payload that delegate receives goes to replyToFlutter, which forwards it only while Flutter is
 * listening, between onListen storing the event sink and onCancel clearing it. The three
 * notification methods are accepted but answered with false.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.genie_message_centre;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.flutter.oneservice.utils.PlatformUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.protocol.accs.WowAccsServiceProtocol;
import com.alibaba.wow.oneservice.protocol.log.WowLogServiceProtocol;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("FieldCanBeLocal")
public class GenieMessageCentrePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    private static final String TAG = "GenieMessageCentrePlugin";

    /**
     * 平台方法调用格式。
     */
    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    /**
     * Set by onListen and cleared by onCancel; while it is null, incoming ACCS payloads are
     * dropped.
     */
    private EventChannel.EventSink eventSink;

    /**
     * Both service proxies are resolved once at construction and used by the channel handlers and
     * the ACCS delegate.
     */
    private final WowLogServiceProtocol logService = ProtocolManager.getProtocolProxy(WowLogServiceProtocol.class);
    private final WowAccsServiceProtocol accsService = ProtocolManager.getProtocolProxy(WowAccsServiceProtocol.class);

    private static final String methodRegisterNotification = "registerNotificaiton";
    private static final String methodUnRegisterNotification = "unRegisterNotificaiton";
    private static final String methodSubscribeAccs = "subscribeAccs";
    private static final String methodUnsubscribeAccs = "unsubscribeAccs";
    private static final String methodPostNotification = "postNotification";

    private static final String keyResult = "result";
    private static final String keyChannel = "channel";
    private static final String channelAccsMessage = "accs_message";
    private static final String keyName = "name";
    private static final String keyData = "data";
    private static final String channelSystemNotification = "system_notification";

    private void registerAccsListener() {
        // Runs during attach; payloads the service hands to this delegate from then on go to
        // replyToFlutter.
        accsService.addEventDelegate(payload -> replyToFlutter(payload));
    }

    /**
     * Wraps a payload as {channel: accs_message, result: {name, data}}. name is the payload's type
     * value, and data is its data value turned into a JSON string by fastjson. For a payload
     * {type: 'alarm', data: {id: 7}}, Flutter gets name 'alarm' and data '{"id":7}'.
     */
    private void replyToFlutter(Map payload){
        if (eventSink != null) {
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put(keyChannel, channelAccsMessage);
                HashMap<String, Object> result = new HashMap<>();
                // The inner map is attached before it is filled, and the entries added next still
                // go out because both refer to the same map object.
                map.put(keyResult, result);
                result.put(keyName, payload.get("type"));
                result.put(keyData, JSON.toJSONString(payload.get("data")));
                eventSink.success(map);
            } catch (Exception e) {
                logService.logError(TAG, "accs replyToFlutter Error >> " + e);
            }
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        methodChannel = new MethodChannel(
                binaryMessenger,
                "genie_message_method");
        eventChannel = new EventChannel(binaryMessenger, "genie_message_event");

        methodChannel.setMethodCallHandler(GenieMessageCentrePlugin.this);
        eventChannel.setStreamHandler(GenieMessageCentrePlugin.this);
        registerAccsListener();
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        switch (method) {
            case "getPlatformVersion":
                result.success(PlatformUtils.getPlatformVersion());
                break;
            case methodSubscribeAccs:
                String subacribeName = call.argument(keyName);
                // A null or empty name is rejected with a logged error and a false reply, without
                // calling the service.
                if (TextUtils.isEmpty(subacribeName)) {
                    logService.logError(TAG, "GENIE_EVENT_NAME IS NULL");

                    result.success(false);
                    break;
                }
                accsService.subscribeAccs(subacribeName);
                result.success(true);
                break;
            case methodUnsubscribeAccs:
                String unsubacribeName = call.argument(keyName);
                if (TextUtils.isEmpty(unsubacribeName)) {
                    logService.logError(TAG, "GENIE_EVENT_NAME IS NULL");

                    result.success(false);
                    break;
                }
                accsService.unsubscribeAccs(unsubacribeName);
                result.success(true);
                break;
            // These three names are recognized so they do not fall through to notImplemented, but
            // each replies false.
            case methodPostNotification:
            case methodRegisterNotification:
            case methodUnRegisterNotification:
                result.success(false);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
