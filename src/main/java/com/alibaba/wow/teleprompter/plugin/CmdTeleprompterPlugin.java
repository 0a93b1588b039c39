/*
 * Exposes teleprompter commands as service methods that check the caller's commandId and then send
 * it as a GMA device command through RuntimeAPI. Each public method calls checkCmd with its own
 * allowed command IDs and calls sendDeviceCommand only when the check passes. sendDeviceCommand
 * builds a CommandInfo from the params, copies a fixed set of payload fields, and reports the
 * device reply asynchronously as callback.success. Failed checks, malformed params and send
 * failures end in callback.failed.
 */
package com.alibaba.wow.teleprompter.plugin;

import android.util.Log;

import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.agentRuntime.command.CommandInfo;
import com.alibaba.wow.agentRuntime.command.IAGUICommandObserve;
import com.alibaba.wow.agentRuntime.command.IGMACommandObserve;
import com.alibaba.wow.agentRuntime.command.IResponseCallback;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册GMA InteractService - Teleprompter 插件，用于提词器数据交互
 */
@OneServicePlugin(
        group = "InteractService",
        name = "CmdTeleprompter"
)
public class CmdTeleprompterPlugin extends BaseOneServicePlugin {

    /**
     * Used as the log tag and as the prefix of every failure message.
     */
    private final static String PLUGIN_NAME = "CmdTeleprompter";
    /**
     * Namespace used when params has no "namespace" key.
     */
    private static final byte COMMAND_NAMESPACE = 0x0B;
    private final AtomicInteger _ID = new AtomicInteger(0);
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, IAGUICommandObserve>> mAGUIObserves = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, ConcurrentHashMap<String, IGMACommandObserve>> mGMAObserves = new ConcurrentHashMap<>();

    private String generateListenerId() {
        return "listener_id:" + PLUGIN_NAME + "#" + _ID.incrementAndGet();
    }

