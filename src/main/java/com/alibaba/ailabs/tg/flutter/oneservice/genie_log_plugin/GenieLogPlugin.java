/*
 * Receives batches of log records from Flutter on the genie_log_plugin channel and writes each one
 * through the log service protocol. onMethodCall dispatches by method name. handleTlogs walks the
 * record list, reads a numeric level plus a tag and content from each map, and picks a log service
 * call by that level. The channel reply is sent once, after the whole batch.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.genie_log_plugin;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.flutter.oneservice.utils.PlatformUtils;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.protocol.log.WowLogServiceProtocol;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

/**
 * Flutter Android 平台的消息通道。
 * <p>
 * 用于处理Flutter到Android平台的方法调用消息。
 */
@SuppressWarnings("FieldCanBeLocal")
public class GenieLogPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * 平台方法调用格式。
     */
    private MethodChannel channel;

    /**
     * Resolved once when the plugin object is created and shared by every record the plugin
     * writes.
     */
    private final WowLogServiceProtocol logService = ProtocolManager.getProtocolProxy(WowLogServiceProtocol.class);

    private static final String methodGetPlatformVersion = "getPlatformVersion";
    private static final String methodTlogs = "tlogs";
    private static final String keyTag = "tag";
    private static final String keyContent = "content";
    private static final String keyLevel = "level";

    /**
     * Level numbers as Flutter sends them under the level key. Only 1, 2 and 3 have their own
     * branch in handleTlogs; any other value takes the default branch.
     */
    private static final int levelVerbose = 0;
    private static final int levelDebug = 1;
    private static final int levelInfo = 2;
    private static final int levelError = 3;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(
                flutterPluginBinding.getBinaryMessenger(),
                "genie_log_plugin");

        channel.setMethodCallHandler(GenieLogPlugin.this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Guards against detaching a plugin whose onAttachedToEngine never ran.
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case methodGetPlatformVersion:
                result.success(PlatformUtils.getPlatformVersion());
                break;
            case methodTlogs:
                handleTlogs(call, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void handleTlogs(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Expects the arguments to be a list of maps with level, tag and content keys; [{level: 3,
        // tag: 'net', content: 'timeout'}] gives one logError call.
        List<Map> allLogs = call.arguments();
        if (allLogs != null && !allLogs.isEmpty()) {
            for (Map log : allLogs) {
                // A record whose values have the wrong type throws a ClassCastException, and the
                // catch drops just that record while the loop goes on.
                try {
                    Integer level = (Integer) log.get(keyLevel);
                    // A record without a level is treated as levelVerbose, which matches no case
                    // and so reaches the default branch.
                    if (level == null) {
                        level = levelVerbose;
                    }
                    String tag = (String) log.get(keyTag);
                    String content = (String) log.get(keyContent);
                    switch (level) {
                        case levelDebug: {
                            logService.logWarn(tag, content);
                            break;
                        }
                        case levelInfo: {
                            logService.logVerbose(tag, content);
                            break;
                        }
                        case levelError: {
                            logService.logError(tag, content);
                            break;
                        }
                        default: {
                            logService.logInfo(tag, content);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // ignore something strange log, nothing needs to do
                }
            }
        }
        // Reached for null, empty and partly dropped batches alike, each answered with a null
        // success reply.
        result.success(null);
    }
}