    /**
     * Returns true only when commandId equals param1, or equals param2 when param2 is
     * non-negative. Every false path has already called callback.failed with code "-1", so callers
     * just stop and must not report again.
     */
    private boolean checkCmd(JSONObject params, byte param1, byte param2, OneServiceCallback callback) {
        try {
            if (null != params.opt("commandId")) {
                // The int is narrowed to a byte, so only the low 8 bits are compared: 257 becomes
                // 1. A non-numeric value gives optInt's default of 0.
                byte cmdId = (byte) params.optInt("commandId");
                // Callers pass (byte) 0xFF, which is -1, to mean a single allowed ID. For example,
                // getTeleprompterProgress accepts only 0x0B.
                if (param2 < 0) {
                    if (cmdId != param1) {
                        callback.failed("-1", PLUGIN_NAME + "：commandId =+" + cmdId + " error! It should be " + param1, "commandId params error");
                        return false;
                    }
                } else {
                    if (cmdId != param1 && cmdId != param2) {
                        callback.failed("-1", PLUGIN_NAME + "：commandId =+" + cmdId + " error! It should be " + param1 + " or " + param2, "commandId params error");
                        return false;
                    }
                }

                return true;
            } else {
                callback.failed("-1", PLUGIN_NAME + "：params check commandId is null!", "commandId is null");
                return false;
            }

        } catch (Throwable t) {
            callback.failed("-1", PLUGIN_NAME + "：params check commandId error!", t.getMessage());
            return false;
        }

    }
    /**
     * Each optional field is copied into commandInfo only when its key is present, and the command
     * is then sent asynchronously. Any exception while building the command ends in a "params
     * format err" failure.
     */
    private void sendDeviceCommand(JSONObject params, OneServiceCallback callback) {
        CommandInfo commandInfo = new CommandInfo();
        try {
            // When the key is absent, command stays null, which the payload branch rejects.
            if (null != params.opt("commandId")) {
                commandInfo.command = (byte) params.optInt("commandId");
            }
            if (null != params.opt("namespace")) {
                commandInfo.namespace = (byte) params.optInt("namespace");
            } else {
                commandInfo.namespace = COMMAND_NAMESPACE;
            }

            if (null != params.opt("extend")) {
                commandInfo.extend = (byte) params.optInt("extend");
            }

            // Only the ten listed payload keys are copied, and each is coerced to a fixed type.
            // docId, progress and errCode become int, timestamp becomes long, and the rest become
            // strings. For example, docId "12" is sent as 12. The result is serialized with
            // fastjson into commandInfo.data.
            if (null != params.opt("payload")) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                if (commandInfo.command == null) {
                    callback.failed("failed", PLUGIN_NAME + "：failed", "commandId is null!");
                    return;
                }

                // If "payload" is not an object, payloadObj is null and the next line throws,
                // which leads to the outer catch.
                JSONObject payloadObj = params.optJSONObject("payload");
                if (null != payloadObj.opt("docId")) {
                    jsonObject.put("docId", payloadObj.optInt("docId"));
                }

                if (null != payloadObj.opt("docTitle")) {
                    jsonObject.put("docTitle", payloadObj.optString("docTitle"));
                }

                if (null != payloadObj.opt("wordSize")) {
                    jsonObject.put("wordSize", payloadObj.optString("wordSize"));
                }

                if (null != payloadObj.opt("contentUrl")) {
                    jsonObject.put("contentUrl", payloadObj.optString("contentUrl"));
                }

                if (null != payloadObj.opt("progress")) {
                    jsonObject.put("progress", payloadObj.optInt("progress"));
                }

                if (null != payloadObj.opt("mode")) {
                    jsonObject.put("mode", payloadObj.optString("mode"));
                }

                if (null != payloadObj.opt("countdown")) {
                    jsonObject.put("countdown", payloadObj.optString("countdown"));
                }

                if (null != payloadObj.opt("timestamp")) {
                    jsonObject.put("timestamp", payloadObj.optLong("timestamp"));
                }

                if (null != payloadObj.opt("errCode")) {
                    jsonObject.put("errCode", payloadObj.optInt("errCode"));
                }

                if (null != payloadObj.opt("errMsg")) {
                    jsonObject.put("errMsg", payloadObj.optString("errMsg"));
                }

                commandInfo.data = jsonObject.toJSONString();
            }

            commandInfo.commandType = CommandInfo.COMMAND_TYPE.GMA_TYPE;
            // The reply arrives later through one of two paths: onSuccess or onFail.
            RuntimeAPI.sendGMACommand(commandInfo, new IResponseCallback<Byte>() {
                @Override
                public void onSuccess(CommandInfo<Byte> response) {
                    JSONObject jObject = null;
                    try {
                        // The response is serialized and re-parsed into org.json for the callback.
                        // A parse failure is only logged, so the callback receives neither success
                        // nor failed in that case.
                        jObject = new JSONObject(response.toJsonString());
                        callback.success(jObject);
                    } catch (JSONException e) {
                        Log.e(PLUGIN_NAME, PLUGIN_NAME + "：sendGMACommand: " + e.getMessage());
                    }
                }

                @Override
                public void onFail() {
                    callback.failed("failed", PLUGIN_NAME + "：failed", "GMA not init");
                }
            });
        } catch (Throwable e) {
            // Reached for null params, a non-object payload, or any exception thrown while
            // building or sending the command.
            callback.failed("-1", PLUGIN_NAME + "：params format err", "");
        }
    }

    /**
     * 开始提词
     */
    @OneServiceMethod
    public void startTeleprompter(JSONObject params, OneServiceCallback callback){
        // This method accepts either 0x01 or 0x02 as commandId. The pause, restore, stop and
        // progress-set methods each accept a pair in the same way.
        if (checkCmd(params, (byte) 0x01,(byte) 0x02, callback)) {
            sendDeviceCommand(params, callback);
        }
    }

    /**
     * 暂停提词
     */
    @OneServiceMethod
    public void pauseTeleprompter(JSONObject params, OneServiceCallback callback){
        if (checkCmd(params, (byte) 0x03,(byte) 0x04, callback)) {
            sendDeviceCommand(params, callback);
        }
    }

    /**
     * 重新提词
     */
    @OneServiceMethod
    public void restoreTeleprompter(JSONObject params, OneServiceCallback callback){
        if (checkCmd(params, (byte) 0x05,(byte) 0x06, callback)) {
            sendDeviceCommand(params, callback);
        }
    }

    /**
     * 关闭提词器
     */
    @OneServiceMethod
    public void stopTeleprompter(JSONObject params, OneServiceCallback callback){
        if (checkCmd(params, (byte) 0x07,(byte) 0x08, callback)) {
            sendDeviceCommand(params, callback);
        }
    }

    /**
     * 设置提词器进度
     */
    @OneServiceMethod
    public void sendTeleprompterProgress(JSONObject params, OneServiceCallback callback){
        if (checkCmd(params, (byte) 0x09,(byte) 0x0A, callback)) {
            sendDeviceCommand(params, callback);
        }
    }

    /**
     * 查询当前提词进度
     */
    @OneServiceMethod
    public void getTeleprompterProgress(JSONObject params, OneServiceCallback callback){
        // 0xFF narrows to -1, so only 0x0B passes here. The states and subscription methods
        // likewise accept a single ID each.
        if (checkCmd(params, (byte) 0x0B,(byte) 0xFF, callback)) {
            sendDeviceCommand(params, callback);
        }
    }

    /**
     * 查询当前提词工作状态
     */
    @OneServiceMethod
    public void getTeleprompterStates(JSONObject params, OneServiceCallback callback){
        if (checkCmd(params, (byte) 0x0C,(byte) 0xFF, callback)) {
            sendDeviceCommand(params, callback);
        }
    }

    /**
     * 订阅提词状态变化消息
     */
    @OneServiceMethod
    public void registerTeleprompterIsPlaying(JSONObject params, OneServiceCallback callback){
        if (checkCmd(params, (byte) 0x0D,(byte) 0xFF, callback)) {
            sendDeviceCommand(params, callback);
        }
    }

    /**
     * 订阅提词器进度
     */
    @OneServiceMethod
    public void registerTeleprompterProgress(JSONObject params, OneServiceCallback callback){
        if (checkCmd(params, (byte) 0x0E,(byte) 0xFF, callback)) {
            sendDeviceCommand(params, callback);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
